/*
 * Lists BookFriend circles in a BaseAdapter and draws each row's follow button as either followed
 * or not followed. Setting friends redraws the list; updateFollowStatus changes one item in place,
 * adjusts its follower count through updateFollowerNum and redraws. Each row is built once per
 * recycled view, with a FriendViewHolder kept in the view's tag and rebound for each position.
 * Button clicks go to listener, which is read when the click happens.
 */
package app.author.circle

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.BookFriend
import com.telsavo.reader.system.TelsaVoApp
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import java.text.DecimalFormat

/**
 * 圈子列表适配器，支持切换关注状态
 *
 */
class FriendAdapter : BaseAdapter() {

    private var strokeColor: Int
    private var textColor: Int
    private var cornerRadius = 0f
    private var strokeWidth = 1

    /**
     * Corner radius (18) and stroke width (0.5) are scaled to pixels only when the application
     * instance exists; otherwise they stay at 0 and 1.
     */
    init {
        TelsaVoApp.mApp?.let {
            cornerRadius = DisplayUtils.scaleIntToPx(it, 18).toFloat()
            strokeWidth = DisplayUtils.scaleFloatToPxInt(it, 0.5F)
        }

        strokeColor = ColorDrawableUtils.getColorFromContext(TelsaVoApp.mApp, R.color.color_FE4454_native)
        textColor = ColorDrawableUtils.getColorFromContext(TelsaVoApp.mApp, R.color.color_333333_native)
    }

    /**
     * Assigning a new list redraws every row; changing items inside the list does not, which is
     * why updateFollowStatus calls notifyDataSetChanged itself.
     */
    var friends: List<BookFriend>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return friends?.size ?: 0
    }

    override fun getItem(i: Int): Any? {
        return friends?.get(i)
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(
        position: Int,
        view: View?,
        viewGroup: ViewGroup?
    ): View {
        var convertView = view
        // A fresh row gets its inflated layout and a new holder kept in its tag; a recycled row
        // reuses the holder found there and only rebinds it.
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup?.context)
                ?.inflate(R.layout.layout_book_friend_item, viewGroup, false)
            val holder = FriendViewHolder(convertView)
            convertView?.tag = holder
            holder.bind(position, friends?.get(position))
            return convertView!!
        } else {
            val holder = convertView.tag as FriendViewHolder?
            holder?.bind(position, friends?.get(position))
        }
        return convertView
    }

    fun updateFollowStatus(friendId: Long, followStatus: Int) {
        // Does nothing without a list or when no friend has the id; otherwise only the first match
        // changes.
        val friendList = this.friends ?: return

        // 获取需要更新的 BookFriend 数据
        val targetFriend = friendList.firstOrNull { it.id == friendId } ?: return

        // 判断 followStatus 是否相等
        if (targetFriend.followStatus == followStatus) {
            // Returning here keeps the follower count from changing when the same status is
            // applied again.
            return
        }

        // 更新读圈关注状态
        targetFriend.followStatus = followStatus

        // 更新关注数
        updateFollowerNum(targetFriend, targetFriend.followStatus == 1)

        // 通知 adapter 数据改变
        notifyDataSetChanged()
    }

    /**
     * The follower count goes up by one on follow and down by one on unfollow, never below zero:
     * unfollowing at 0 leaves 0.
     */
    fun updateFollowerNum(targetFriend: BookFriend, isFollow: Boolean) {
        if (isFollow) {
            targetFriend.followerNum += 1
        } else if (targetFriend.followerNum > 0) {
            targetFriend.followerNum -= 1
        }
    }

    interface OnItemClickListener {
        /**
         * 点击关注朋友圈
         */
        fun onItemClick(position: Int, friend: BookFriend?)
    }

    /**
     * Inner class, so bind reads the adapter's colours, sizes and listener directly.
     */
    inner class FriendViewHolder(view: View?) {
        private val imageView: ImageView? = view?.findViewById(R.id.imageview)

        private val titleView: TextView? = view?.findViewById(R.id.textview)
        private val threadNumView: TextView? = view?.findViewById(R.id.textview_thread_num)
        private val followerNumView: TextView? = view?.findViewById(R.id.textview_follower_num)
        private val followButton: TextView? = view?.findViewById(R.id.button_follow)

        fun bind(
            position: Int,
            friend: BookFriend?
        ) {
            ImageLoader.getInstance().loadRoundedImageNoListener(
                imageView?.context,
                imageView,
                friend?.imgUrl ?: "",
                6
            )


            titleView?.text = friend?.title ?: ""
            threadNumView?.text = formatCount((friend?.threadNum ?: 0).toLong())
            followerNumView?.text =
                formatCount((friend?.followerNum ?: 0).toLong())
            // Status 1 means followed. The two states differ in the second colour given to the
            // drawable, the label, the text colour and the weight, which is bold only for the
            // follow prompt.
            if (isFollowed(friend)) {
                ScreenUtils.createRoundRectDrawable(cornerRadius, textColor, strokeWidth, strokeColor)
                    ?.let { followButton?.background = it }
                followButton?.text = followButton?.context?.getString(R.string.followed) ?: ""
                followButton?.setTextColor(strokeColor)
                followButton?.typeface = Typeface.DEFAULT
            } else {
                ScreenUtils.createRoundRectDrawable(cornerRadius, strokeColor, strokeWidth, strokeColor)
                    ?.let { followButton?.background = it }
                followButton?.text = followButton?.context?.getString(R.string.follow) ?: ""
                followButton?.let {
                    it.setTextColor(
                        ColorDrawableUtils.getColorFromContext(
                            it.context,
                            R.color.white
                        )
                    )
                }
                followButton?.typeface = Typeface.DEFAULT_BOLD

            }
            // The handler is replaced on every bind and captures this row's position and friend,
            // so a recycled row reports its current item.
            followButton?.setOnClickListener {
                listener?.onItemClick(position, friend)
            }
        }

        fun isFollowed(friend: BookFriend?) = friend?.followStatus == 1

        /**
         * 格式化数量，超过一万时以w为单位
         */
        fun formatCount(num: Long): String {
            // Counts up to 10000 show as plain numbers; larger ones are divided by 10000 and shown
            // with one decimal, so 15000 gives 1.5w.
            return if (num <= 10000) {
                num.toString()
            } else {
                DecimalFormat("#.0").format(num.toDouble() / 10000) + "w"
            }
        }
    }

    var listener: OnItemClickListener? = null
}
