/*
 * Binds one recommended book card on a guide pager, extending the read-end-page holder with its
 * own title, add-to-shelf, card and read views. The constructor looks these views up once. On each
 * bind, bindPosition wires their click listeners with the item's book id, recommend flag and
 * position, then refreshes the shelf label. Every click goes through a companion handler that
 * drops fast repeats, records a tracker event and then acts: the shelf toggle goes to the shared
 * listener, the card opens the cover page, and the read and title targets open the reader.
 */
package com.telsavo.reader.ui.shelf.guide

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.cover.BookCoverActivity
import com.telsavo.reader.ui.read.endPage.ReadEndPageAdapter
import com.telsavo.reader.ui.read.endPage.ReadEndPageItemHolder

import app.util4.ClickUtils
import app.shelf.BookShelfHelper
import app.shelf.home.BookShelfTracker
import app.book.manager.BookManager
import app.reader.page.BookOpener
import g.t.o.t.p.tagspan.SolidTagSpan

class GuidePageItemHolder(itemView: View, clickListener: ReadEndPageAdapter.ItemClickListener) :
    ReadEndPageItemHolder(itemView, clickListener) {

    var titleView2 : TextView? = null
    /**
     * Kept so the companion click handlers, which receive only the holder, can reach the listener
     * supplied at construction.
     */
    var listener: ReadEndPageAdapter.ItemClickListener = clickListener
    var cardView :CardView? = null
    var addShelfView :TextView? = null
    var readButton :TextView? = null

    init {

        titleView2= itemView.findViewById(R.id.t_ts_Z)
        // Compound drawables are cleared here and again on each bindActionButton call, so the
        // title shows text only.
        titleView2?.setCompoundDrawables(null, null, null, null)

        addShelfView= itemView.findViewById(R.id.tv_ts_addShelf)
        cardView= itemView.findViewById(R.id.cv_ts)
        readButton= itemView.findViewById(R.id.tv_read)
    }

    /**
     * Fills the shadow view with a top-to-bottom fade from the given color to transparent, drawn
     * at 15% opacity and always made visible.
     */
    override fun applyShadowGradient(color: Int) {
        val gradientDrawable =
            GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(
                    color, Color.TRANSPARENT
                )
            )
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        // Copied to a local once so the three null-safe writes below act on the same view.
        val shadowView = shadowView
        shadowView?.background = gradientDrawable
        shadowView?.alpha = 0.15f
        shadowView?.visibility = View.VISIBLE
    }

    /**
     * Turns the bean's comma-separated keywords into tag chips: each piece gets a SolidTagSpan
     * with white fill and theme-red text and is followed by a space, so "a,b" becomes "a b " with
     * two spans; spaces around commas stay inside the chips.
     */
    override fun bindKeywords(keyWordsView: TextView?, bean: ReadEndPageBean) {
        val keywords = bean.keywords
        val keywordList = keywords.split(",".toRegex()).toTypedArray()

        val spannableStringBuilder = SpannableStringBuilder()

        val solidBackground = ClickUtils.getColor(R.color.white)
        val textColor = ClickUtils.getColor(R.color.red_color_theme)

        for (k in keywordList) {
            val drawable = GradientDrawable()
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.cornerRadius = ClickUtils.dp(3f).toFloat()

            drawable.setColor(solidBackground)

            val spannableString = SpannableString(k)
            spannableString.setSpan(SolidTagSpan(solidBackground, textColor), 0, k.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableStringBuilder.append(spannableString).append(" ")
        }

        keyWordsView?.setText(spannableStringBuilder)


    }

    /**
     * Only recolors when the root item view is itself a CardView; otherwise it does nothing.
     */
    override fun applyCardBackground() {
        if (itemView is CardView) {
            (itemView as CardView).setCardBackgroundColor(ClickUtils.getColor(R.color.white))
        }
    }

    /**
     * Ignores the given button and instead makes the title view the read target, passing this
     * bind's bean and position to handleReadClick.
     */
    override fun bindActionButton(button: TextView?, position: Int, bean: ReadEndPageBean) {
        titleView2?.setCompoundDrawables(null, null, null, null)

        titleView2?.setOnClickListener { view ->
            handleReadClick(bean, position, this, view)
        }

    }

    /**
     * Uses the last-read chapter of the locally stored copy when one exists; with no local book it
     * falls back to the bean's firstChapterIdNoIntroduction value, converted with toInt().
     */
    fun getLastReadChapterId(bookId: Int, bean: ReadEndPageBean): Int {
        val localBook =
            BookManager.getInstance(TelsaVoApp.mApp).getBook(bookId)
        return localBook?.getlReadChapterId() ?: bean.firstChapterIdNoIntroduction.toInt()
    }

    /**
     * Sets the label from the current shelf state; because bindPosition calls it, a rebind after a
     * removal shows the add label again.
     */
    fun updateShelfStatus(bean: ReadEndPageBean) {
        if (BookShelfHelper.isBookInShelf(bean.bookId)) {
            addShelfView?.text = "已加入书架"
        } else {
            addShelfView?.text = "加入书架"
        }
    }

    /**
     * Opens the book at the chapter from getLastReadChapterId with the source tag "guidePage";
     * when the item view's context is not an Activity nothing is opened.
     */
    fun openReader(bean: ReadEndPageBean) {
        val bookId = bean.bookId
        val context = itemView.context
        val lastReadChapterId = getLastReadChapterId(bookId, bean)
        if (context is Activity) {
            BookOpener.openBook(
                context,
                bookId,
                false,
                true,
                "guidePage",
                null,
                lastReadChapterId.toInt()
            )
        }
    }

    /**
     * The base binding runs first, then each click target captures this bind's book id, recommend
     * flag and position; a later bind replaces these listeners.
     */
    override fun bindPosition(list: List<ReadEndPageBean>, position: Int) {
        super.bindPosition(list, position)

        val bean = list[position]
        val bookId = bean.bookId
        val isAutoRecommend = bean.isAutoRecommend

        addShelfView?.setOnClickListener { view ->
            handleAddShelfClick(bookId, isAutoRecommend, position, this, view)
        }

        cardView?.setOnClickListener { view ->
            handleBookDetailClick(bookId, isAutoRecommend, position, this, view)
        }

        readButton?.setOnClickListener { view ->
            handleContentClick(bookId, isAutoRecommend, position, this, bean, view)
        }


        updateShelfStatus(bean)
    }

    override fun refreshShadowVisibility() {

    }

    companion object {
        /**
         * Each handler below keeps one order: on a fast repeat click it only reports the view
         * click and returns; otherwise it records a tracker event, performs its action, then
         * reports the click, so the auto-track report fires on both paths.
         */
        @JvmStatic
        @SensorsDataInstrumented
        fun handleAddShelfClick(bookId: Int, isAutoRecommend: Boolean, position: Int, holder: GuidePageItemHolder, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // The event name reflects the shelf state before the listener acts: a book already in
            // the shelf logs "cancelAddShelf", otherwise "addShelfing".
            val operation = if (BookShelfHelper.isBookInShelf(bookId)) "cancelAddShelf" else "addShelfing"
            BookShelfTracker.trackIntroductionClick(operation, bookId.toString(), isAutoRecommend, position)
            // The listener owns the actual shelf change; this handler only logs and forwards the
            // book id and position.
            holder.listener.onItemEvent(bookId, position)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        fun handleBookDetailClick(bookId: Int, isAutoRecommend: Boolean, position: Int, holder: GuidePageItemHolder, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            BookShelfTracker.trackIntroductionClick("bookDetail", bookId.toString(), isAutoRecommend, position)
            // Opens the cover page using the holder's item view context.
            BookCoverActivity.startActivity(holder.itemView.context, bookId)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        fun handleContentClick(bookId: Int, isAutoRecommend: Boolean, position: Int, holder: GuidePageItemHolder, bean: ReadEndPageBean, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            BookShelfTracker.trackIntroductionClick("content", bookId.toString(), isAutoRecommend, position)
            holder.openReader(bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @JvmStatic
        @SensorsDataInstrumented
        fun handleReadClick(bean: ReadEndPageBean, position: Int, holder: GuidePageItemHolder, view: View) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            // The read button and the title both end in openReader and differ only in the tracker
            // event name.
            BookShelfTracker.trackIntroductionClick("read", bean.bookId.toString(), bean.isAutoRecommend, position)
            holder.openReader(bean)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
