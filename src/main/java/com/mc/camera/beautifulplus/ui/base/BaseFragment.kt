/*
 * Inflates setLayoutResId() and runs initFView() then initFData() once the fragment's view exists.
 */
package com.mc.camera.beautifulplus.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {

    abstract fun setLayoutResId(): Int

    abstract fun initFView()

    abstract fun initFData()

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setLayoutResId(), container, false)

    // The view exists from here on, so requireView() and the synthetic view names work.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initFView()
        initFData()
    }
}
