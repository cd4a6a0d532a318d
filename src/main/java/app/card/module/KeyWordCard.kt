/*
 * Shows keywords in a grid of three horizontal rows that scrolls by itself, and reports the card
 * once enough of it is visible. Each bind with a non-empty list builds a new AutoPollAdapter from
 * the whole CardData and restarts auto-scrolling. The first keyword's cardName is kept for the
 * report. onBind replaces moduleData only when the payload is a List.
 */
package app.card.module

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.telsavo.reader.R
import com.telsavo.reader.ui.card.adapter.AutoPollAdapter
import com.telsavo.reader.ui.card.bean.KeyWordBean
import com.telsavo.reader.ui.card.view.AutoScrollerRecyclerView

import app.card.feed.CardData
import app.card.feed.CardModule
import app.card.feed.IdentificationRegistry
import app.card.rank.ItemVisibilityChecker

/**
 * 关键词滚动卡片
 */
class KeyWordCard(
    context: Context?,
    var moduleData: CardData<List<KeyWordBean>>
) : CardModule(context) {
    private var pollView: AutoScrollerRecyclerView? = null
    private var pollAdapter: AutoPollAdapter? = null
    /**
     * Taken from the first keyword in bindKeyWords and passed to reportClick. It stays null until
     * a non-empty list is bound.
     */
    private var cardName: String? = null
    private val exposureChecker: ItemVisibilityChecker = ItemVisibilityChecker()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        initPollView()
        bindKeyWords(
            moduleData.getData(),
            moduleData
        )
    }

    override fun onVisibleBounds(top: Int, bottom: Int) {
        super.onVisibleBounds(top, bottom)
        val cardExtendInfo: CardData.CardExtendInfo? = moduleData.getCardExtendInfo()

        if (this.rootView == null || cardExtendInfo == null) {
            return
        }
        val moduleKey: String = cardExtendInfo.getKey()
        val filterKey = cardExtendInfo.getFilter()
        // A key and filter pair already in the registry is not reported again. This check runs
        // before the visibility test.
        if (IdentificationRegistry.containsIdentification(moduleKey, filterKey)) {
            return
        }

        // Reports once the parent passes the checker at a 0.5f threshold, lower than the 0.7f used
        // by the gender card.
        val parent = this.rootView.getParent() as LinearLayout?
        if (this.exposureChecker.isItemVisible(
                parent!!, bottom, top, (0.5f).toFloat()
            )
        ) {
            reportClick(cardExtendInfo, this.cardName)
        }
    }

    override fun onBind(newData: CardData<*>?) {
        if (newData != null) {
            val finalData = if (newData.data is List<*>) newData else null
            if (finalData != null) {
                @Suppress("UNCHECKED_CAST") moduleData = finalData as CardData<List<KeyWordBean>>
            }
        }
        bindKeyWords(
            moduleData.getData(),
            moduleData
        )
    }

    /**
     * 设置数据
     */
    fun bindKeyWords(keyWordList: List<KeyWordBean>, data: CardData<List<KeyWordBean>>) {
        // An empty list leaves the previous adapter and scrolling untouched. The adapter receives
        // the whole CardData, not just the list.
        if (keyWordList.isNotEmpty()) {
            cardName = keyWordList[0].exactBean.cardName
            pollAdapter = AutoPollAdapter(context, data)
            if (pollView != null) {
                pollView!!.setAdapter(pollAdapter)
                pollView!!.startAutoScroll()
            }
        }
    }

    private fun initPollView() {
        pollView = rootView.findViewById<AutoScrollerRecyclerView?>(R.id.keyword_poll_rv)
        // Three spans laid out horizontally, so keywords fill columns three items tall and scroll
        // sideways.
        pollView?.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL)
    }

    override fun createView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        attachToParent: Boolean
    ): View {
        // Inflated without attaching, with the container supplying only layout params. rootView
        // must be set here before initPollView looks it up.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_card_keyword, container, false)
        return rootView
    }

}
