/*
 * Renders a chat-style conversation in which every item holds both a left and a right bubble, and
 * binding shows only one of them. Messages from another user that are not author-flagged go left
 * with text only. All others go right and can also show an image grid. Every bind sets row
 * padding, reports a page view once per distinct message key, and attaches an optional link action
 * to each side. Tapping a grid image rebuilds the shared URL, bounds and index collections from
 * that grid, then opens the photo preview at the tapped image.
 */
package com.telsavo.reader.ui.friendscircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.AppMessage;
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity;
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo;
import com.telsavo.reader.ui.setting.CircleImageView;
import com.telsavo.reader.view.NoScrollGridView;

import app.card.feed.ProtocolExecutor;
import app.friends.adapter.BaseListAdapter;
import app.friends.adapter.SingleImageAdapter;
import account.AccountManager;
import app.util4.TimeFormatter;
import app.util4.ImageLoader;
import app.util4.DisplayUtils;
import analytics.events.EventTracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 对话列表适配器
 */
public class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.TalkViewHolder> {
    /**
     * This is assigned in onCreateViewHolder, and the binding helpers rely on it, so it is set
     * only once a holder has been created.
     */
    public Context context;
    public List<AppMessage> messages;
    /**
     * 图片预览列表
     */
    public final ArrayList<ThumbViewInfo> thumbViewInfos = new ArrayList<>();
    /**
     * visibleRects, imageUrls and thumbViewInfos are filled in step by prepareThumbInfos, so index
     * i in each of them refers to the same image.
     */
    public final ArrayList<Rect> visibleRects = new ArrayList<>();
    /**
     * Holds the keys from buildReportKey that have already triggered an exposure event. It is
     * never cleared, so each key is reported at most once while this adapter lives.
     */
    public final Set<String> reportedKeys = new HashSet<>();
    public final List<String> imageUrls = new ArrayList<>();
    /**
     * Maps each URL to its index in imageUrls. Each preview overwrites the entries for its URLs,
     * and a URL that appears twice maps to its last index.
     */
    public final Map<String, Integer> indexByUrl = new TreeMap<>();

    /**
     * 设置消息列表（完全替换）
     */
    public void setMessages(List<AppMessage> messages) {
        // The given list is kept by reference, and prependMessages later inserts into that same
        // list. A null list gives zero items until prependMessages creates a new one.
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * 向数组前面添加数据
     */
    public void prependMessages(List<AppMessage> newMessages) {
        if (newMessages == null || newMessages.size() <= 0) return;

        if (messages == null) {
            messages = new ArrayList<>();
        }
        // New messages keep their own order ahead of the existing ones. For example, [c, d] with
        // [a, b] prepended becomes [a, b, c, d]. A full refresh also moves the extra last-row
        // padding to the right row.
        messages.addAll(0, newMessages);
        notifyDataSetChanged();
    }

    public List<AppMessage> getMessages() {
        return messages;
    }

    @NonNull
    @Override
    public TalkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent's context is captured here for the binding helpers that run later.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_talk, parent, false);
        return new TalkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TalkViewHolder holder, int position) {
        AppMessage message = messages.get(position);
        boolean isLeft = isFromOtherUser(message);

        // Padding, exposure and both link rows are handled before the side is chosen, so they
        // apply whichever bubble ends up visible.
        bindPadding(holder, position);
        reportExposure(message);
        bindLinkAction(holder.leftLinkLayout, holder.leftLinkDivider, holder.leftLinkText, message);
        bindLinkAction(holder.rightLinkLayout, holder.rightLinkDivider, holder.rightLinkText, message);

        if (isLeft) {
            holder.leftBubble.setVisibility(View.VISIBLE);
            holder.rightBubble.setVisibility(View.GONE);
            holder.leftAvatar.setVisibility(View.VISIBLE);
            holder.rightAvatar.setVisibility(View.GONE);
            holder.leftTime.setVisibility(View.VISIBLE);
            holder.rightTime.setVisibility(View.GONE);

            holder.leftContent.setText(message.getMessage());
            if (TextUtils.isEmpty(message.getTitle())) {
                holder.leftTitle.setVisibility(View.GONE);
            } else {
                holder.leftTitle.setVisibility(View.VISIBLE);
                holder.leftTitle.setText(message.getTitle());
            }
            holder.leftTime.setText(TimeFormatter.formatSmartDate(message.getCreateTime()));
            ImageLoader.getInstance().loadPlaceholder(context, message.getFromUserCoverImg(), holder.leftAvatar);

            // Left-side messages never show images. The early return skips bindImageGrid, so
            // hiding the grid here clears what a recycled holder may still show.
            holder.imageGrid.setVisibility(View.GONE);
            return;
        }

        holder.rightBubble.setVisibility(View.VISIBLE);
        holder.leftBubble.setVisibility(View.GONE);
        holder.leftAvatar.setVisibility(View.GONE);
        holder.rightAvatar.setVisibility(View.VISIBLE);
        holder.leftTime.setVisibility(View.GONE);
        holder.rightTime.setVisibility(View.VISIBLE);

        holder.rightContent.setText(message.getMessage());
        if (TextUtils.isEmpty(message.getTitle())) {
            holder.rightTitle.setVisibility(View.GONE);
        } else {
            holder.rightTitle.setVisibility(View.VISIBLE);
            holder.rightTitle.setText(message.getTitle());
        }
        holder.rightTime.setText(TimeFormatter.formatSmartDate(message.getCreateTime()));
        ImageLoader.getInstance().loadPlaceholder(context, message.getFromUserCoverImg(), holder.rightAvatar);
        bindImageGrid(holder.imageGrid, message.getImageList());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for both a null list and an empty list.
        return (messages != null && messages.size() != 0) ? messages.size() : 0;
    }

