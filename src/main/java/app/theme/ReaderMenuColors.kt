/*
 * Supplies reader-menu colors from isAppDayNightMode() and defaultFontSize, recomputed on every
 * read and resolved through ClickUtils.getColor and ClickUtils.colorWithAlpha. Two id functions,
 * getMenuPrimaryColorRes and getMenuIconRes, underlie most values. getMenuIconRes is also read by
 * ReaderColors.getAccentColor and ReaderButtonColors.getButtonColor, so changing its map moves
 * colors in those classes too. Some getters are plain aliases of others.
 */
package app.theme

import androidx.annotation.ColorRes
import app.reader.page.ReadingSettings
import app.util4.AppPrefs
import app.util4.ClickUtils
import com.bytedance.sdk.openadsdk.adhost.R

/**
 * 阅读相关颜色类
 * 提供阅读页上各类控件(按钮/文字/分隔线/SVG等)的统一颜色管理，支持日夜间自动切换
 */
class ReaderMenuColors {
    companion object helper {
        /**
         * 获取阅读页面主要文字颜色(高对比度)
         */
        val menuTextColor: Int get() = if (!AppPrefs.isAppDayNightMode()) {
            // Outside day-night mode, only value 2 uses the primary resource unfaded; other values
            // fade getMenuIconRes() with 80.
            if (ReadingSettings.getInstance().defaultFontSize == 2) {
                ClickUtils.getColor(getMenuPrimaryColorRes())
            } else {
                ClickUtils.colorWithAlpha(getMenuIconRes(), 80)
            }
        } else {
            // In day-night mode the primary resource is bg_normal_night.
            ClickUtils.getColor(getMenuPrimaryColorRes())
        }

        /**
         * 获取阅读页面次要文字颜色(中对比度)
         */
        val menuSecondaryColor: Int get() = if (!AppPrefs.isAppDayNightMode()) {
            // The same colour as getMenuTextColor in every branch. It fills buttons (the buy bar's
            // selected one, the log-in guide's), whose words take getMenuDisabledColor.
            if (ReadingSettings.getInstance().defaultFontSize == 2) {
                ClickUtils.getColor(getMenuPrimaryColorRes())
            } else {
                ClickUtils.colorWithAlpha(getMenuIconRes(), 80)
            }
        } else {
            ClickUtils.getColor(getMenuPrimaryColorRes())
        }

        /**
         * Alias that reads menuSecondaryColor, so the two share a value in every state.
         */
        val menuSubtitleColor: Int get() = menuSecondaryColor

        /**
         * 获取阅读页面禁用状态文字颜色
         */
        val menuDisabledColor: Int get() = if (AppPrefs.isAppDayNightMode()) {
            // Depends on the mode alone; defaultFontSize is not read.
            ClickUtils.colorWithAlpha(R.color.white, 80)
        } else {
            ClickUtils.getColor(R.color.white)
        }

        /**
         * 获取阅读页面辅助文字颜色(提示等)
         */
        val menuHintColor: Int get() = if (AppPrefs.isAppDayNightMode()) {
            // Also mode-only: it passes 60 in day-night mode and 80 otherwise.
            ClickUtils.colorWithAlpha(R.color.white, 60)
        } else {
            ClickUtils.colorWithAlpha(R.color.white, 80)
        }

        /**
         * 获取阅读页面按钮默认颜色
         */
        val menuPrimaryColor: Int get() = ClickUtils.getColor(getMenuPrimaryColorRes())

        @ColorRes
        fun getMenuPrimaryColorRes(): Int = if (AppPrefs.isAppDayNightMode()) {
            // The mode alone chooses this id; defaultFontSize never affects it.
            R.color.bg_normal_night
        } else {
            R.color.bg_normal_day
        }

        /**
         * 获取阅读页面图标强调色(SVG/选中等)
         */
        val menuAccentColor: Int get() = if (AppPrefs.isAppDayNightMode()) {
            // Day-night mode uses white with 60. Outside it, value 2 takes bg_subtitle_main, and
            // other values fade the icon resource with 70.
            ClickUtils.colorWithAlpha(R.color.white, 60)
        } else {
            if (ReadingSettings.getInstance().defaultFontSize == 2) {
                ClickUtils.getColor(R.color.bg_subtitle_main)
            } else {
                ClickUtils.colorWithAlpha(getMenuIconRes(), 70)
            }
        }

        /**
         * 获取阅读页面主要图标颜色(SVG等)
         */
        val menuOverlayColor: Int get() = if (AppPrefs.isAppDayNightMode()) {
            ClickUtils.colorWithAlpha(R.color.white, 40)
        } else if (ReadingSettings.getInstance().defaultFontSize == 2) {
            ClickUtils.getColor(R.color.black_50_percent)
        } else {
            ClickUtils.colorWithAlpha(getMenuIconRes(), 50)
        }

        /**
         * Alias of menuOverlayColor, which ReaderColors.cardColor also returns.
         */
        val menuIconColor: Int get() = menuOverlayColor

        @ColorRes
        fun getMenuIconRes(): Int = if (AppPrefs.isAppDayNightMode()) {
            // Uses the same fixed id as the day-night branch of
            // ReaderButtonColors.getTextColorRes.
            2131100710
        } else {
            when (ReadingSettings.getInstance().defaultFontSize) {
                // Value 2 and unlisted values share one id.
                2 -> 2131100303
                3 -> R.color.bg_text_green
                5 -> R.color.bg_text_yellow
                6 -> R.color.bg_text_blue
                8 -> R.color.bg_text_pink
                else -> 2131100303
            }
        }

        /**
         * 获取阅读页面分隔线颜色
         */
        val menuDividerColor: Int get() = if (!AppPrefs.isAppDayNightMode()) {
            if (ReadingSettings.getInstance().defaultFontSize == 2) {
                // For value 2 the base is bg_normal_day, because getMenuPrimaryColorRes is in its
                // day branch here.
                ClickUtils.colorWithAlpha(getMenuPrimaryColorRes(), 10)
            } else {
                ClickUtils.colorWithAlpha(getMenuIconRes(), 10)
            }
        } else {
            // In day-night mode the base is bg_normal_night, passed with 30 rather than 10.
            ClickUtils.colorWithAlpha(getMenuPrimaryColorRes(), 30)
        }
    }
}
