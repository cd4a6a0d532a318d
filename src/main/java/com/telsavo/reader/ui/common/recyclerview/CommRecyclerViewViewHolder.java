/*
 * Base row holder: subclasses fill the row in bindData and may override the empty onRecycle hook.
 * The inherited click handler does nothing but report the clicked view to the Sensors Data click
 * tracker, so overrides should call super to keep that tracking.
 */
package com.telsavo.reader.ui.common.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class CommRecyclerViewViewHolder<D> extends RecyclerView.ViewHolder implements  View.OnClickListener{


    public CommRecyclerViewViewHolder(View itemView) {
        super(itemView);
    }

    public void onRecycle(){
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public abstract void bindData(D data, int position, int item);
}
