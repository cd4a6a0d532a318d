/*
 * Binds rewards into a carousel from the youth banner library, inflating item_reward pages whose
 * RewardHolder gets only the view and the shared theme. The list goes to the BannerAdapter base,
 * which supplies each page's Reward to onBindView.
 */
package com.telsavo.reader.ui.shelf.vote

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Reward

/**
 * 打赏信息轮播的适配器
 */
class RewardAdapter(rewards: List<Reward>, private val theme: SparseIntArray)
    : BannerAdapter<Reward, RewardHolder>(rewards) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): RewardHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_reward, parent, false)
        return RewardHolder(view, theme)
    }

    override fun onBindView(holder: RewardHolder, data: Reward, position: Int, size: Int) {
        holder.bind(data)
    }
}
