/*
 * Fits two TextViews onto one line that is the screen width minus fixed padding. It measures their
 * joined text with the second view's paint, then shortens or blanks the first view. Text that fits
 * is left unchanged.
 */
package app.text.format

import android.annotation.SuppressLint
import android.text.TextPaint
import android.widget.TextView
import app.util4.DisplayUtils
import com.telsavo.reader.system.TelsaVoApp

class TextTrimmer {
    // 两个文本合计超出可用宽度时，裁剪第一个文本；裁剪不下时隐藏它，只在第二个文本中显示标签
    @SuppressLint("SetTextI18n")
    fun trimLabels(
        textReadRole: TextView?, textName: TextView?,
        colonText: String?, firstLabel: String?,
        secondLabel: String?
    ) {
        if (textReadRole == null) {
            return
        }
        if (textName == null) {
            return
        }
        val screenWidth = DisplayUtils.getScreenWidth(TelsaVoApp.mApp)
        // 可用宽度：屏幕宽度减去左右间隙
        val ROLE_NAME_W = screenWidth - DisplayUtils.scaleIntByAppDensity(90 + 45)
        var readRoleText = textReadRole.text.toString()
        // 总字符数
        var sumText = readRoleText + textName.text.toString()
        // 总最大宽度
        val breakMaxW = ROLE_NAME_W.toFloat()
        val textPaint = textName.paint
        // 获得目标字符串在给定宽度内能显示的字符数量
        val maxCount = textPaint.breakText(sumText, true, breakMaxW, null)
        // 根据截取的显示字数决定显示方式
        if (sumText.length > maxCount) { // 已经超出最大可显示字数
            // 超出字数
            val contentWantSub = sumText.length - maxCount
            // 超出字数多于第一个文本的长度
            if (contentWantSub > readRoleText.length) {
                // 隐藏第一个文本
                textReadRole.text = ""
                // 只在第二个文本中显示标签
                textName.text = "$colonText · $firstLabel · $secondLabel"
            } else {  // 裁剪第一个文本中超出的字数
                // ".." stays as the first view's text when the first text is already empty.
                var finalText = ".."
                if (readRoleText.length > 0) {
                    // maxIndex 表示第一个文本在指定宽度内最多显示多少个字
                    val maxIndex = Math.max(
                        0,
                        readRoleText.length - contentWantSub - 2
                    ) // -2作为缓冲字符， “..”
                    // 先去掉后面多余的字符
                    readRoleText = readRoleText.substring(0, maxIndex)
                    // 然后再添加省略号
                    readRoleText = "$readRoleText.."
                    finalText = readRoleText
                }
                textReadRole.text = finalText // 显示处理后的文本
                // Here the labels begin with " · " to separate them from the trimmed first text,
                // unlike the hidden case.
                textName.text = " · " + colonText + " · " + firstLabel + " · " + secondLabel // 显示标签
            }
        } // 在规定的显示范围之内，无需处理，直接显示
    }
}
