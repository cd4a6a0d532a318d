/*
 * Shows CPU samples as two scrolling line charts: a single-line usage chart and a two-line jiffies
 * chart. When the view is created, the charts are built into their layout containers. The fragment
 * then attaches itself to a RecordListPresenter and asks it for records, and the presenter answers
 * through showRecords, which hands the same list to both charts. The presenter is detached in
 * onDestroyView, and the annotated lifecycle overrides only forward events to FragmentTrackHelper.
 */
package com.telsavo.performance.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.performance.R;

import app.performance.cpu.CpuSample;
import app.performance.presenter.RecordListPresenter;
import app.performance.view.RecordListView;

import java.util.List;

public class CpuChartFragment extends Fragment implements RecordListView {

    public ScrollLineChartView usageChart;
    public ScrollLineChartView jiffiesChart;
    public final RecordListPresenter<RecordListView> presenter = new RecordListPresenter<>();


    /**
     * Both charts fit 50 points across. The usage chart (type 1) starts from a 0 to 100 y range,
     * and the jiffies chart (type 2, two values per sample) starts from 100 to 1000; incoming data
     * can only widen these ranges.
     */
    public final void initCharts(View view) {
        LinearLayout leftLayout = view.findViewById(R.id.usage_chart_container);
        LinearLayout rightLayout = view.findViewById(R.id.jiffies_chart_container);
        usageChart = new ScrollLineChartView(getActivity());
        usageChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        usageChart.setType(1);
        usageChart.setxName("时间(s)");
        usageChart.setyName("CPU(%)");
        usageChart.setyMinValue(0.0);
        usageChart.setyMaxValue(100.0);
        usageChart.setxCapacity(50);


        jiffiesChart = new ScrollLineChartView(getActivity());
        jiffiesChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        jiffiesChart.setType(2);
        jiffiesChart.setxName("时间(s)");
        jiffiesChart.setyName("Jiffies");
        jiffiesChart.setyMinValue(100.0);
        jiffiesChart.setyMaxValue(1000.0);
        jiffiesChart.setxCapacity(50);


        leftLayout.addView(usageChart);
        rightLayout.addView(jiffiesChart);
    }

    public final void loadData() {
        presenter.loadRecords();
    }

    @Override
    public void showRecords(List<CpuSample> records) {
        if (records.isEmpty()) {
            return;
        }
        usageChart.setDatas(records);
        jiffiesChart.setDatas(records);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cpu_chart, container, false);
        // initCharts has to run before attachAndLoad, because showRecords writes into both charts
        // and a reply before they exist would hit null fields.
        initCharts(view);
        attachAndLoad();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the attach in attachAndLoad, so each created view has one attach and one
        // detach.
        presenter.detachView();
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

    /**
     * Attaching first registers this view before loadRecords is asked for data.
     */
    public final void attachAndLoad() {
        presenter.attachView(this);
        loadData();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
