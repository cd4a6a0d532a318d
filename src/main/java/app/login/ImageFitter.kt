/*
 * Computes, once at construction, a pixel size for an image given in dp. The image is shrunk
 * uniformly if it overflows the screen width or the height left after the status bar and a bottom
 * area. The results are exposed as fitWidth, fitHeight and scale, and scaleValue applies the same
 * scale to other measurements.
 */
package app.login

import app.util4.DisplayUtils
import app.util4.StringUtils
import com.telsavo.reader.system.TelsaVoApp

/**
 * 图片适配工具类，负责将图片缩放以适应指定的显示区域。
 */
class ImageFitter(availableWidthDp: Float, availableHeightDp: Float, bottomOccupyDp: Float) {

    /**
     * 需要加载的图像实际宽度
     */
    val fitWidth: Int
    /**
     * 需要加载的图像实际高度
     */
    val fitHeight: Int
    /**
     * 缩放比
     */
    val scale: Float

    init {
        // Without the application context, every size is 0 and scale is 1.
        val context = TelsaVoApp.mApp
        if (context != null) {
            // 将 DP 转换为像素 (PX)
            val requiredHeight = DisplayUtils.scaleFloatToPxInt(context, availableHeightDp)
            val requiredWidth = DisplayUtils.scaleFloatToPxInt(context, availableWidthDp)
            val bottomOccupy = DisplayUtils.scaleFloatToPxInt(context, bottomOccupyDp)

            // 获取状态栏高度并确保不为负
            val statusBarHeight = try {
                // A failing or negative status-bar lookup counts as 0 height.
                maxOf(0, DisplayUtils.getStatusBarHeight(context))
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }

            // 获取屏幕尺寸
            val screenWidth = DisplayUtils.getScreenWidth(context)
            val screenHeight = DisplayUtils.getRealScreenHeight(context) - statusBarHeight

            // 边界检查：确保图片和屏幕的尺寸为正数
            if (requiredWidth <= 0 || requiredHeight <= 0 || screenWidth <= 0 || screenHeight <= 0) {
                fitWidth = 0
                fitHeight = 0
                scale = 1f
            } else if (screenWidth < requiredWidth || screenHeight < requiredHeight || screenHeight - requiredHeight < bottomOccupy) {
                // 判断所需图片尺寸是否超过可用屏幕区域
                val scaleX = screenWidth.toFloat() / requiredWidth.toFloat()
                val scaleY = (screenHeight - bottomOccupy).toFloat() / requiredHeight.toFloat()

                // 取最小的缩放比例，以确保图片完整适应屏幕
                val calculatedScale = minOf(scaleX, scaleY)

                // 处理无效或非正数缩放比的边界情况
                val finalScale = if (calculatedScale <= 0) 1f else calculatedScale

                fitWidth = StringUtils.roundToInt(requiredWidth * finalScale)
                fitHeight = StringUtils.roundToInt(requiredHeight * finalScale)
                scale = finalScale
            } else {
                // 如果屏幕空间充足，直接使用所需尺寸
                this.fitWidth = requiredWidth
                this.fitHeight = requiredHeight
                scale = 1f
            }
        } else {
            fitWidth = 0
            fitHeight = 0
            scale = 1f
        }

    }

    /**
     * 按比例缩放值
     * @param vaule 需要按比例缩放的原始值
     */
    fun scaleValue(vaule: Int): Int {
        // With scale 1 the value is returned unchanged.
        return StringUtils.roundToInt(scale * vaule)
    }
}
