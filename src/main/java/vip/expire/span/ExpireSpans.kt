/*
 * Builds the label text for an expiry tag. When autoRenew is set, a fixed five-character prefix is
 * added, its first four characters are colored with color1 and the fifth (the separator) with
 * color2. The caller's text after the prefix keeps the view's default color.
 */
package vip.expire.span

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import app.util4.ColorDrawableUtils

class ExpireSpans {

    companion object {
        /**
         * 创建过期标签文本样式
         *
         * @param autoRenew 为 true 时在文本前加上自动续费前缀
         */
        fun createSpan(
            text: String?,
            color1: Int,
            color2: Int,
            autoRenew: Boolean
        ): SpannableString {
            val spannable: SpannableString = if (autoRenew) {
                val prefix = "自动续费丨"
                SpannableString(prefix + text).apply {
                    // 前四个字使用 color1
                    setSpan(
                        ForegroundColorSpan(ColorDrawableUtils.getColor(color1)),
                        0,
                        4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 第五个字使用 color2（对应 "丨"）
                    setSpan(
                        ForegroundColorSpan(ColorDrawableUtils.getColor(color2)),
                        4,
                        5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                // Without the prefix no spans are added, and null text becomes an empty string.
                SpannableString(text ?: "")
            }

            return spannable
        }
    }
}
