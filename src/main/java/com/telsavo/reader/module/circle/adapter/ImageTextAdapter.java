/*
 * Binds the body of an image-and-text thread as rows of text followed by an optional image, hiding
 * each part when its value is empty. Setters configure the adapter before rows bind: type and
 * clickableLink decide whether web addresses become links, enableRefStyle shrinks and greys the
 * text, setListView supplies the width images stretch to, and setOnCopyListener receives long
 * presses on the text.
 */
package com.telsavo.reader.module.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.ImageText;
import com.telsavo.reader.view.FaceTextView;

import java.util.List;

import app.friends.adapter.BaseListAdapter;
import app.util4.ImageLoader;

/**
 * 图文帖正文：每行一段文字（text_content）和其后的一张图（image_content），图可缺。
 * type 1 为帖子正文，2 为引用的帖子；长按文字时交给复制回调。
 */
public class ImageTextAdapter extends BaseListAdapter<ImageText> {

    /**
     * 长按正文时调用，由页面复制全部文字。
     */
    public interface OnCopyListener {
        void onCopy();
    }

    private int type;
    /**
     * Links are turned on only when this is 1 and type is also 1, i.e. for a thread's own body.
     */
    private int clickableLink;
    /**
     * Once set by enableRefStyle it stays on for this adapter; nothing turns it off.
     */
    private boolean refStyle;
    private ListView listView;
    private OnCopyListener onCopyListener;

    public ImageTextAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 1 时正文里的网址可点。
     */
    public void setClickableLink(int clickableLink) {
        this.clickableLink = clickableLink;
    }

    /**
     * 引用样式：文字变小变灰。
     */
    public void enableRefStyle() {
        refStyle = true;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setOnCopyListener(OnCopyListener listener) {
        this.onCopyListener = listener;
    }

    public void setData(List<ImageText> data) {
        setItems(data);
    }

    public List<ImageText> getData() {
        return getItems();
    }

    @Override
    public void bindView(int position, View convertView) {
        ImageText item = getItem(position);
        FaceTextView textView = ViewCache.findView(convertView, R.id.text_content);
        ImageView imageView = ViewCache.findView(convertView, R.id.image_content);
        // Null or empty content hides the text view, so the row shows only its image.
        if (TextUtils.isEmpty(item.getContent())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            // Reference rows get 13sp grey text; the size and colour are changed only in this
            // branch.
            if (refStyle) {
                textView.setTextSize(13);
                textView.setTextColor(Color.parseColor("#8D8E91"));
            }
            // The mask is set before the text because Linkify auto-link masks take effect on text
            // set afterwards.
            if (type == 1 && clickableLink == 1) {
                textView.setAutoLinkMask(Linkify.WEB_URLS);
            }
            textView.setMentionText(item.getContent(), null, null);
        }
        // The listener is attached even when the text is hidden; returning true consumes the long
        // press.
        textView.setOnLongClickListener(v -> {
            if (onCopyListener != null) {
                onCopyListener.onCopy();
            }
            return true;
        });
        if (TextUtils.isEmpty(item.getImageUrl())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            // Takes the host list's width once it has been laid out; before layout, getWidth() is
            // 0 and the image keeps its layout width.
            int width = listView != null && listView.getWidth() > 0 ? listView.getWidth() : 0;
            if (width > 0) {
                // Stretches the image to the full list width, e.g. a list 1080 pixels wide gives
                // an image 1080 pixels wide.
                imageView.getLayoutParams().width = width;
            }
            ImageLoader.getInstance().load(context, imageView, item.getImageUrl(), R.drawable.loading_img);
        }
    }
}
