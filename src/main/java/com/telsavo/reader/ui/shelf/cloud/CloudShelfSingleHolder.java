/*
 * Binds one row of the cloud shelf in normal mode and routes its clicks to the adapter's
 * ActionListener. bindBook fills the cover, text and status, and it shows either the progress
 * container or the action container depending on hasReadRec. setClickListeners is called on every
 * bind and sets five click targets. Each target uses the listener and BookBean captured at that
 * bind. Each click handler also reports the click to the SensorsData tracker.
 */
package com.telsavo.reader.ui.shelf.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.ui.shelf.cloud.CloudShelfAdapter.ActionListener;

import app.util4.ImageLoader;

public class CloudShelfSingleHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView author;
    public TextView status;

    public LinearLayout progressContainer;
    public LinearLayout actionContainer;
    public TextView deleteButton;
    public TextView detailButton;
    public Context context;

    public CloudShelfSingleHolder(Context context, View view) {
        super(view);
        this.context = context;
        cover = (ImageView) view.findViewById(R.id.book_self_item_book_cover);
        title = (TextView) view.findViewById(R.id.book_shelf_item_book_name);
        author = (TextView) view.findViewById(R.id.item_cloud_shelf_author_tv);
        status = (TextView) view.findViewById(R.id.item_cloud_shelf_status_tv);

        progressContainer = (LinearLayout) view.findViewById(R.id.item_cloud_shelf_status_container_ll);
        actionContainer = (LinearLayout) view.findViewById(R.id.item_cloud_shelf_action_container_ll);
        deleteButton = (TextView) view.findViewById(R.id.del_btn);
        detailButton = (TextView) view.findViewById(R.id.btn_see_detail_btn);
    }

    /**
     * Skips the image load when the tag already holds this URL, so a recycled row for the same
     * book keeps its cover.
     */
    public final void loadCover(String coverUrl) {
        String tag = (String) cover.getTag(R.id.imageloader_uri);
        if (tag != null && coverUrl != null) Log.i("CloudShelfSingle", "tag: " + tag + ", url: " + coverUrl);
        if (tag == null || !tag.equals(coverUrl)) {
            ImageLoader.getInstance().loadRoundedImageNoListener(context, cover, coverUrl, 6);
            cover.setTag(R.id.imageloader_uri, coverUrl);
        }
    }

    /**
     * Both dispatch helpers ignore a null listener, so a holder bound before setListener is called
     * does nothing on click.
     */
    public final void dispatchBookDetail(ActionListener listener, BookBean bookInfo) {
        if (listener != null) {
            listener.onBookDetail(bookInfo);
        }
    }

    public final void dispatchBookOption(ActionListener listener, BookBean bookInfo) {
        if (listener != null) {
            listener.onBookOption(bookInfo);
        }
    }

    /**
     * Same status-text rules as the batch row. The chapter name is escaped before it goes into
     * HtmlCompat markup.
     */
    public void bindBook(BookBean bookInfo, String latestChapter, boolean hasReadRec) {
        loadCover(bookInfo.getPicUrl());
        title.setText(bookInfo.getName());
        author.setText(bookInfo.getAuthorName());
        if (TextUtils.isEmpty(latestChapter)) {
            if (hasReadRec) {
                status.setText("未阅读");
            } else {
                status.setText("无云端进度");
            }
        } else {
            status.setText(HtmlCompat.fromHtml("读至 <font color='#2D3035'>" + TextUtils.htmlEncode(latestChapter) + "</font>", HtmlCompat.FROM_HTML_MODE_LEGACY));
        }

        // The two containers swap visibility using INVISIBLE rather than GONE, so the hidden one
        // keeps its space and the row height stays the same.
        if (hasReadRec) {
            progressContainer.setVisibility(View.INVISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
        } else {
            progressContainer.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Routes clicks to three listener methods. The whole row calls onItemClick; the action
     * container and delete button call onBookOption; the progress container and detail button call
     * onBookDetail.
     */
    public void setClickListeners(ActionListener listener, BookBean bookInfo) {
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(bookInfo);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        actionContainer.setOnClickListener(v -> {
            onActionClick(listener, bookInfo, v);
        });
        deleteButton.setOnClickListener(v -> {
            onDeleteClick(listener, bookInfo, v);
        });
        detailButton.setOnClickListener(v -> {
            onDetailClick(listener, bookInfo, v);
        });
        progressContainer.setOnClickListener(v -> {
            onProgressClick(listener, bookInfo, v);
        });
    }

    @SensorsDataInstrumented
    private void onProgressClick(ActionListener listener, BookBean bookInfo, View v) {
        dispatchBookDetail(listener, bookInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onActionClick(ActionListener listener, BookBean bookInfo, View v) {
        dispatchBookOption(listener, bookInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDeleteClick(ActionListener listener, BookBean bookInfo, View v) {
        dispatchBookOption(listener, bookInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onDetailClick(ActionListener listener, BookBean bookInfo, View v) {
        dispatchBookDetail(listener, bookInfo);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
