/*
 * Keeps a weak handle on the reader's drawer overlay layout and routes page taps to the drawers
 * laid out on the current page. setDrawerGroup must run first; until then, or after the layout is
 * collected, the methods that need it return null or false or do nothing. applyLayoutConfig fits
 * the overlay's margins to the current SlideView and records scroll mode. createDrawer builds the
 * PageItem for a type code around the overlay. dispatchTouchToDrawers replays a touch from a
 * ReadContext to each drawer as a synthetic tap, and stores the context of an accepted tap as a
 * tag that getTouchState reads back.
 */
package app.reader.page

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.event.BookshelfRefreshEvent
import app.read.slide.SlidePageView
import app.read.slide.SlideView
import app.reader.chapterbuy.ChapterBuyBar
import app.reader.chapterbuy.ChapterEndView
import app.reader.chapterbuy.ChapterFooterHolder
import app.reader.chapterbuy.FlipPageDrawer
import app.reader.chapterbuy.PageItem
import app.reader.layout.ReadContext
import com.telsavo.reader.ui.read.drawer.TitlePageDrawer
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

object DrawerTouchHelper {
    /**
     * Tag key on the drawer group under which dispatchTouchToDrawers stores the ReadContext of an
     * accepted tap; getTouchState reads the same key.
     */
    private const val TAG_CONTEXT = 2131296824
    /**
     * Weak so this process-wide object does not keep the layout alive; once the reference is
     * cleared, the callers below return null or false.
     */
    private var drawerGroupRef: WeakReference<RelativeLayout>? = null
    private var scrollMode: Boolean = false

    fun setDrawerGroup(drawerGroup: RelativeLayout) {
        drawerGroupRef = WeakReference(drawerGroup)
    }

    fun applyLayoutConfig(slideView: SlideView?) {
        val page = slideView ?: return
        // Recorded before the drawer-group check, so scroll mode still updates when the layout is
        // gone.
        scrollMode = page is SlidePageView
        val drawerGroup = drawerGroupRef?.get() ?: return
        (drawerGroup.layoutParams as FrameLayout.LayoutParams).apply {
            topMargin = page.padding
            bottomMargin = page.offset
            drawerGroup.layoutParams = this
        }
    }

    fun getTouchState(): ReadContext? {
        return drawerGroupRef?.get()?.getTag(TAG_CONTEXT) as? ReadContext
    }

    fun createDrawer(type: Int): PageItem? {
        val layout = drawerGroupRef?.get() ?: return null
        // Only codes 1, 2, 4, 5 and 7 yield a drawer; any other code gives null.
        return when (type) {
            1 -> ChapterBuyBar(layout)
            2 -> FlipPageDrawer(layout)
            4 -> ChapterFooterHolder(layout)
            5 -> TitlePageDrawer(layout)
            7 -> ChapterEndView(layout)
            else -> null
        }
    }

    fun dispatchTouchToDrawers(readContext: ReadContext?): Boolean {
        if (readContext?.event == null) return false
        // Each entry pairs a drawer with an optional node that holds its page position and
        // vertical view range.
        val drawers = readContext.layout?.entries ?: return false
        if (drawers.isEmpty()) return false

        // Walks a copy taken under the entries collection's lock, so a page drawn meanwhile cannot
        // change it during the walk; holding that lock while a drawer takes its own would deadlock
        // with a page drawn on another thread, which locks the drawer and then the collection.
        run {
            var consumed = false
            for ((drawer, node) in synchronized(drawers) { drawers.toList() }) {
                val endView = drawer as? ChapterEndView
                endView?.let {
                    val book = ChapterCacheManager.instance.getBook(readContext.chapter?.bookId ?: 0)
                    if (book != null) {
                        it.bindAndMeasure(readContext.time, book.site)
                    }
                }

                val event = readContext.event
                var offsetY = 0f
                // Shifts the touch into the drawer's coordinates. For example, event.y 500 with
                // speed and pageCount 0, pageY 300 and viewStartY 100 gives an offset of 200 and
                // an adjustedY of 300.
                if (node != null) {
                    offsetY = node.pageY - node.viewStartY
                }
                val adjustedY = event.y + readContext.speed - readContext.pageCount - offsetY
                val dispatchEvent = MotionEvent.obtain(
                    event.downTime,
                    event.eventTime,
                    MotionEvent.ACTION_DOWN,
                    event.x,
                    adjustedY,
                    event.metaState
                )
                val touchView = drawer.getView()
                // A drawer without a view ends the walk, and the result is then whatever consumed
                // held from the drawer before it.
                if (touchView == null) {
                    dispatchEvent.recycle()
                    break
                }
                consumed = touchView.dispatchTouchEvent(dispatchEvent)

                // A drawer with a node completes the tap only when adjustedY lies within
                // viewStartY..viewEndY; drawers without a node skip this check.
                if (node != null) {
                    if (adjustedY > node.viewEndY || adjustedY < node.viewStartY) {
                        dispatchEvent.recycle()
                        continue
                    }
                }
                if (!consumed) {
                    dispatchEvent.recycle()
                    continue
                }
                // Reuses the same event as the matching up at the same point, which completes a
                // tap. The context is tagged before the up is sent, so anything handling the up
                // can already read it through getTouchState.
                dispatchEvent.action = MotionEvent.ACTION_UP
                drawerGroupRef?.get()?.setTag(TAG_CONTEXT, readContext)
                touchView.dispatchTouchEvent(dispatchEvent)
                dispatchEvent.recycle()
                break
            }
            // Reflects the last drawer that received the down, even when the walk ended without
            // sending an up.
            return consumed
        }
    }

    private val clickForwardTouchListener: View.OnTouchListener = View.OnTouchListener { v, event ->
        performClickOnUp(v, event)
    }

    /**
     * The touch listener returns true for every event, so the target's own touch handling never
     * runs and clicks come only from performClick on up.
     */
    fun bindClickListener(target: View?, listener: View.OnClickListener?) {
        target?.setOnClickListener(listener)
        target?.setOnTouchListener(View.OnTouchListener { view, event ->
            onTouchEvent(target, view, event)
        })
    }

    /**
     * On up, a TextView with Spannable text first lets LinkMovementMethod handle the touch, and no
     * click is performed if a link took it. The movement method is set again on each up.
     */
    private fun onTouchEvent(target: View?, touchedView: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val clickable = target
            if (clickable is TextView) {
                clickable.movementMethod = LinkMovementMethod.getInstance()
                val text = clickable.text
                if (text is Spannable && LinkMovementMethod.getInstance().onTouchEvent(clickable, text, event)) {
                    return true
                }
            }
            touchedView?.performClick()
        }
        return true
    }

    private fun performClickOnUp(view: View?, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && view != null) {
            view.performClick()
        }
        return true
    }

    fun postRefreshEvent() {
        EventBus.getDefault().post(BookshelfRefreshEvent())
    }

    fun isScrollMode(): Boolean {
        return scrollMode
    }
}
