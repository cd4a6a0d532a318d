/*
 * Binds comment rows for a last-read-chapter list. Each CommentBean fills a mention-aware content
 * view, a nickname, an avatar and a favourite tag, and gets two click handlers. Tapping the avatar
 * opens the commenter's personal page. Tapping the content opens the post detail screen and sends
 * a recommendation-click event with the row position and comment id, unless the tap is rejected as
 * a fast click. Both handlers also pass the view click to the Sensors autotrack helper.
 */
package com.telsavo.reader.ui.friendscircle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.CommentBean;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.view.FaceTextView;

import app.circle.detail.CircleConfig;
import analytics.events.EventTracker;
import app.util4.ClickUtils;
import app.util4.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class LastReadCommentAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {


    /**
     * The layout must contain the ids that convert looks up: tv_content, tv_name, user_avatar and
     * iv_fav_tag.
     */
    public LastReadCommentAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(final BaseViewHolder holder, final CommentBean comment) {
        FaceTextView tvContent = (FaceTextView) holder.getView(R.id.tv_content);
        // A non-empty title is joined to the content with no separator, so title "A" and content
        // "b" show as "Ab". The mention, forum and thread data are passed unchanged in both
        // branches.
        if (TextUtils.isEmpty(comment.getTitle())) {
            tvContent.setMentionText(comment.getContent(), comment.getMentionedNickNames(),
                    comment.getmentionedUserIdList(), comment.getForumsTrends(), comment.getIncludeThreadDetailList());
        } else {
            tvContent.setMentionText(comment.getTitle() + comment.getContent(), comment.getMentionedNickNames(),
                    comment.getmentionedUserIdList(), comment.getForumsTrends(), comment.getIncludeThreadDetailList());
        }

        holder.setText(R.id.tv_name, comment.getNickName());
        ImageLoader.getInstance().loadPlaceholder(getContext(), comment.getUserImgUrl(), (ImageView) holder.getView(R.id.user_avatar));

        // The tag shows only when the fav status is exactly 1. Any other value hides it, so a
        // recycled row never keeps an earlier tag.
        holder.setVisible(R.id.iv_fav_tag, comment.getFavStatus() == 1);

        // Listeners are replaced on every bind, so a recycled row always acts on the comment that
        // is currently bound to it.
        holder.getView(R.id.user_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                PersonalHomePageActivity.start(getContext(), comment.getUserId());
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The fast-click check guards only the navigation and the event. The autotrack
                // call after this block still runs on every tap.
                if (!ClickUtils.isFastClick()) {
                    //跳转到帖子详情页
                    ActivityPostDetails.Companion.startActivity(new CircleConfig(getContext(),
                            comment.getForumsId(), comment.getId(), "viewBookLastChapter"));
                    HashMap<String, String> customAttr = new HashMap<>(1);
                    customAttr.put("page_module", "bookLastChapter");
                    // The comment id is passed twice, once for each id slot, and the holder
                    // position is sent as a decimal string.
                    EventTracker.trackRecommendClickSimple(getContext(), "bookLastChaptershuyou", holder.getPosition() + "", "thread", comment.getId() + "", comment.getId() + "", null, customAttr);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

}
