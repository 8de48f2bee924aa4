/*
 * Dialog with a single field that asks for either a caller name (type 0: text, at most 8
 * characters) or a number (type 1: digits, at most 11). Spaces are removed as the user types.
 * Confirming with an empty field shows a toast and keeps the dialog open. Otherwise the text goes
 * to the Listener and the dialog closes.
 */
package com.mc.camera.beautifulplus.ui.mulcall

import android.animation.AnimatorSet
import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextWatcher

import app.viewmodel.click

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.dia.MJBaseDialog
import com.mc.camera.beautifulplus.util.StringUtils
import com.mc.camera.beautifulplus.util.ToastUtils

import kotlinx.android.synthetic.main.dialog_phoneinfo.*

class PhoneInfoDialog(val activity: Activity, val type: Int = 0) : MJBaseDialog(activity) {

    // Set through setSureListener before show. When it is null, confirming only dismisses the
    // dialog.
    var mListener: Listener? = null

    fun setSureListener(mListener: Listener?) {
        this.mListener = mListener
    }

    override fun getContentViewId() = R.layout.dialog_phoneinfo
    override fun init() {
        // Any other type keeps the layout's label, hint and input type, and sets no length limit.
        when (type) {
            0 -> {
                tv_input.text = "来电人"
                et_name.hint = "请输入来电人"
                et_name.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(8)))
                et_name.inputType = InputType.TYPE_CLASS_TEXT
            }
            1 -> {
                tv_input.text = "来电号码"
                et_name.hint = "请输入来电号码"
                et_name.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
                et_name.inputType = InputType.TYPE_CLASS_NUMBER
            }
        }

        et_name?.let {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Strips spaces from the input as it is typed
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    var value: String = s.toString()
                    // Splitting on spaces and joining the parts removes every space, so "ab c"
                    // becomes "abc". The setText call triggers this watcher again, but the new
                    // text has no spaces, so the repeat stops there. The cursor goes back to where
                    // the edit began.
                    if (value.contains(" ")) {
                        var arrays: List<String>? = s?.toString()?.split(" ")
                        var stringBuffer = StringBuffer()
                        var arraySize = arrays?.size!!

                        for (size in 0 until arraySize) stringBuffer.append(arrays?.get(size));
                        et_name?.setText(stringBuffer.toString())
                        et_name?.setSelection(start)
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

            })
        }

        tv_sure.click {
            // The empty check shows a toast only for types 0 and 1. For any other type, the empty
            // text still reaches onSure.
            if (StringUtils.isEmpty(et_name.text.toString())) {
                when (type) {
                    0 -> {
                        ToastUtils.showShort("请输入来电人!")
                        return@click
                    }
                    1 -> {
                        ToastUtils.showShort("请输入来电号码!")
                        return@click
                    }
                }
            }
            mListener?.onSure(et_name.text.toString())
            dismiss()
        }

        tv_cancel.click { dismiss(); }
    }

    override fun setEnterAnim(): AnimatorSet? = null
    override fun setExitAnim(): AnimatorSet? = null
    override fun setWidthScale() = 1f


    interface Listener {
        fun onSure(name: String)
    }

    // Filter that replaces an input of exactly one space with an empty string. Returning null
    // keeps any other input unchanged.
    class SpaceFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            return if (source == " ") {
                ""
            } else null
        }
    }
}
