/*
 * Binds the reply rows of a thread detail list and edits that list in place after floor, reply or
 * delete changes made elsewhere. Each edit method walks getData(), matches a reply by id, changes
 * only the first match, then calls notifyDataSetChanged so the ListView redraws; with no match,
 * the list and view stay untouched. bindCommentId must run before the reply-count link can forward
 * clicks, since that link needs the ListView.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.FloorBean;
import com.telsavo.reader.net.bean.ReplyBean;
import com.telsavo.reader.utils.TimeUtils;
import com.telsavo.reader.view.FaceTextView;

import java.util.ArrayList;
import java.util.List;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * 帖子详情页的回复列表（热评、全部回复、只看楼主共用）：头像、昵称、内容、时间、点赞数和楼层回复数。
 * 点楼层回复数与点整行一样，交给列表的 item 点击。
 */
public class HotCommentAdapter extends BaseListAdapter<ReplyBean> {

    /**
     * Id of the thread these replies belong to; it is stored for callers through getCommentId, and
     * binding does not read it.
     */
    private long commentId;
    /**
     * Host list, needed to turn a tap on the reply count into that list's item click; null until
     * bindCommentId runs.
     */
    private ListView listView;

    public HotCommentAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * 所属帖子与承载的列表。
     */
    public void bindCommentId(long commentId, ListView listView) {
        this.commentId = commentId;
        this.listView = listView;
    }

    public long getCommentId() {
        return commentId;
    }

    public void setData(List<ReplyBean> data) {
        setItems(data);
    }

    public List<ReplyBean> getData() {
        // Creates an empty list on demand so the edit methods can loop without a null check; the
        // new list becomes the adapter's items.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * 楼层回复成功后，把新楼层加到 id 为 parentReplyId 的回复下面。
     */
    public void addFloor(long parentReplyId, FloorBean floor) {
        for (ReplyBean reply : getData()) {
            if (reply.getId() == parentReplyId) {
                // A reply with no floors yet gets a fresh list stored back on it, so the added
                // floor stays attached to that reply.
                List<FloorBean> floors = reply.getReplyPostList();
                if (floors == null) {
                    floors = new ArrayList<>();
                    reply.setReplyPostList(floors);
                }
                floors.add(floor);
                // The count shown in the row is bumped by hand for the one added floor, e.g.
                // postNum 2 becomes 3, so the link text matches.
                reply.setPostNum(reply.getPostNum() + 1);
                notifyDataSetChanged();
                // Return after the first match; any later reply with the same id is left
                // unchanged.
                return;
            }
        }
    }

    /**
     * 楼层页改过楼层后，用新的回复（含其楼层与回复数）替换 id 相同的那条。
     */
    public void updateFloor(ReplyBean reply) {
        if (reply == null) {
            return;
        }
        List<ReplyBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == reply.getId()) {
                // Replaces the whole object rather than merging fields, so the row shows the new
                // floors and postNum exactly as the floor page sent them.
                data.set(i, reply);
                notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 删掉与之 id 相同的回复。
     */
    public void removeItem(ReplyBean replyBean) {
        if (replyBean == null) {
            return;
        }
        List<ReplyBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == replyBean.getId()) {
                // Removing by index inside the loop is fine only because the method returns
                // straight after.
                data.remove(i);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void bindView(int position, View convertView) {
        ReplyBean reply = getItem(position);
        ImageView avatar = ViewCache.findView(convertView, R.id.thumb_avatar);
        TextView nickName = ViewCache.findView(convertView, R.id.text_nick_name);
        FaceTextView content = ViewCache.findView(convertView, R.id.text_floor_content);
        TextView date = ViewCache.findView(convertView, R.id.text_floor_date);
        TextView praiseCount = ViewCache.findView(convertView, R.id.praise_count);
        TextView replyCount = ViewCache.findView(convertView, R.id.text_reply_count);
        ImageLoader.getInstance().loadCircleImageWithPlaceholder(context, reply.getUserImgUrl(),
                R.drawable.ic_default_circle_avatar, avatar);
        nickName.setText(reply.getNickName());
        content.setMentionText(reply.getContent(), reply.getMentionedNickNames(), reply.getMentionedUserIdList());
        date.setText(TimeUtils.formatTime(reply.getCreateTime()));
        praiseCount.setText(String.valueOf(reply.getUpvoteNum()));
        // The reply-count link shows only when there is at least one floor reply; rows are reused,
        // so the GONE branch resets a recycled row that had one.
        if (reply.getPostNum() > 0) {
            replyCount.setVisibility(View.VISIBLE);
            replyCount.setText(reply.getPostNum() + "条回复");
            replyCount.setOnClickListener(v -> {
                if (listView != null) {
                    // Adds the header count because ListView positions include header rows, e.g.
                    // adapter row 0 under one header is list position 1; without it, the click
                    // would land on the wrong row.
                    listView.performItemClick(convertView, position + listView.getHeaderViewsCount(), getItemId(position));
                }
            });
        } else {
            replyCount.setVisibility(View.GONE);
        }
    }
}
