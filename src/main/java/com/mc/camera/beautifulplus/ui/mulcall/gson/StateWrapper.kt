/*
 * Wraps one TimerState value in a data class, so it gets equality and copy.
 */
package com.mc.camera.beautifulplus.ui.mulcall.gson

import com.mc.camera.beautifulplus.ui.mulcall.TimerState

data class StateWrapper(
    val state: TimerState
)
