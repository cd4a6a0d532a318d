/*
 * Shows request statistics read from the shared RequestTracker, with totals as text and success
 * against failure counts as a pie chart and a bar chart. onViewCreated looks up the views and then
 * fills them in refreshStats, so the figures are read once each time the view is created.
 */
package com.telsavo.nettools.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.nettools.R;

import g.t.k.dialog.RequestTracker;
import net.dramevan.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

public class NetRequestInfoFragment extends Fragment {

    public TextView trafficView, successView, latencyView, errorView;
    public NetBarChart barChart;
    public NetPieChart pieChart;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.k, container, false);
    }
    
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        refreshStats();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
    
  
    /**
     * Must run before refreshStats, which writes to every field set here.
     */
    public final void bindViews(View view) {
        trafficView = view.findViewById(R.id.X);
        TextView costView = view.findViewById(R.id.Y);
        successView = view.findViewById(R.id.W);
        latencyView = view.findViewById(R.id.Z);
        errorView = view.findViewById(R.id.V);

        barChart = view.findViewById(R.id.D);
        pieChart = view.findViewById(R.id.E);
    }
    
    public final void refreshStats() {
        int successCount =  RequestTracker.shared().getSuccessCount();
        int failCount = RequestTracker.shared().getFailCount();
        // successView receives the total count, trafficView the formatted elapsed time, and
        // latencyView and errorView the size-formatted latency and payload totals.
        successView.setText(String.valueOf(RequestTracker.shared().getTotalCount()));
        long totalElapsedTime = RequestTracker.shared().getElapsedTime();
        trafficView.setText(NetUtils.formatDuration(getContext(), totalElapsedTime));
        
        long latency = RequestTracker.shared().getTotalLatency();
        long payload = RequestTracker.shared().getTotalPayload();
        latencyView.setText(NetUtils.formatSize(latency));
        errorView.setText(NetUtils.formatSize(payload));

        List<NetPieChart.PieSlice> pieSlices = new ArrayList<>();
        Resources res = getResources();
        // A zero count adds no slice, so the pie gets an empty list when both counts are zero and
        // a single slice when only one is non-zero.
        if (successCount != 0) {
            pieSlices.add(new NetPieChart.PieSlice(res.getColor(R.color.c), successCount));
        }
        if (failCount != 0) {
            pieSlices.add(new NetPieChart.PieSlice(res.getColor(R.color.d), failCount));
        }
        pieChart.setData(pieSlices);

        // The bar chart gets both counts, zeros included, with the same success and failure
        // colours as the pie.
        barChart.setChartValues(successCount, getResources().getColor(R.color.c), failCount,
                getResources().getColor(R.color.d) );
    }

    /**
     * These lifecycle overrides only call super and then report the event to the analytics
     * auto-track helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
