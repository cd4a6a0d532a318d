/*
 * Binds the views of a first-level group row in the batch list: icon, title, subtitle, count,
 * arrow and progress bar. Taps on the title row and on the count frame both go to the listener
 * inherited from BatchViewHolder with getLayoutPosition(). The listener can tell the two areas
 * apart only by the view it receives. A missing listener just skips the callback, while the tap is
 * still tracked.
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
 * 批量管理一级ViewHolder
 */

public class GroupBatchViewHolder extends BatchViewHolder {
    public ImageView iconView;
    public TextView subtitleView;
    public TextView titleView;
    public TextView countView;
    public ImageView arrowView;
    public ProgressBar progressBar;

    public GroupBatchViewHolder(View itemView) {
        super(itemView);
        // llTitle and llEpubCount stay local because they are needed only to attach the click
        // handlers below.
        LinearLayout llTitle = itemView.findViewById(R.id.ll_title);
        titleView = itemView.findViewById(R.id.tv_group_title);
        subtitleView = itemView.findViewById(R.id.tv_subtitle);
        FrameLayout llEpubCount = itemView.findViewById(R.id.ll_epub_count);

        countView = itemView.findViewById(R.id.tv_group_epub_count);

        arrowView = itemView.findViewById(R.id.iv_arrow);

        iconView = itemView.findViewById(R.id.iv_group_icon);

        progressBar = itemView.findViewById(R.id.pb_group_progress);

        llEpubCount.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (null != listener) {
                    // The position is read when the tap happens, not at bind time, so it follows
                    // the row after items move.
                    listener.onItemClick(v, getLayoutPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        llTitle.setOnClickListener(new View.OnClickListener() {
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
