/*
 * Builds a full-width consent dialog whose text carries two clickable links, each opening an
 * in-app web page through Helper. showAgreementDialog is the entry point: it builds the dialog
 * only for a non-null activity, sets the callback and owner activity, then shows it. onCreate then
 * sets up the window and calls initView, which builds the spanned text and binds the two buttons.
 * Both button handlers use the callback with !!, so it must be set before either is tapped.
 */
package com.mc.camera.beautifulplus.ui.splash

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import com.mc.camera.beautifulplus.R
import com.mc.camera.beautifulplus.ui.webview.H5Helper
import com.mc.camera.beautifulplus.util.MmkvUtil
import com.mc.camera.beautifulplus.util.SpanUtils

/**
 * Consent dialog shown before the app is used. The host reacts through AgreementCallBack, and the
 * back key finishes the owner activity and closes the dialog with it.
 */
class AgreementDialog : Dialog {
    /**
     * Set by setCallBack. A dialog built without a callback throws when either button is tapped.
     */
    private var mCallBack: AgreementCallBack? = null

    /**
     * onAgree is bound to tv_agree and onDelay to tv_cancel.
     */
    interface AgreementCallBack {
        fun onAgree()
        fun onDelay()
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, themeId: Int) : super(context, themeId)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //无标题
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
        // Removes the default window background so only the layout's own drawing shows; window is
        // non-null once the dialog is created.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog spans the screen width, and its height fits its content.
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        initView()
    }

    private fun initView() {
        // A transparent highlight stops a colored flash appearing behind a tapped link.
        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)!!
        tvAgreement.highlightColor = Color.TRANSPARENT
        //模仿富文本
        SpanUtils.with(findViewById<TextView>(R.id.tv_agreement))
            .append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
            .append("《隐私政策》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    Helper.showPrivacy(context)
                }

                // Sets the link color and underline directly, so the TextView's default link color
                // does not apply.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("和").append("《用户服务协议》").setForegroundColor(Color.parseColor("#48C9E6"))
            .setClickSpan(object : ClickableSpan() {
                // Opens the user agreement page and sets the click flag through Helper.
                override fun onClick(widget: View) {
                    Helper.showAgreement(context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = Color.parseColor("#48C9E6")
                    ds.isUnderlineText = true
                }
            }).append("全部条款。点击\"同意\"视为您已同意上述协议的全部内容。")
            .create()

        // The callback decides what happens next; the dialog closes after it.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            mCallBack!!.onDelay()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            mCallBack!!.onAgree()
            dismiss()
        }
    }

    /**
     * Null is accepted but leaves both buttons to throw on tap.
     */
    fun setCallBack(listener: AgreementCallBack?) {
        mCallBack = listener
    }


    /**
     * Consumes every key. Back finishes the owner activity, which showAgreementDialog sets, and
     * closes the dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // ownerActivity is null when the dialog is created without setOwnerActivity. In that
            // case only the dialog closes.
            ownerActivity?.finish()
            dismiss()
        }
        return true
    }

    companion object {
        /**
         * Returns null and shows nothing for a null activity. Otherwise it returns the dialog
         * already showing.
         */
        fun showAgreementDialog(activity: Activity?, back: AgreementCallBack?): AgreementDialog? {
            var dialog: AgreementDialog? = null
            if (activity != null) {
                dialog = AgreementDialog(activity)
            }
            if (dialog != null) {
                //设置回调接口和传入Activity
                dialog.setCallBack(back)
                // The !! cannot fail here, because dialog is non-null only when activity was
                // non-null.
                dialog.setOwnerActivity(activity!!)   //这是AgreementDialog 中获取Activity
                dialog.show()
            }
            return dialog
        }
    }

    /**
     * Both helpers set the same "agreementDialogIsClick" flag to true before opening a page, so
     * the flag records that some link was opened, not which one.
     */
    internal object Helper{
        /**
         * 展示h5
         */
        fun showAgreement(context: Context){
            MmkvUtil.set("agreementDialogIsClick",true)
            // "user_agreement" is the key SplashActivityZs stores this page's URL under.
            H5Helper.showWeb(context, "user_agreement","用户协议",1)
        }

        /**
         * 展示h5
         */
        fun showPrivacy(context: Context){
            MmkvUtil.set("agreementDialogIsClick",true)
            H5Helper.showWeb(context, "privacy_agreement","隐私政策",1)
        }
    }
}