    public final boolean isFromOtherUser(AppMessage message) {
        // A message goes left only when its sender id differs from the signed-in account's id and
        // its author flag is not 1. Messages from the current user, or with author flag 1, go
        // right.
        return message.getFromUserId() != AccountManager.getInstance().getAccount().getUserId()
                && message.getAuthorFlag() != 1;
    }

    public final void bindPadding(TalkViewHolder holder, int position) {
        int topPadding = DisplayUtils.dp2px(context, 25.0F);
        // Every row gets 25dp of top padding. Only the last row also gets 25dp at the bottom,
        // which spaces the end of the list.
        int bottomPadding = (position == getItemCount() - 1)
                ? DisplayUtils.dp2px(context, 25.0F)
                : 0;
        holder.leftBubble.setPadding(0, topPadding, 0, bottomPadding);
        holder.rightBubble.setPadding(0, topPadding, 0, bottomPadding);
    }

    public final void reportExposure(AppMessage message) {
        String pageModule = message.getPageModule();
        if (TextUtils.isEmpty(pageModule)) {
            return;
        }
        String key = buildReportKey(message);
        // Set.add returns false for a key that is already present. Two messages that match in all
        // six key fields therefore share one key and are reported once.
        if (!reportedKeys.add(key)) {
            return;
        }
        // The message's page module is sent as the page name of the view event.
        EventTracker.trackPageViewSimple(context, pageModule, null);
    }

    public final void bindLinkAction(View linkLayout, View linkDivider, TextView linkTextView, AppMessage message) {
        if (linkLayout == null || linkDivider == null || linkTextView == null) {
            return;
        }

        // The link row is reset first because holders are recycled. Without this, a previous
        // message's link could stay visible and clickable.
        linkLayout.setOnClickListener(null);
        linkLayout.setClickable(false);
        linkLayout.setVisibility(View.GONE);
        linkDivider.setVisibility(View.GONE);

        String linkUrl = message.getLinkURL();
        // A link is shown only when the message has a link action and its URL passes the
        // ProtocolExecutor scheme check. The link text must also be non-empty.
        if (!message.hasLinkAction() || !ProtocolExecutor.isZhScheme(linkUrl)) {
            return;
        }

        String linkText = message.getLinkText();
        if (TextUtils.isEmpty(linkText)) {
            return;
        }

        linkTextView.setText(linkText);
        linkDivider.setVisibility(View.VISIBLE);
        linkLayout.setVisibility(View.VISIBLE);
        linkLayout.setClickable(true);
        // The lambda captures the message and URL of this bind, so a tap acts on the message shown
        // in the row.
        linkLayout.setOnClickListener(view -> onLinkClick(message, linkUrl, view));
    }

