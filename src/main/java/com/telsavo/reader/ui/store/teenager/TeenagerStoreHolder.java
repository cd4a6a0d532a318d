/*
 * Shows one book row with a cover, name and description, and opens the book when the row is
 * tapped. bind stores the book as the row view's tag, and onClick reads the book ID from that tag.
 * The cover URL is kept under a separate tag on the image view, so a recycled row that gets the
 * same URL is not loaded again.
 */
package com.telsavo.reader.ui.store.teenager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.TeenagerStoreBean;
import com.telsavo.reader.system.TelsaVoApp;

import app.reader.page.BookOpener;
import app.util4.ClickUtils;
import app.util4.ImageLoader;

public class TeenagerStoreHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final ImageView coverView;
    public final TextView nameView;
    public final TextView descView;

    public TeenagerStoreHolder(View itemView) {
        super(itemView);
        coverView = (ImageView) itemView.findViewById(R.id.iv_similar_book_cover);
        nameView = (TextView) itemView.findViewById(R.id.tv_similar_book_name);
        descView = (TextView) itemView.findViewById(R.id.tv_similar_book_description);

        // The holder is its own click listener; onClick finds the book through the tag that bind
        // sets.
        itemView.setOnClickListener(this);
    }

    public void bind(TeenagerStoreBean.Book item) {
        // A null item, such as the head entry, leaves the row as it is.
        if (null == item) {
            return;
        }
        // onClick reads this tag to get the book ID.
        itemView.setTag(item);
        loadCover(item);
        bindName(item);
        bindDescription(item);
    }

    public final void loadCover(TeenagerStoreBean.Book item) {
        String url = item.getImageUrl();
        // A cover URL that equals the stored tag means this view already shows that image, so
        // loading is skipped.
        String tag = (String) coverView.getTag(R.id.position_find_view_by_id);
        if (null != tag && tag.equals(url)) {
            return;
        }
        ImageLoader.getInstance()
                .loadRoundedImage(TelsaVoApp.mApp,
                        coverView, url,
                        2);
        // The tag is stored after the load request, so the next bind with the same URL returns
        // early.
        coverView.setTag(R.id.position_find_view_by_id, url);
    }

    public final void bindName(TeenagerStoreBean.Book item) {
        nameView.setText(item.getBookName());
    }

    public final void bindDescription(TeenagerStoreBean.Book item) {
        descView.setText(item.getDescription());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Taps within 500 ms of the last one are tracked but otherwise ignored.
        if (ClickUtils.isFastClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // A row that was never bound to a book has no Book tag and does nothing.
        if (v.getTag() == null || !(v.getTag() instanceof TeenagerStoreBean.Book)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The row's context must be an Activity, or this cast throws ClassCastException.
        BookOpener.openBook((Activity) v.getContext(),
                ((TeenagerStoreBean.Book) v.getTag()).getBookId(),
                false, true,
                "TeenagerStoreHolder -> onClick", null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
