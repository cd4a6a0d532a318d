/*
 * Binds the views of a second-level row in the batch list: title, status text, icon, count and
 * progress bar. Two tappable areas, the type frame and the status strip, both report to the
 * listener inherited from BatchViewHolder. Each passes the tapped view and getLayoutPosition(), so
 * the view is the only thing that tells the two areas apart. The listener is read at click time,
 * so setListener may be called after construction.
 */
package com.telsavo.reader.ui.batch2download.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;

/**
 * 批量管理二级ViewHolder
 */

public class ChildBatchViewHolder extends BatchViewHolder {
    public TextView titleView;
    public TextView statusView;
    public ImageView iconView;

    public TextView countView;
    public ProgressBar progressBar;

    public ChildBatchViewHolder(View itemView) {
        super(itemView);

        titleView = itemView.findViewById(R.id.tv_title);
        statusView = itemView.findViewById(R.id.tv_status);
        // Only kept as a local because it serves just as a click target.
        FrameLayout llType = itemView.findViewById(R.id.ll_type);
        iconView = itemView.findViewById(R.id.iv_icon);
        countView = itemView.findViewById(R.id.tv_epub_count);
        progressBar = itemView.findViewById(R.id.pb_progress);
        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != listener) {
                    // getLayoutPosition is read when the tap happens, so it reflects the row's
                    // place as of the latest layout pass.
                    listener.onItemClick(v, getLayoutPosition());
                }
                // Tracking runs on every click, whether or not a listener has been set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        LinearLayout llStatus = itemView.findViewById(R.id.ll_status);
        llStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(v, getLayoutPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
