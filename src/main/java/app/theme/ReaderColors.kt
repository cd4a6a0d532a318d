/*
 * Resolves reader-page background, body, title and overlay colors from isAppDayNightMode() and
 * defaultFontSize, recomputing them on every read with no cache. The @ColorRes functions return a
 * resource id for the current state. The @ColorInt getters turn those ids, or faded versions of
 * them, into color ints through ContextCompat and the application context. Several getters build
 * on this file's id functions, and getAccentColor, shadowColor and cardColor draw on
 * ReaderMenuColors, so changes there show up here.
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
 * 阅读主题颜色工具类
 * 提供阅读页各类元素的配色统一管理，支持日夜间自动切换
 */
class ReaderColors {
    companion object helper {
        /**
         * 获取资源ID对应的颜色（使用ZongHengApp.mApp上下文）
         */
        @ColorInt
        private fun getColorById(colorRes: Int): Int =
            ContextCompat.getColor(TelsaVoApp.mApp, colorRes)

        /**
         * 获取背景颜色（带透明度）
         */
        @ColorInt
        private fun colorWithAlpha(@ColorRes colorRes: Int, alpha: Int): Int {
            // Clamps the percentage to 0–100, then scales it to a byte by truncating division; for
            // example, 50 gives 127.
            val validAlpha = alpha.coerceIn(0, 100)
            val alphaValue = validAlpha * 255 / 100
            // Replaces the resource's own alpha byte rather than combining with it, so a
            // semi-transparent resource loses its original alpha.
            return getColorById(colorRes) and 0x00FFFFFF or (alphaValue shl 24)
        }

        /**
         * 获取主背景色
         */
        @get:ColorInt
        val pageColor: Int get() {
            // The day-night id is fixed; outside that mode, value 2 and unlisted values both give
            // white.
            val colorRes = if (AppPrefs.isAppDayNightMode()) {
                2131099741
            } else {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> R.color.white
                    3 -> R.color.colorBgSpecial2
                    5 -> R.color.colorBgSpecial4
                    6 -> R.color.colorBgSpecial3
                    8 -> 2131100524
                    else -> R.color.white
                }
            }
            return getColorById(colorRes)
        }

        /**
         * 获取次要背景色
         */
        @get:ColorInt
        val primaryColor: Int get() {
            if (AppPrefs.isAppDayNightMode()) {
                // In day-night mode this resolves bg_normal_night from getBackgroundResId(), fully
                // opaque.
                return getColorById(getBackgroundResId())
            }
            return when (ReadingSettings.getInstance().defaultFontSize) {
                // Value 2 gives opaque bg_normal_day. Other values fade getDefaultColorRes() to
                // alpha 204; for example, value 5 gives bg_text_yellow at 0xCC.
                2 -> getColorById(getBackgroundResId())
                else -> colorWithAlpha(getDefaultColorRes(), 80)
            }
        }

