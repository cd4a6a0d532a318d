/*
 * Binds a book-market ranking card from an MtMarketRankRes: a more-link row, a flipper of rotating
 * notices, and up to three ranked book rows. Views are looked up from the root on every bind, and
 * an empty more link or empty notice list hides its section. Taps on a book row or on the more row
 * run the item's link through ProtocolExecutor, record a click with EventTracker, and report the
 * view to Sensors auto-tracking.
 */
package com.telsavo.reader.ui.circle.holder

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.MtMarketBook
import com.telsavo.reader.ui.circle.bean.MtMarketNotice
import com.telsavo.reader.ui.circle.bean.MtMarketRankItemBean
import com.telsavo.reader.ui.circle.bean.MtMarketRankRes

import analytics.events.EventTracker
import app.card.feed.ProtocolExecutor
import app.circle.detail.CircleViewParams
import app.text.format.TextFormats
import app.ui.shape.ViewBackgrounds
import app.util4.ClickUtils
import app.util4.ImageLoader

import java.text.NumberFormat
import java.util.Locale

/**
 * 书市场 榜单
 */
class MarketRankHolder(item: View, circleItemPrams: CircleViewParams) :
    BaseCircleHolder(item, circleItemPrams) {

    private val rootView:View = item

    /**
     * Only MtMarketRankItemBean is bound; other beans leave the previous contents in place.
     */
    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        if (bean is MtMarketRankItemBean) {
            bindRankItem(bean)
        }
        onBindEmpty(position)
    }

    override fun onBindEmpty(position: Int) {
    }

    /**
     * 绑定榜单item布局
     */
    private fun bindRankItem(rankItemBean: MtMarketRankItemBean) {
        // Null entries are filtered out of notices and books before binding, so the row and
        // flipper code sees only non-null items.
        val rankRes: MtMarketRankRes = rankItemBean.content
        // 绑定更多的链接
        bindMoreLink(rankRes.moreLink)

        // 绑定公告
        bindNotices(rankRes.notices?.filterNotNull())

        // 绑定三个榜单item
        bindBookRanks(rankRes.list?.filterNotNull())
    }

    @SuppressLint("SetTextI18n")
    private fun bindBookRank(rankItem: View, position: Int, list: List<MtMarketBook>) {
        // Rows past the list end are hidden; with two books the third row is GONE. Rank text is
        // 1-based. Ranks 0 and 1 get their own colours and every later rank shares the third. The
        // rank badge gets alternating 4dp and 0 corner radii.
        if (position >= list.size) {
            rankItem.visibility = View.GONE
            return
        }
        rankItem.visibility = View.VISIBLE
        val marketBook: MtMarketBook = list[position]
        val coverView: ImageView = rankItem.findViewById(R.id.iv_book_cover)
        val rankView: TextView = rankItem.findViewById(R.id.tv_book_rank)
        val moneyView: TextView = rankItem.findViewById(R.id.tv_bil)
        val nameView: TextView = rankItem.findViewById(R.id.tv_book_name)
        val descView: TextView = rankItem.findViewById(R.id.tv_book_info)
        //绑定事件
        rankItem.setOnClickListener {
            // The listener captures this row's book, and a rebind replaces it.
            onBookClick(coverView,marketBook,this,it)
        }
        ImageLoader.getInstance().loadImageAuto(coverView.context,coverView, marketBook.coverUrl)
        rankView.text = (position + 1).toString()
        // Amounts use US digit grouping, so 12345 shows as 12,345 before the suffix.
        moneyView.text = NumberFormat.getNumberInstance(Locale.US)
            .format(marketBook.totalAmount) + "币"
        nameView.text = marketBook.bookName
        descView.text = marketBook.pseudonym + " · " + marketBook.cateName + " · " +
                TextFormats.wordCount(marketBook.totalWord.toInt())
        val colorRes = when (position) {
            0 -> R.color.c12_book_rank0
            1 -> R.color.c12_book_rank1
            else -> R.color.c12_book_rank2
        }
        ViewBackgrounds.setCornerRadiiBackground(rankView, ClickUtils.getColor(colorRes), ClickUtils.dpToPx(4f),0f,ClickUtils.dpToPx(4f),0f)
    }

    private fun bindBookRanks(list: List<MtMarketBook>?) {
        // 前三名布局
        val bookRank1:View = rootView.findViewById(R.id.layout_book_rank1)
        val bookRank2:View = rootView.findViewById(R.id.layout_book_rank2)
        val bookRank3:View = rootView.findViewById(R.id.layout_book_rank3)
        // With a null or empty list no row is touched.
        if (list == null || list.isEmpty())return
        // 绑定值
        bindBookRank(bookRank1, 0, list)
        bindBookRank(bookRank2, 1, list)
        bindBookRank(bookRank3, 2, list)
    }

    private fun bindMoreLink(moreLink: String?) {
        // 更多链接布局
        val moreView:View = rootView.findViewById(R.id.layout_more)
        // TextUtils.isEmpty treats both null and the empty string as missing, which hides the row.
        if (TextUtils.isEmpty(moreLink)){
            moreView.visibility = View.GONE
            return
        }
        moreView.visibility = View.VISIBLE
        moreView.setOnClickListener {
            onMoreClick(moreView,moreLink,this,it)
        }
    }

    private fun bindNotices(mtNotices: List<MtMarketNotice>?) {
        // 滚动公告布局
        val viewFlipper: ViewFlipper = rootView.findViewById(R.id.viewFlipper1)
        if (mtNotices == null || mtNotices.isEmpty()) {
            viewFlipper.visibility = View.GONE
            return
        }
        viewFlipper.visibility = View.VISIBLE
        // The flipper gets an 8dp rounded background in the c1_e colour each time it is bound.
        ViewBackgrounds.setRoundedBackground(viewFlipper,ClickUtils.getColor(R.color.c1_e), ClickUtils.dpToPx(8f))
        viewFlipper.removeAllViews()
        val iterator: Iterator<MtMarketNotice> = mtNotices.iterator()
        while (iterator.hasNext()) {
            // One view is added per notice, in list order, replacing the flipper's previous children.
            viewFlipper.addView(createNoticeView(iterator.next(), viewFlipper))
        }
        // Flipping starts only after every notice view has been added.
        viewFlipper.startFlipping()
    }

    /**
     * 创建公告布局 itemView
     */
    @SuppressLint("SetTextI18n")
    private fun createNoticeView(
        mtNotice: MtMarketNotice,
        viewFlipper: ViewFlipper
    ): View {
        // Inflated against the flipper for its layout params but not attached; bindNotices adds
        // it.
        val itemView: View =
            LayoutInflater.from(rootView.context).inflate(R.layout.view_mt_market_rank_notice,viewFlipper, false)
        val textView: TextView = itemView.findViewById(R.id.tv_desc)
        val numView: TextView = itemView.findViewById(R.id.tv_num)
        textView.text = mtNotice.text
        numView.text = "x" + mtNotice.amount
        return itemView
    }


    /**
     * 榜单书籍item 的点击处理
     */
    @SensorsDataInstrumented
    private fun onBookClick(coverView:ImageView, book:MtMarketBook,holder: MarketRankHolder,view:View?){
        // The link runs first, then the book id is tracked, then the clicked view is passed to
        // Sensors auto-tracking.
        ProtocolExecutor.execute(coverView.context, book.link)
        holder.trackBookClick(book.bookId)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * 更多item 的点击处理
     */
    @SensorsDataInstrumented
    private fun onMoreClick(view:View, moreLink:String?, holder: MarketRankHolder, targetView: View?){
        // Same order as onBookClick, with the more link in place of a book link.
        ProtocolExecutor.execute(view.context, moreLink)
        holder.trackMoreClick("more")
        SensorsDataAutoTrackHelper.trackViewOnClick(targetView)
    }

    /**
     * 点击 书籍item 的神策埋点
     */
    private fun trackBookClick(bookId: Long) {
        // The book id is sent as a string under book_id, alongside click_menu set to market.
        val data = HashMap<String, Any>()
        data["click_menu"] = "market"
        data["book_id"] = bookId.toString()
        EventTracker.trackClick(TelsaVoApp.mApp, "", "shuyouquan", "", data)
    }


    /**
     * 点击更多item的神策埋点
     */
    private fun trackMoreClick(category: String){
        // Unlike book clicks, which pass an empty string, the category is sent as the second
        // trackClick argument.
        val data: HashMap<String, Any> = HashMap<String, Any>()
        data["click_menu"] = "market"
        EventTracker.trackClick(TelsaVoApp.mApp, category, "shuyouquan", "", data)
    }


}
