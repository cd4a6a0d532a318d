/*
 * Adds a hidden exit panel to the reading layout and drives it from a horizontal drag reported by
 * the PageRenderer. The panel slides in from the left, and its arrow fills over edgeDistance past
 * the panel's width. The hint changes once the drag passes the width plus edgeDistance, and
 * releasing beyond that point finishes the activity. Drags are enabled only while the controller
 * reports isSliderEnded.
 */
package app.reader.page

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.theme.ReaderButtonColors
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.read.view.ArrowLineView
import kotlin.math.min

object ReadExitViewHelper {
    /**
     * 10dp in pixels, computed once when the object is first used.
     */
    private val edgeDistance = ClickUtils.dpToPxF(10.0f)

    fun getEdgeDistance(): Float = edgeDistance

    fun inflateExitView(parent: ViewGroup): View {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_test_click_exit,
            parent,
            false
        )
        val layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = layoutParams
        // INVISIBLE still lays the view out, so its width is known when a drag starts.
        view.visibility = View.INVISIBLE
        return view
    }

    fun attachExitView(
        readWholeLayout: ViewGroup,
        iReadPagingView: PageRenderer,
        baseHandler: ReadBaseController
    ) {
        val exitView = inflateExitView(readWholeLayout)
        // Index 1 places the panel above the layout's first child.
        readWholeLayout.addView(exitView, 1)
        val arrowLine: ArrowLineView? = exitView.findViewById(R.id.arrowLineView)
        val tipText: TextView? = exitView.findViewById(R.id.reading_exit_hint_tv)
        iReadPagingView.setDragExitListener(
            ReadExitDragListener(
                exitView,
                arrowLine,
                tipText,
                readWholeLayout,
                baseHandler
            )
        )
    }

    private class ReadExitDragListener(
        private val exitView: View,
        private val arrowLine: ArrowLineView?,
        private val tipText: TextView?,
        private val parent: ViewGroup,
        private val controller: ReadBaseController
    ) : PageRenderer.DragExitListener {
        override fun isExitEnabled(): Boolean {
            return controller.isSliderEnded
        }

        override fun onDragStart() {
            // Starts its full width plus edgeDistance off the left edge.
            exitView.translationX = -edgeDistance - exitView.width
            exitView.visibility = View.VISIBLE
            ReadingSettings.getInstance().applyBackground(parent)
            val colors = ReaderButtonColors
            tipText?.setTextColor(colors.subtitleColor)
            arrowLine?.setColor(colors.iconColor)
        }

        override fun onDragProgress(deltaX: Float) {
            // For example, with width 100 and edgeDistance 30, deltaX 60 gives translationX -40.
            // DeltaX 115 gives translationX 7.5 and progress 0.5. Past 130 the hint changes and
            // the arrow is full.
            if (deltaX <= exitView.width) {
                exitView.translationX = deltaX - exitView.width
            } else {
                exitView.translationX = (deltaX - exitView.width) / 2f
                val progress = min(1.0f, (deltaX - exitView.width) / edgeDistance)
                arrowLine?.setProgress(progress)
            }
            if (deltaX > exitView.width + edgeDistance) {
                tipText?.text = "松\n手\n退\n出"
            } else {
                tipText?.text = "退\n出\n阅\n读"
            }
        }

        override fun onDragReleased(deltaX: Float) {
            // Uses the same threshold as the hint, so the text shown at release matches the
            // outcome.
            if (deltaX > exitView.width + edgeDistance) {
                controller.finishActivity()
            }
        }
    }
}
