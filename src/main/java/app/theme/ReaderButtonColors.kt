/*
 * Resolves reader-page button and text colors from two settings that are read again on every
 * access: AppPrefs.isAppDayNightMode() and ReadingSettings' defaultFontSize. defaultFontSize picks
 * among the values 2, 3, 5, 6 and 8, and any other value falls to a default. Nothing is cached, so
 * a getter reflects the settings at the moment it is read, and callers must read it again after a
 * change. Most getters follow one shape: a fixed choice when isAppDayNightMode() is true, an
 * opaque resource for value 2, and otherwise getTextColorRes() faded by colorWithAlpha. A few
 * getters read ReaderMenuColors or ThemeResources instead.
 */
package app.theme

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import app.reader.page.ReadingSettings
import app.util4.AppPrefs
import app.util4.ClickUtils
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.system.TelsaVoApp

/**
 * 阅读页按钮颜色管理类
 * 提供日夜间模式下阅读页按钮文本和背景的颜色方案
 * 支持透明度处理和不同字体模式的颜色适配
 */
class ReaderButtonColors {
    companion object helper {
        /**
         * 通过颜色资源ID获取颜色值
         * @param colorResId 颜色资源ID
         * @return 颜色值
         */
        @ColorInt
        private fun getColorById(@ColorRes colorResId: Int): Int =
            ContextCompat.getColor(TelsaVoApp.mApp, colorResId)

        /**
         * 获取带透明度的颜色值
         * @param baseColorRes 基础颜色资源ID
         * @param alphaPercentage 透明度百分比(0-100)
         * @return 处理后的颜色值
         */
        private fun colorWithAlpha(@ColorRes baseColorRes: Int, alphaPercentage: Int): Int {
            // Out-of-range percentages are clamped, so 150 acts as 100 and -5 acts as 0.
            val validAlpha = alphaPercentage.coerceIn(0, 100)
            // The integer division truncates: 20% gives 20*255/100 = 51 (0x33), and 80% gives 204
            // (0xCC).
            val alphaValue = validAlpha * 255 / 100
            val color = getColorById(baseColorRes)
            // Infix and/or share one precedence and group from the left, so the resource's own
            // alpha byte is cleared before the new one is set; for example, 0xFF112233 at 20%
            // becomes 0x33112233.
            return color and 0x00FFFFFF or (alphaValue shl 24)
        }

        /**
         * 获取当前文本颜色
         * 根据日夜模式和用户设置选择合适的文本颜色
         * @return 文本颜色值
         */
        @get:ColorInt
        val currentTextColor: Int get() =
            getColorById(getTextColorRes())

        /**
         * 获取按钮文本颜色
         * 根据日夜模式和用户设置返回对应的资源ID
         * @return 按钮文本颜色资源ID
         */
        @ColorRes
        fun getTextColorRes(): Int {
            // The day-night id is fixed and ignores defaultFontSize. Outside that mode, the else
            // branches of borderColor, iconColor, subtitleColor, captionColor, secondaryColor,
            // dividerColor and buttonHintColor all fade the resource returned here, so editing
            // this map shifts all of them.
            return if (AppPrefs.isAppDayNightMode()) {
                2131100710
            } else when (ReadingSettings.getInstance().defaultFontSize) {
                // Value 2 maps to black here, but most getters below give value 2 its own opaque
                // resource instead of fading this one.
                2 -> R.color.black
                3 -> R.color.bg_text_green
                5 -> R.color.bg_text_yellow
                6 -> R.color.bg_text_blue
                8 -> R.color.bg_text_pink
                else -> R.color.white
            }
        }

        /**
         * 获取按钮默认颜色
         * 根据日夜模式返回不同的颜色值
         * @return 按钮默认颜色值
         */
        @get:ColorInt
        val defaultColor: Int get() =
            if (AppPrefs.isAppDayNightMode()) getColorById(R.color.bg_gray_main)
            else getColorById(R.color.bg_main)

        /**
         * 获取按钮背景颜色
         * @return 按钮背景颜色值
         */
        @get:ColorInt
        val backgroundColor: Int get() = when {
            // Day-night mode takes white at alpha 51. Every value other than 2 uses
            // colorFromArray, which reads the entry stored under key 0 (SparseIntArray.get looks
            // up by key, not by position) of ThemeResources.getColorArray() and treats it as a
            // color resource id.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 20)
            // Value 2 gets opaque white, with no fading.
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.white)
            else -> colorFromArray
        }

        /**
         * 获取按钮边框颜色
         * 根据日夜模式和用户设置返回不同透明度的颜色
         * @return 按钮边框颜色值
         */
        @get:ColorInt
        val borderColor: Int get() = when {
            // In day-night mode the border equals the background: white at 20%.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 20)
            // Value 2 uses black at alpha 153. Other values fade the text resource to alpha 204;
            // for example, value 3 gives bg_text_green at 0xCC.
            ReadingSettings.getInstance().defaultFontSize == 2 -> colorWithAlpha(R.color.black, 60)
            else -> colorWithAlpha(getTextColorRes(), 80)
        }

