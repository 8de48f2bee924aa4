package com.mc.camera.beautifulplus.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text for a TextView: each setter styles the text of the last append.
 */
class SpanUtils private constructor(private val textView: TextView?) {
    private val builder = SpannableStringBuilder()
    private var start = 0

    fun append(text: CharSequence): SpanUtils = apply {
        start = builder.length
        builder.append(text)
    }

    fun setForegroundColor(color: Int): SpanUtils = apply {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Makes the last appended text tappable; the TextView gets a link movement method so taps
     * reach the span.
     */
    fun setClickSpan(span: ClickableSpan): SpanUtils = apply {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Shows the built text in the TextView and returns it.
     */
    fun create(): SpannableStringBuilder {
        textView?.text = builder
        return builder
    }

    companion object {
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)
    }
}
