/*
 * Tiles the signed-in user's numeric id across a canvas as rows of text rotated by 20 degrees.
 * Nothing is drawn without a canvas, a paint or a positive user id. The canvas state and the paint
 * color are saved first and restored at the end, so the caller's drawing state is unchanged
 * afterwards.
 */
package app.reader.chapterbuy

import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.ContextCompat
import account.AccountManager
import app.reader.page.ReadingSettings
import app.reader.statusbar.RequestCodes
import app.util4.ClickUtils
import app.util4.DensityUtils
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import kotlin.math.tan

class Watermark {

    companion object {
        private val spacingX = ClickUtils.dp2px(200f)
        private val spacingY = ClickUtils.dp2px(10f)
        private val stepHeight = ClickUtils.dp2pxInt(30f)

        @JvmStatic
        fun drawWatermark(canvas: Canvas?, paint: Paint?, readEnd: Boolean) {
            val padding = ReadingSettings.getInstance().resolveBackgroundColor(TelsaVoApp.mApp)
            val dp42 = DensityUtils.dp2px(TelsaVoApp.mApp, RequestCodes.CODE_42)
            if (canvas == null || paint == null) {
                return
            }
            val userId = AccountManager.getInstance().getAccount()?.getUserId()
            // A missing account, or an id of 0 or less, skips drawing entirely.
            if ((userId ?: 0) <= 0) {
                return
            }
            val originalColor = paint.color
            paint.setColor(ContextCompat.getColor(TelsaVoApp.mApp, R.color.common_text_color_F3))
            val width = canvas.getWidth()
            // On the read-end page the full canvas height is covered; otherwise dp42 plus padding
            // is taken off.
            val height = canvas.getHeight() - if (readEnd) 0 else dp42 + padding
            val saveCount = canvas.save()
            canvas.rotate(-20f)
            val tangent = tan(Math.toRadians(20.0))
            val widthValue = width.toDouble()
            // offsets that keep the rotated rows covering the whole page
            val candidateX = tangent * widthValue + (if (readEnd) 0 else padding)
            val candidateY = tangent * height
            // Rows are stepHeight apart; for example, a height of 1800 px with a 90 px step gives
            // 20 rows.
            val yIterations = height / stepHeight
            val displayText = userId.toString()
            val textStep = paint.measureText(displayText) + spacingX
            // Columns span the width plus the horizontal reach tan(20°)·height that the rotation
            // adds. For example, width 1080 and height 1800 give 1080 + 655 = 1735; divided by a
            // 600 px step that is 2.89, and adding 1 then truncating gives 3.
            val xIterations = ((widthValue + candidateY) / textStep.toInt() + 1).toInt()
            if (yIterations > 0) {
                var index = 0
                while (true) {
                    val y = stepHeight * index + candidateX
                    if (xIterations > 0) {
                        var xIndex = 0
                        while (true) {
                            // x starts at -candidateY, so each rotated row begins to the left of
                            // the page edge.
                            val x = -candidateY + spacingY + xIndex * textStep
                            canvas.drawText(displayText, x.toFloat(), y.toFloat(), paint)
                            xIndex++
                            if (xIndex >= xIterations) {
                                break
                            }
                        }
                    }
                    index++
                    if (index >= yIterations) {
                        break
                    }
                }
            }
            // Restoring to the saved count undoes the rotation before the paint's own color is put
            // back.
            canvas.restoreToCount(saveCount)
            paint.setColor(originalColor)
        }
    }
}