        /**
         * 获取带边框的强调色
         * 根据日夜模式和用户设置返回对应的强调色
         * @return 强调色值
         */
        @get:ColorInt
        val highlightColor: Int get() = getColorById(
            if (AppPrefs.isAppDayNightMode()) getTextColorRes()
            else if (ReadingSettings.getInstance().defaultFontSize == 2) 2131099740
            else getTextColorRes()
        )

        /**
         * 获取按钮辅助图标颜色
         * 根据日夜模式和用户设置返回适合辅助元素的颜色
         * @return 辅助图标颜色值
         */
        @get:ColorInt
        val iconColor: Int get() = when {
            // Matches the border in day-night mode. Values other than 2 fade the text resource to
            // 20% (alpha 51).
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 20)
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.bg_button_main)
            else -> colorWithAlpha(getTextColorRes(), 20)
        }

        /**
         * 从颜色数组获取颜色
         * @return 从颜色列表中获取的颜色值
         */
        @get:ColorInt
        val colorFromArray: Int get() = getColorById(
            ThemeResources.getColorArray().get(0)
        )

        /**
         * 获取按钮禁用状态下的颜色
         * 根据日夜模式返回不同透明度的颜色
         * @return 禁用状态颜色值
         */
        @get:ColorInt
        val disabledColor: Int get() =
            if (AppPrefs.isAppDayNightMode()) colorWithAlpha(R.color.black, 40)
            else getColorById(R.color.text_disable)

        /**
         * 获取按钮标题文本颜色
         * 最高对比度的文本颜色
         * @return 标题颜色值
         */
        @get:ColorInt
        val titleColor: Int get() =
            if (AppPrefs.isAppDayNightMode()) currentTextColor
            else subtitleColor

        /**
         * 获取按钮次要文本颜色
         * 用于标签步骤或中等对比度的文本
         * @return 次要文本颜色值
         */
        @get:ColorInt
        val subtitleColor: Int get() = when {
            // Outside day-night mode, titleColor returns this getter, so title and subtitle then
            // always match. This branch gives white at alpha 153, and the else branch fades to 70%
            // (alpha 178).
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 60)
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.bg_subtitle_main)
            else -> colorWithAlpha(getTextColorRes(), 70)
        }

        /**
         * 获取按钮说明文本颜色
         * 用于辅助说明文本，最低对比度
         * @return 说明文本颜色值
         */
        @get:ColorInt
        val captionColor: Int get() = when {
            // Captions step down from subtitles: white at 40% (alpha 102) in day-night mode, and
            // the text resource at 50% (alpha 127) for values other than 2.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 40)
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.textColorCaption)
            else -> colorWithAlpha(getTextColorRes(), 50)
        }

        /**
         * 获取按钮文本强调色
         * 日夜模式下使用白色
         * @return 文本强调色值
         */
        @get:ColorInt
        val secondaryColor: Int get() = when {
            // 15% works out to 15*255/100 = 38 alpha, in both faded branches.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 15)
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.bg_button_main)
            else -> colorWithAlpha(getTextColorRes(), 15)
        }

        /**
         * 获取卡片背景色(用于悬浮面板)
         * @return 卡片背景色值
         */
        @get:ColorInt
        val cardColor: Int get() = when {
            // Ignores defaultFontSize; only the mode changes the result.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 60)
            else -> getColorById(R.color.white)
        }

        /**
         * 获取按钮分隔线颜色
         * @return 分隔线颜色值
         */
        @get:ColorInt
        val dividerColor: Int get() = when {
            // Every branch uses 10%, which is alpha 25; only the base color differs.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 10)
            ReadingSettings.getInstance().defaultFontSize == 2 -> colorWithAlpha(R.color.black, 10)
            else -> colorWithAlpha(getTextColorRes(), 10)
        }

        /**
         * 获取按钮辅助文本颜色
         * 根据日夜模式返回不同透明度的颜色
         * @return 辅助文本颜色值
         */
        @get:ColorInt
        val buttonHintColor: Int get() = when {
            // 30% gives alpha 76.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 30)
            ReadingSettings.getInstance().defaultFontSize == 2 -> getColorById(R.color.textColorHint)
            else -> colorWithAlpha(getTextColorRes(), 30)
        }

        /**
         * 获取按钮中等重要性文本颜色
         * @return 按钮中等重要性文本颜色值
         */
        @ColorInt
        fun getButtonColor(): Int = when {
            // Unlike the other getters, the non-2 branch fades ReaderMenuColors.getMenuIconRes()
            // to 8% (alpha 20), so edits to that menu map land here. Value 2 resolves through
            // ClickUtils.getColor rather than ContextCompat.
            AppPrefs.isAppDayNightMode() -> colorWithAlpha(R.color.white, 10)
            ReadingSettings.getInstance().defaultFontSize == 2 -> ClickUtils.getColor(R.color.bookshelf_overlay_color)
            else -> colorWithAlpha(
                ReaderMenuColors.getMenuIconRes(),
                8
            )
        }
    }
}