        /**
         * 获取基础背景色
         */
        @ColorRes
        fun getBackgroundResId(): Int =
            if (AppPrefs.isAppDayNightMode()) R.color.bg_normal_night else {
                // Matches getDefaultColorRes for values 3, 5, 6 and 8 but not for 2, which maps to
                // bg_normal_day here and to black there.
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> R.color.bg_normal_day
                    3 -> R.color.bg_text_green
                    5 -> R.color.bg_text_yellow
                    6 -> R.color.bg_text_blue
                    8 -> R.color.bg_text_pink
                    else -> R.color.bg_normal_day
                }
            }

        /**
         * 获取文本背景色
         */
        @ColorRes
        fun getTextColorResId(): Int =
            if (AppPrefs.isAppDayNightMode()) R.color.reader_body_night else {
                // Within this file, only subtitleColor reads this id.
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> R.color.reader_body_day
                    3 -> R.color.reader_body_green
                    5 -> R.color.reader_body_yellow
                    6 -> R.color.reader_body_blue
                    8 -> R.color.reader_body_pink
                    else -> R.color.reader_body_day
                }
            }

        /**
         * 获取标题文本颜色
         */
        @get:ColorInt
        val pageTextColor: Int get() {
            // The day-night id is fixed; value 2 and unlisted values share bg_titile_day.
            val colorRes = if (AppPrefs.isAppDayNightMode()) {
                2131100045
            } else {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> R.color.bg_titile_day
                    3 -> R.color.bg_title_green
                    5 -> R.color.bg_title_yellow
                    6 -> R.color.bg_title_blue
                    8 -> R.color.bg_title_pink
                    else -> R.color.bg_titile_day
                }
            }
            return getColorById(colorRes)
        }

        /**
         * 获取辅助色
         */
        @ColorInt
        fun getAccentColor(): Int {
            // getMenuIconRes checks the mode itself, so both branches defer to it except for value
            // 2, which uses bg_normal_day.
            return if (AppPrefs.isAppDayNightMode()) {
                getColorById(ReaderMenuColors.getMenuIconRes())
            } else {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> getColorById(R.color.bg_normal_day)
                    else -> getColorById(ReaderMenuColors.getMenuIconRes())
                }
            }
        }

        /**
         * 获取默认颜色资源ID
         * @return 默认基础颜色资源ID
         */
        @ColorRes
        fun getDefaultColorRes(): Int =
            if (AppPrefs.isAppDayNightMode()) R.color.bg_sys_bar else {
                // Within this file, only primaryColor and overlayColor read this, and only outside
                // day-night mode, so the bg_sys_bar branch is not reached from here.
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> R.color.black
                    3 -> R.color.bg_text_green
                    5 -> R.color.bg_text_yellow
                    6 -> R.color.bg_text_blue
                    8 -> R.color.bg_text_pink
                    else -> R.color.white
                }
            }

        /**
         * 获取阅读页分隔线颜色
         */
        @get:ColorInt
        val overlayColor: Int get() {
            // Day-night mode gives white at alpha 25.
            return if (AppPrefs.isAppDayNightMode()) {
                colorWithAlpha(R.color.white, 10)
            } else {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    // Value 2 takes bookshelf_overlay_color opaque. Other values fade
                    // getDefaultColorRes() to 10%; for example, value 6 gives bg_text_blue at
                    // alpha 25.
                    2 -> getColorById(R.color.bookshelf_overlay_color)
                    else -> colorWithAlpha(getDefaultColorRes(), 10)
                }
            }
        }

        /**
         * 获取阅读页正文文字颜色
         */
        @get:ColorInt
        val subtitleColor: Int get() {
            return if (AppPrefs.isAppDayNightMode()) {
                // The day-night and non-2 branches both fade getTextColorResId() to alpha 127;
                // only value 2 keeps the body color opaque.
                colorWithAlpha(getTextColorResId(), 50)
            } else {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> getColorById(getTextColorResId())
                    else -> colorWithAlpha(getTextColorResId(), 50)
                }
            }
        }

        /**
         * 获取阅读页提示文字颜色
         */
        @get:ColorInt
        val hintColor: Int get() {
            // The test is negated, so this first branch is the non-day-night case: opaque white
            // for value 2, and white at alpha 102 for other values.
            return if (!AppPrefs.isAppDayNightMode()) {
                when (ReadingSettings.getInstance().defaultFontSize) {
                    2 -> getColorById(R.color.white)
                    else -> colorWithAlpha(R.color.white, 40)
                }
            } else {
                // Day-night mode gives white at alpha 25.
                colorWithAlpha(R.color.white, 10)
            }
        }

        /**
         * 获取阅读页按钮背景色
         */
        @get:ColorInt
        val selectionColor: Int get() {
            // Depends on the mode only; defaultFontSize is not read.
            return if (AppPrefs.isAppDayNightMode()) {
                getColorById(R.color.bg_normal_night)
            } else {
                getColorById(R.color.bg_normal_day)
            }
        }

        /**
         * 获取背景卡片色(用于悬浮面板)
         */
        @get:ColorInt
        val shadowColor: Int get() {
            // Returns ReaderMenuColors.menuAccentColor, which resolves through ClickUtils rather
            // than this file's getColorById.
            return ReaderMenuColors.menuAccentColor
        }

        @get:ColorInt
        val cardColor: Int get() {
            // Returns the same value that ReaderMenuColors also exposes as menuIconColor.
            return ReaderMenuColors.menuOverlayColor
        }
    }
}
