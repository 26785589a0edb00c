/*
 * Builds the login page's agreement sentence from four string resources. The two link texts are
 * wrapped in clickable spans that call the given callbacks and are drawn in the app's second
 * colour.
 */
package com.welmenia.media.center.extensions

import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import com.welmenia.media.center.R
import com.welmenia.media.extensions.toColorInt
import com.welmenia.media.extensions.toText

/** The agreement line of the login page, its user agreement and privacy policy as links. */
fun withRule(privacyPolicyTv: TextView, agreementListClick: () -> Unit, privacyListClick: () -> Unit) {
    privacyPolicyTv.text = buildSpannedString {
        append(toText(R.string.txt_login_rule_read))
        inSpans(RuleSpan(agreementListClick)) { append(toText(R.string.txt_user_agreement)) }
        append(toText(R.string.txt_login_rule_and))
        inSpans(RuleSpan(privacyListClick)) { append(toText(R.string.txt_privacy_policy)) }
    }
    // Without LinkMovementMethod the spans are drawn, but taps on them do nothing.
    privacyPolicyTv.movementMethod = LinkMovementMethod.getInstance()
}

private class RuleSpan(private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(ds: TextPaint) {
        // Not calling super drops ClickableSpan's default underline and link colour, leaving only
        // this colour.
        ds.color = R.color.app_def_second_color.toColorInt()
    }
}
