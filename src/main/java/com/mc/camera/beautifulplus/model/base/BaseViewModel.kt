/*
 * Gives view models launchBlock, which runs a suspending block in viewModelScope, so clearing the
 * view model cancels it.
 */
package com.mc.camera.beautifulplus.model.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(),LifecycleObserver {
    fun launchBlock(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch {
            block()
        }
}
