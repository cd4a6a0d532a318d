/*
 * Top card on the shelf page that shows one recommended book and a daily sign-in icon. bind stores
 * the book, card and page data and fills the views, or hides the whole card when there is no book.
 * setTaskData separately shows or hides the sign icon and sets its checked state, which setSigned
 * also updates when the sign dialog reports success through textSizeListener. Taps on the card
 * body send click analytics, record exposure and cache an operation before opening the book's
 * detail page. Taps on the icon open either the welfare page or the sign dialog, depending on the
 * stored signed flag.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.exposure.ExposureDataManager
import app.card.rank.BookOperationCache
import app.card.feed.ProtocolExecutor
import app.shelf.home.BookShelfTracker
import app.reader.shelf.SignTaskDialogHelper
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookCardBean
import com.telsavo.reader.net.bean.ShelfCardData
import com.telsavo.reader.net.bean.ToSignTaskBean
import com.telsavo.reader.net.bean.TopCardBean
import com.telsavo.reader.system.TelsaVoApp
import java.lang.ref.SoftReference

// 收藏顶部卡片
class ShelfTopCardView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs),
    View.OnClickListener {
    //图片
    var coverImage: ImageView? = null
        private set
    //标题
    var titleView: TextView? = null
        private set
    //摘要
    var summaryView: TextView? = null
        private set
    //签到图标
    var signIcon: ImageView? = null
        private set
    //关键字
    var keywordView: TextView? = null
        private set
    //布局
    var taskLayout: ConstraintLayout? = null
        private set
    //图书推荐卡片
    var bookCard: BookCardBean? = null
        private set
    //顶部推荐卡片
    var topCard: TopCardBean? = null
        private set
    /**
     * Holds the page id that the tracking calls use.
     */
    var cardData: ShelfCardData? = null
        private set
    //是否签到
    private var signed = false
    //标题字号监听
    private var titleSizeWatcher: TextWatcher? = null
    /**
     * Passed to the sign dialog helper through a SoftReference. Keeping it in a field gives it a
     * strong reference for as long as this view lives, so the callback stays reachable.
     */
    val textSizeListener: SignTaskDialogHelper.SignedCallback = object :
        SignTaskDialogHelper.SignedCallback {
        override fun onSigned() {
            setSigned(true)
        }
    }

    /**
     * Reads whatever bind last stored. Missing string fields become empty strings, while a null
     * bookCard makes bookId the text "null", since toString is called on the nullable result.
     */
    fun trackCardClick() {
        val appContext = TelsaVoApp.mApp
        val pageId = cardData?.pageid ?: ""
        val cardId = topCard?.cardid ?: ""
        val cardKey = topCard?.cardkey ?: ""
        val cardName = topCard?.cardname ?: ""
        val bookId = bookCard?.bookId.toString()
        val href = bookCard?.href ?: ""
        EventTracker.trackCardClick(
            appContext,
            pageId,
            cardId,
            cardKey,
            cardName,
            bookId,
            0,
            null,
            href,
            null,
            null,
            -1,
            bookCard?.sourceType,
            false
        )
        // The book click event falls back to the "bookshelf" page id when the card data has none.
        EventTracker.trackBookClick(
            appContext,
            bookCard?.sourceType,
            bookId,
            cardData?.pageid ?: "bookshelf",
            "",
            0,
            0,
            cardId,
            cardKey,
            cardName
        )
    }

    /**
     * Builds an operation from the current card, page and book (book id 0 when there is no book)
     * and saves it to BookOperationCache.
     */
    fun reportCardShow() {
        val helper = BookOperationCache
        val cardId = topCard?.cardid
        val pageId = cardData?.pageid
        val bookId = bookCard?.bookId ?: 0L
        val operation = helper.createOperation(cardId, pageId, bookId, bookCard?.sourceType)
        helper.saveOperation(operation)
    }

    // 设置签到状态
    fun setSigned(signed: Boolean) {
        // Updates both the flag and the icon drawable, so the next icon tap follows the new state.
        this.signed = signed
        val resId = if (signed) R.drawable.ico_daily_check_done else R.drawable.ico_daily_check
        signIcon?.setImageResource(resId)
    }

    // 打开签到弹窗
    fun openSignDialog() {
        // The sign dialog needs a FragmentActivity. Any other context makes this a silent no-op.
        val activity = context as? FragmentActivity ?: return
        SignTaskDialogHelper.fetchSignTasks(
            SoftReference(activity), SoftReference(textSizeListener)
        )
    }

    // 记录章节浏览
    fun recordChapterView() {
        // Records exposure only when a book card is bound.
        bookCard?.let { card ->
            ExposureDataManager.recordExposure(card.isCH, card.bookId, topCard?.chUniqueCharId)
        }
    }

    // 绑定数据
    fun bind(bookCard: BookCardBean?, topCard: TopCardBean?, data: ShelfCardData?) {
        // The fields are stored before the null check, so a hidden card still carries the latest
        // topCard and cardData.
        this.bookCard = bookCard
        this.topCard = topCard
        this.cardData = data
        // 若图书卡片为空，直接隐藏
        if (bookCard == null) {
            // A null book hides the whole card, including the sign icon.
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE

        // 加载封面
        ImageLoader.getInstance().loadRoundedImage(
            TelsaVoApp.mApp, coverImage, bookCard.img, 4,
        )
        // 填充文本信息
        titleView?.text = bookCard.title
        summaryView?.text = bookCard.summary
        keywordView?.apply {
            // The keyword view is hidden for a null or empty keyword.
            this.visibility = if (!TextUtils.isEmpty(bookCard.keyword)) View.VISIBLE else View.GONE
            this.text = bookCard.keyword
        }
        // Adding the watcher at the end of bind runs its one-time setup after the first bind.
        addTitleSizeWatcher()
    }

    // 动态监听标题行数，调整字号
    fun addTitleSizeWatcher() {
        // The guard keeps repeated bind calls from stacking several watchers on the title.
        if (titleSizeWatcher != null) return
        titleSizeWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Before the first layout pass there is no Layout, so the size is left unchanged.
                val layout = titleView?.layout ?: return
                // 当标题行数为1，字号 15；行数为2，字号14
                when (layout.lineCount) {
                    // Titles of three or more lines keep whatever size they already have.
                    1 -> titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                    2 -> titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                }
            }
        }
        titleSizeWatcher?.let { titleView?.addTextChangedListener(it) }
    }

    // 视图初始化
    init {
        // Passing this as the root attaches the layout to the card itself.
        val view = LayoutInflater.from(context).inflate(R.layout.bookshelf_card_top, this)
        coverImage = view.findViewById(R.id.item_bookcard_cover)
        titleView = view.findViewById(R.id.item_bookcard_title)
        summaryView = view.findViewById(R.id.item_bookcard_summary)
        signIcon = view.findViewById(R.id.item_bookcard_task_icon)
        keywordView = view.findViewById(R.id.item_bookcard_keyword)
        taskLayout = view.findViewById(R.id.item_bookcard_layout)

        // 绑定点击监听
        signIcon?.setOnClickListener(this)
        // Both the icon and the body share one listener, and onClick tells them apart by view id.
        taskLayout?.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // Debounced taps are still reported to the tracker but do nothing else.
        if (ClickUtils.isFastClick()) {  // 点击防抖
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        val id = view?.id
        when (id) {
            R.id.item_bookcard_task_icon -> {
                // 已签到跳福利，未签到弹窗
                if (signed) {
                    // Signed users go to the welfare page; others get the sign dialog. Each path
                    // reports a different shelf click label.
                    val deepLink = DeepLinkBuilder.buildMineLink()
                    ProtocolExecutor.execute(context, deepLink)
                    BookShelfTracker.trackShelfClick("fuli")
                } else {
                    openSignDialog()
                    BookShelfTracker.trackShelfClick("sign")
                }
            }
            R.id.item_bookcard_layout -> {
                // The tracking and exposure steps run before navigation, while the bound data
                // still describes the tapped card.
                trackCardClick()
                recordChapterView()
                reportCardShow()
                // With no bound book, the id passed to the link is the text "null".
                val deepLink = DeepLinkBuilder.buildBookDetailLink(bookCard?.bookId.toString())
                ProtocolExecutor.execute(context, deepLink)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    fun setTaskData(bean: ToSignTaskBean?) {
        // A null task hides the sign icon and leaves the signed flag unchanged.
        if (bean == null) {
            signIcon?.visibility = View.GONE
            return
        }
        signIcon?.visibility = View.VISIBLE
        // A non-null task shows the icon and syncs its checked state from the task bean.
        val signed = bean.isSigned
        setSigned(signed)
    }
}
