/*
 * Binds a RankInfoBean to a ranking header row: an optional description, an info icon that opens
 * the rank rule, a history link and a two-tab filter switch. The row holds two alternative tab
 * layouts. convert picks one by whether both a history title and more than one filter are present,
 * hides the other, and puts the first two filters on the chosen layout's text views. Tab taps
 * restyle both tabs and pass the chosen filter to filterListener. The icon and history link hand
 * their URLs to ProtocolExecutor.
 */
package app.store.category

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.binder.BaseItemBinder
import app.card.feed.ProtocolExecutor
import app.store.rank.content.RankFilterListener
import app.util4.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RankInfoBean

class RankInfoAdapter() : BaseItemBinder<RankInfoBean, BaseViewHolder>() {

    /**
     * Receives the filter picked from either tab. While it is null, taps still restyle the tabs
     * but no filter is applied.
     */
    @JvmField
    var filterListener: RankFilterListener? = null

    fun setFilterListener(filterListener: RankFilterListener) {
        this.filterListener = filterListener
    }

    /**
     * A selected tab gets color_f5645d and an unselected one color_666666. A null view is ignored.
     */
    fun updateTabStyle(textView: TextView?, isSelected: Boolean) {
        textView?.isSelected = isSelected
        textView?.setTextColor(ClickUtils.getColor(if (isSelected) R.color.color_f5645d else R.color.color_666666))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_rank_info, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: RankInfoBean) {
        val filters = data.rankFilters

        val hasHistory = !TextUtils.isEmpty(data.rankHistory?.title)
        // The switch shows only with at least two filters, because the bind below reads indices 0
        // and 1. A single filter hides it.
        val hasFilter = filters != null && filters.size > 1
        // 同时有历史榜单和多个筛选项时，使用第二套切换栏
        val useBoardTwo = hasHistory && hasFilter

        val tvDesc = holder.getView<TextView>(R.id.tv_rank_desc)
        val ivInfo = holder.getView<ImageView>(R.id.iv_rank_info)
        // With board two, the first tab is tv_rank_board_three and the second is
        // tv_rank_board_one. Otherwise they are tv_rank_board_two and tv_rank_board_four. For
        // example, a history title plus two filters selects ll_rank_board_two and hides
        // ll_rank_board_one.
        val llBoardOne =
            if (useBoardTwo) holder.getView(R.id.ll_rank_board_two) else holder.getView<View>(R.id.ll_rank_board_one)
        holder.getView<View>(if (useBoardTwo) R.id.ll_rank_board_one else R.id.ll_rank_board_two).visibility =
            View.GONE

        val tvRankBoardOne =
            if (useBoardTwo) holder.getView<TextView>(R.id.tv_rank_board_three) else holder.getView<TextView>(
                R.id.tv_rank_board_two
            )
        val tvRankBoardTwo =
            if (useBoardTwo) holder.getView<TextView>(R.id.tv_rank_board_one) else holder.getView<TextView>(
                R.id.tv_rank_board_four
            )

        val tvHistory = holder.getView<TextView>(R.id.tv_rank_history)

        // The description appears only in the board-one layout. A row with history and several
        // filters never shows it, even when rankDesc is set.
        if (!TextUtils.isEmpty(data.rankDesc) && !useBoardTwo) {
            tvDesc.text = data.rankDesc
            tvDesc.visibility = View.VISIBLE
        } else {
            tvDesc.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(data.rankHistory?.title)) {
            tvHistory.visibility = View.VISIBLE
            tvHistory.text = data.rankHistory?.title
        } else {
            tvHistory.visibility = View.GONE
        }

        if (hasFilter) {
            llBoardOne.visibility = View.VISIBLE

            tvRankBoardOne.text = data.rankFilters!![0].title
            tvRankBoardTwo.text = data.rankFilters!![1].title

            // The initial highlight depends only on the second filter's flag. The first tab is
            // highlighted unless filter 1 is marked selected, whatever filter 0 says.
            if (data.rankFilters!![1].isSelected) {
                updateTabStyle(tvRankBoardOne, false)
                updateTabStyle(tvRankBoardTwo, true)
            } else {
                updateTabStyle(tvRankBoardOne, true)
                updateTabStyle(tvRankBoardTwo, false)
            }
        } else {
            llBoardOne.visibility = View.GONE
        }
        if (TextUtils.isEmpty(data.rankRule)) {
            ivInfo.visibility = View.GONE
        } else {
            ivInfo.visibility = View.VISIBLE
        }

        // Styles change before the listener call, so the highlight moves even while filterListener
        // is null.
        tvRankBoardOne.setOnClickListener {
            if (ClickUtils.isValidClick(it.id, 400)) {
                updateTabStyle(tvRankBoardOne, true)
                updateTabStyle(tvRankBoardTwo, false)
                data.rankFilters?.get(0)?.let { it1 -> filterListener?.applyFilter(it1) }
            }
        }

        tvRankBoardTwo.setOnClickListener {
            if (ClickUtils.isValidClick(it.id, 400)) {
                updateTabStyle(tvRankBoardOne, false)
                updateTabStyle(tvRankBoardTwo, true)
                data.rankFilters?.get(1)?.let { it1 -> filterListener?.applyFilter(it1) }
            }
        }


        ivInfo.setOnClickListener {
            if (ClickUtils.isValidClick(it.id, 400)) {
                val url = data.rankRule
                // The rule URL is read from the bound data at tap time and passed unchanged with
                // the binder's context. The icon is visible only when rankRule is non-empty.
                ProtocolExecutor.execute(context, url)
            }
        }

        tvHistory.setOnClickListener {
            if (ClickUtils.isValidClick(it.id, 400)) {
                // The link is read at tap time from the same data object. It is null when
                // rankHistory is null, but the history view is hidden in that case.
                val url = data.rankHistory?.link
                ProtocolExecutor.execute(context, url)
            }
        }
    }
}
