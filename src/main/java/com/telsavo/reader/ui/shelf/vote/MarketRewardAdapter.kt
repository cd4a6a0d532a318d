/*
 * Feeds a reward list to a RecyclerView, inflating item_reward_list rows whose RewardHolder gets
 * the shared theme and a true flag and binds one Reward per position. setDatas swaps in the new
 * list reference and redraws every row, since notifyDataSetChanged gives no per-item change
 * details.
 */
package com.telsavo.reader.ui.shelf.vote

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Reward

class MarketRewardAdapter(rewards: List<Reward>, private val theme: SparseIntArray) : RecyclerView.Adapter<RewardHolder>() {
    private var rewards: List<Reward> = rewards

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_reward_list, parent, false)
        return RewardHolder(view, theme, true)
    }

    override fun onBindViewHolder(holder: RewardHolder, position: Int) {
        holder.bind(rewards[position])
    }

    override fun getItemCount() = rewards.size

    fun setDatas(datas: List<Reward>) {
        rewards = datas
        notifyDataSetChanged()
    }
}
