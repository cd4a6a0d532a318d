/*
 * A callable that, when invoked, waits for the next layout pass of the wrap layout's first text
 * view. It then caps the second text view's lines according to how the first one wrapped.
 */
package app.card.wrap

import android.view.ViewTreeObserver
import android.widget.TextView
import com.telsavo.reader.ui.card.view.WrapLinesLinearLayout

internal class WrapLinesInitializer(
    private val layout: WrapLinesLinearLayout
) : () -> Unit {

    override fun invoke() {
        val firstTextView = WrapLinesLinearLayout.getFirstTextView(layout) ?: return
        val vto = firstTextView.viewTreeObserver ?: return
        vto.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    val layout = this@WrapLinesInitializer.layout
                    val tv = WrapLinesLinearLayout.getFirstTextView(layout)!!
                    // When the first text view takes exactly two lines, the second gets one line;
                    // any other line count allows the second two lines.
                    if (tv.lineCount == 2) {
                        WrapLinesLinearLayout.getSecondTextView(layout)?.setMaxLines(1)
                    } else {
                        WrapLinesLinearLayout.getSecondTextView(layout)?.setMaxLines(2)
                    }
                    val page1Temp = WrapLinesLinearLayout.getFirstTextView(layout) ?: return
                    val temp = page1Temp.viewTreeObserver ?: return
                    // Removes the listener after the adjustment so that later layout passes do not
                    // run it again.
                    temp.removeOnGlobalLayoutListener(this)
                }
            }
        )
    }
}
