/*
 * Shows a numbered ranking of books. The rows come from either a hot-rank list (type 1) or a
 * new-book ranking split into boy and girl lists (type 2). loadRankData sets the type, the page
 * flag and the rows, and switchGender reads the rankData kept by a type-2 load. Rows one to three
 * get a taller layout, a description and a colour from rankColors; later rows are compact. A tap
 * opens the book's cover page and logs an event, using a page name derived from rankType.
 */
package com.telsavo.reader.ui.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.NewBookRankData
import com.telsavo.reader.net.bean.SearchRankBean
import com.telsavo.reader.ui.cover.BookCoverActivity

class HotSearchRankAdapter : RecyclerView.Adapter<HotSearchRankAdapter.HotSearchViewHolder>() {

    /**
     * For type 2, this points at rankData.boy or rankData.girl.
     */
    var items: List<SearchRankBean.RanksDTO.DataDTO?>? = null
    /**
     * Only a type-2 load sets this; switchGender switches between its two lists.
     */
    var rankData: NewBookRankData? = null
    var isSearchPage = false
    var rankType = 0
    /**
     * Indexed by position 0–2, one colour for each of the top three ranks.
     */
    private val rankColors = arrayOf("#FF4133", "#FF5C33", "#FF9233")

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: HotSearchViewHolder, position: Int) {
        val item = items?.get(position) ?: return

        // 1. 设置排名序号
        holder.rankView.text = (position + 1).toString()

        // 2. 设置书名
        holder.nameView.text = item.bookName

        // 3. 根据名次设置样式
        if (position >= 3) {
            // 第4名及以后样式
            holder.descView.visibility = View.GONE
            holder.rankView.setTextColor(ColorDrawableUtils.getColor6(R.color.color_FFFF1000))
            setViewHeight(holder.rootLayout, 40)
        } else {
            // 前3名样式
            holder.rankView.setTextColor(ColorDrawableUtils.parseColorOrDefault(
                rankColors[position], R.color.color_FFFF0C29
            ))
            setViewHeight(holder.rootLayout, 55)
            // Visibility has to be restored, because a recycled holder may come from a lower row
            // that hid the description.
            holder.descView.visibility = View.VISIBLE
            holder.descView.text = item.description
        }

        // 4. 设置热度描述
        holder.hotNumberView.text = item.getNumberDesc()

        // 5. 点击监听
        holder.itemView.setOnClickListener {
            // Rapid repeat taps are ignored, so the cover page is not opened twice.
            if (ClickUtils.isFastClick()) return@setOnClickListener

            BookCoverActivity.startActivity(it.context, item.bookId)

            // 埋点
            EventTracker.trackSearchBookClick(
                it.context,
                null,
                if (isSearchPage) "searchPage" else "noSearchResPage",
                "${item.bookId}",
                getPageName(rankType),
                null
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotSearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_hot_search_rank, parent, false)
        return HotSearchViewHolder(view)
    }

    fun loadRankData(data: SearchRankBean.RanksDTO?, type: Int, searchPage: Boolean) {
        isSearchPage = searchPage
        rankType = type

        // Any type other than 1 or 2 still updates rankType and isSearchPage but leaves items
        // unchanged.
        when (type) {
            1 -> items = data?.getData1()
            2 -> {
                rankData = data?.getData2()
                // A type-2 load starts on the boy list.
                items = rankData?.boy
            }
        }
    }

    override fun getItemCount() = items?.size ?: 0

    fun setViewHeight(view: View, heightDp: Int) {
        val params = view.layoutParams
        // The dp value is scaled by the app's density before it is stored as the pixel height.
        params.height = DisplayUtils.scaleIntByAppDensity(heightDp)
        view.layoutParams = params
    }

    @SuppressLint("NotifyDataSetChanged")
    fun switchGender(isBoy: Boolean) {
        // If no type-2 data was loaded, rankData is null, so items becomes null and the list shows
        // zero rows.
        items = if (isBoy) rankData?.boy else rankData?.girl
        notifyDataSetChanged()
    }

    /**
     * Unknown types give an empty page name in the click event.
     */
    fun getPageName(type: Int): String = when (type) {
        1 -> "searchPageHotRank"
        2 -> "searchPageNewBooksRank"
        else -> ""
    }

    class HotSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.cos_book_root)
        val rankView: TextView = itemView.findViewById(R.id.tv_number_des)
        val nameView: TextView = itemView.findViewById(R.id.tv_show_book_name)
        val descView: TextView = itemView.findViewById(R.id.tv_book_des)
        val hotNumberView: TextView = itemView.findViewById(R.id.tv_show_hot_number)
    }
}