    @SensorsDataInstrumented
    private void onLinkClick(AppMessage message, String linkUrl, View view) {
        // The click event is tracked first, then ProtocolExecutor handles the URL, and then the
        // view click is reported to autotrack.
        trackPageModule(view.getContext(), message);
        ProtocolExecutor.execute(view.getContext(), linkUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void trackPageModule(Context context, AppMessage message) {
        String pageModule = message.getPageModule();
        if (TextUtils.isEmpty(pageModule)) {
            return;
        }
        EventTracker.trackClickEvent(context, null, pageModule, null);
    }

    public final String buildReportKey(AppMessage message) {
        // Joins create time, page module, title, body, sender and recipient with underscores, and
        // a null becomes an empty string. For example, time 100, module "m", null title, body
        // "hi", sender 1 and recipient 2 give "100_m__hi_1_2".
        return message.getCreateTime() + "_"
                + emptyIfNull(message.getPageModule()) + "_"
                + emptyIfNull(message.getTitle()) + "_"
                + emptyIfNull(message.getMessage()) + "_"
                + message.getFromUserId() + "_"
                + message.getToUserId();
    }

    public final String emptyIfNull(String value) {
        return value == null ? "" : value;
    }

    public final void bindImageGrid(NoScrollGridView noScrollGridView, List<String> imageList) {
        if (imageList != null && imageList.size() > 0) {
            noScrollGridView.setVisibility(View.VISIBLE);
            // A new image adapter is built on every bind from this message's image list.
            final BaseListAdapter<String> imageAdapter = new SingleImageAdapter(context, R.layout.item_gridview);
            imageAdapter.setItems(imageList);
            noScrollGridView.setAdapter(imageAdapter);
            noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // imageList is the list captured in this bind, so position indexes the same
                    // list that fills the grid.
                    openPhotoPreview(imageList, parent, position);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        } else {
            // The listener is removed so that a recycled grid does not keep the previous message's
            // handler.
            noScrollGridView.setVisibility(View.GONE);
            noScrollGridView.setOnItemClickListener(null);
        }
    }

    public final void openPhotoPreview(List<String> list, AdapterView parent, int pos) {
        // Any exception in building or opening the preview, such as a failed cast when the context
        // is not an Activity, is printed and no preview opens.
        try {
            prepareThumbInfos(list, parent);
            // The index counts only non-empty URLs. With ["a", "", "b"], tapping position 2 ("b")
            // gives index 1 because the empty entry is skipped.
            int index = indexByUrl.get(list.get(pos));
            PhotoActivity.startActivity((Activity) context, thumbViewInfos, index);
            ((Activity) context).overridePendingTransition(0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void prepareThumbInfos(List<String> list, AdapterView parent) {
        // All three parallel collections are cleared before each rebuild, so they describe only
        // the grid that was tapped.
        imageUrls.clear();
        thumbViewInfos.clear();
        visibleRects.clear();
        for (int i = 0, size = list.size(); i < size; i++) {
            // An empty URL is skipped entirely and adds no rect, which keeps the three collections
            // aligned.
            if (!TextUtils.isEmpty(list.get(i))) {
                imageUrls.add(list.get(i));
                thumbViewInfos.add(new ThumbViewInfo(list.get(i)));
            } else {
                continue;
            }
            Rect bounds = new Rect();
            // Grid child i is read for list entry i. When the child is missing or has no img view,
            // an empty Rect is kept as that image's bounds.
            View itemView = parent.getChildAt(i);
            if (itemView != null) {
                ImageView thumbView = itemView.findViewById(R.id.img);
                if (thumbView != null) {
                    // Fills bounds with the thumbnail's visible area in screen coordinates, which
                    // the preview then receives through the thumb info.
                    thumbView.getGlobalVisibleRect(bounds);
                }
            }
            visibleRects.add(bounds);
        }
        // The second pass runs once the filtered list is complete, assigning each URL its final
        // index and its bounds.
        for (int i = 0, size = imageUrls.size(); i < size; i++) {
            indexByUrl.put(imageUrls.get(i), i);
            thumbViewInfos.get(i).setBounds(visibleRects.get(i));
        }
    }

    /**
     * Looks up both bubble sides once per inflated view. Ids missing from item_talk leave fields
     * null, which bindLinkAction checks for the link views.
     */
    public static class TalkViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout leftBubble;
        public RelativeLayout rightBubble;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
        public TextView leftTitle;
        public TextView leftTime;
        public TextView rightTime;
        public TextView leftContent;
        public TextView rightContent;
        public TextView rightTitle;
        public TextView leftLinkText;
        public TextView rightLinkText;
        public View leftLinkDivider;
        public View rightLinkDivider;
        public View leftLinkLayout;
        public View rightLinkLayout;
        public NoScrollGridView imageGrid;

        public TalkViewHolder(View itemView) {
            super(itemView);
            leftBubble = itemView.findViewById(R.id.left_layout);
            leftLinkLayout = itemView.findViewById(R.id.left_link_layout);
            leftLinkDivider = itemView.findViewById(R.id.left_link_divider);
            leftLinkText = itemView.findViewById(R.id.tv_leftlink);
            leftTitle = itemView.findViewById(R.id.tv_lefttitle);
            leftTime = itemView.findViewById(R.id.tv_lefttime);
            leftContent = itemView.findViewById(R.id.tv_leftcontent);
            leftAvatar = itemView.findViewById(R.id.cv_leftavatar);

            rightBubble = itemView.findViewById(R.id.right_layout);
            rightLinkLayout = itemView.findViewById(R.id.right_link_layout);
            rightLinkDivider = itemView.findViewById(R.id.right_link_divider);
            rightLinkText = itemView.findViewById(R.id.tv_rightlink);
            rightTitle = itemView.findViewById(R.id.tv_righttitle);
            rightTime = itemView.findViewById(R.id.tv_righttime);
            rightContent = itemView.findViewById(R.id.tv_rightcontent);
            rightAvatar = itemView.findViewById(R.id.cv_rightavatar);

            imageGrid = itemView.findViewById(R.id.noScrollgridview);
        }
    }
}
