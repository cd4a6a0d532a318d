/*
 * Renders one forum search result and routes its two click targets. setData fills the cover,
 * member avatar, highlighted name and counts, then styles the follow button from isFollowed. The
 * follow button's clicks go to the listener set by setOnAttentionAddClickListener. Clicks on the
 * container open CirCleDetailActivity with the forum id and log a tracking event. The listener is
 * read when the click happens, so it can be set before or after setData.
 */
package com.telsavo.reader.ui.search.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchResultForum
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity

import app.search.result.ForumClickListener
import analytics.events.EventTracker
import app.util4.ActivityNavigator
import app.util4.ColorDrawableUtils
import app.util4.HtmlUtils
import app.util4.ImageLoader

class SearchCircleView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private var rootView: View? = null
    private var coverImage: ImageView? = null        //封面
    private var nameView: TextView? = null
    private var threadNumView: TextView? = null
    private var followerNumView: TextView? = null
    private var followButton: TextView? = null         //加入圈子
    private var container: ConstraintLayout? = null
    private var avatarImage: ImageView? = null

    private var attentionListener: ForumClickListener? = null

    init {
        // With this view passed as the parent, the layout is attached here and the returned root
        // is this view, so the lookups below search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_circle_view, this)
        coverImage = rootView?.findViewById(R.id.cover_image)
        nameView = rootView?.findViewById(R.id.name_view)
        threadNumView = rootView?.findViewById(R.id.thread_num_view)
        followerNumView = rootView?.findViewById(R.id.follower_num_view)
        followButton = rootView?.findViewById(R.id.follow_button)
        container = rootView?.findViewById(R.id.container)
        avatarImage = rootView?.findViewById(R.id.avatar_image)

    }

    /**
     * Null data changes nothing, so a view that was filled before keeps the previous result's
     * text, images and click handlers.
     */
    @SuppressLint("SetTextI18n")
    fun setData(data: SearchResultForum?) {
        data?.let {
            //封面
            ImageLoader.getInstance().loadRoundedImage(context, coverImage, data.coverUrl, 4)
            //圈子成员
            ImageLoader.getInstance().loadWithPlaceholder(
                context, data.followersAvatarUrl, R.drawable.qz_logo, avatarImage
            )
            //圈子名字
            nameView?.text = HtmlUtils.fromHtml(data.highlightForumName)
            //帖子、成员数量

            threadNumView?.text = "${data.threadNum}"
            // Both counts are shown as plain numbers through string templates, with no grouping or
            // abbreviation.
            followerNumView?.text = "${data.followerNum}"
            //按钮
            if (!data.isFollowed) {
                // Each branch sets the text, colour, background and click handler together, so a
                // view rebound to a result in the other follow state switches all four.
                followButton?.text = "关注"
                followButton?.setTextColor(ColorDrawableUtils.getColor(R.color.white))
                followButton?.setBackgroundResource(R.drawable.shape_btn_search_att)
                followButton?.setOnClickListener {
                    // The lambda captures this call's data, so the callback always receives the
                    // result from the most recent setData.
                    attentionListener?.onForumClick(data)
                }
            } else {
                followButton?.text = "已关注"
                followButton?.setTextColor(ColorDrawableUtils.getColor(R.color.color99))
                followButton?.setBackgroundResource(R.drawable.shape_btn_search_cancel_att)
                followButton?.setOnClickListener {
                    // For an already followed forum a plain tap calls onForumLongClick, not
                    // onForumClick, with the same data.
                    attentionListener?.onForumLongClick(data)
                }
            }

            container?.setOnClickListener {
                val forumId = data.forumId
                val bundle = Bundle()
                // The forum id goes into the bundle as a Long under the key "circleId".
                bundle.putLong("circleId", forumId)
                ActivityNavigator.startActivity(context, CirCleDetailActivity::class.java, bundle)
                // The event is logged with the application instance and the forum id as a string.
                EventTracker.trackQuanziSpecialClick(TelsaVoApp.mApp,"$forumId",null)
            }
        }
    }

    /**
     * Replacing the listener takes effect on the next tap, without calling setData again.
     */
    fun setOnAttentionAddClickListener(onAttentionAddClickListener: ForumClickListener) {
        attentionListener = onAttentionAddClickListener
    }
}
