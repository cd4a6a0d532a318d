/*
 * Gives reader background, text, title and icon colors from isAppDayNightMode(); the two text
 * getters also read defaultFontSize. Each call resolves resources afresh through ContextCompat
 * with the application context. The private colorWithAlpha clamps a 0–100 percentage, scales it to
 * a byte by truncating division, and replaces the resource's own alpha. Background, title and icon
 * depend on the mode alone.
 */
package app.theme

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.reader.page.ReadingSettings
import app.util4.AppPrefs
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.system.TelsaVoApp

/**
 * 阅读相关颜色类
 * 提供阅读页上各类控件(按钮/文字/分隔线/SVG等)的统一颜色管理，支持日夜间自动切换
 */
open class ThemeColors {
    companion object ColorHelper {
        private fun getColor(@ColorRes colorRes: Int): Int =
            ContextCompat.getColor(TelsaVoApp.mApp, colorRes)

        /**
         * 获取阅读页背景颜色
         */
        @ColorInt
        fun getBackgroundColor(): Int = if (AppPrefs.isAppDayNightMode()) {
            getColor(R.color.bg_nignt)
        } else {
            getColor(R.color.bg_day)
        }

        /**
         * 获取阅读页主要文字颜色(高对比度)
         */
        @ColorInt
        fun getTextColor(): Int = if (AppPrefs.isAppDayNightMode()) {
            // Day-night mode gives reader_text_night, fully opaque.
            getColor(R.color.reader_text_night)
        } else {
            when (ReadingSettings.getInstance().defaultFontSize) {
                2 -> getColor(R.color.bg_text_day)
                // Values 3, 5, 6 and 8 all give white at alpha 127, so the text color does not
                // tell them apart; only value 2 and unlisted values use bg_text_day.
                3 -> colorWithAlpha(R.color.white, 50)
                5 -> colorWithAlpha(R.color.white, 50)
                6 -> colorWithAlpha(R.color.white, 50)
                8 -> colorWithAlpha(R.color.white, 50)
                else -> getColor(R.color.bg_text_day)
            }
        }

        /**
         * 获取阅读页次要文字颜色(中对比度)
         */
        @ColorInt
        fun getTextColorSecondary(): Int = if (AppPrefs.isAppDayNightMode()) {
            getColor(R.color.reader_text_night_secondary)
        } else {
            when (ReadingSettings.getInstance().defaultFontSize) {
                2 -> getColor(R.color.bg_text_day_secondary)
                // Each listed value fades its own resource to 70%, which is alpha 178. Value 8
                // uses colorBgSpecial1 rather than a bg_text_ resource.
                3 -> colorWithAlpha(R.color.bg_text_green, 70)
                5 -> colorWithAlpha(R.color.bg_text_yellow, 70)
                6 -> colorWithAlpha(R.color.bg_text_blue, 70)
                8 -> colorWithAlpha(R.color.colorBgSpecial1, 70)
                else -> getColor(R.color.bg_text_day_secondary)
            }
        }

        /**
         * 获取阅读页标题文字颜色(最高对比度)
         */
        @ColorInt
        fun getTitleColor(): Int = if (AppPrefs.isAppDayNightMode()) {
            // Mode-only, like getBackgroundColor and getIconColor.
            getColor(R.color.reader_title_night)
        } else {
            getColor(R.color.reader_title_day)
        }

        /**
         * 获取阅读页SVG图标颜色
         */
        @ColorInt
        fun getIconColor(): Int = if (AppPrefs.isAppDayNightMode()) {
            getColor(R.color.reader_icon_night)
        } else {
            getColor(R.color.reader_icon_day)
        }

        /**
         * 带透明度的颜色获取方法(复用基础方法)
         * @param colorRes 颜色资源ID
         * @param alpha 透明度(0-100)
         */
        @ColorInt
        private fun colorWithAlpha(@ColorRes colorRes: Int, alpha: Int): Int =
            getColor(colorRes) and 0x00FFFFFF or (alpha.coerceIn(0, 100) * 255 / 100 shl 24)
    }
}
