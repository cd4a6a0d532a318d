/*
 * Shows the search filter panel, with a container of filter groups and two buttons, reset and OK.
 * Both buttons report to this fragment's onClick. Reset walks the container, resets every filter
 * group view in it and clears selectedFilters. OK hands that map to the registered listener, if
 * there is one.
 */
package com.telsavo.reader.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索-筛选
 */
public class SearchFiltrateFragment extends BaseFragment {

    public LinearLayout typeContainer;

    public OnFiltrateListener filtrateListener;

    /**
     * The listener receives this same map instance, not a copy, so a later reset also clears any
     * reference the listener kept.
     */
    public final Map<String, String> selectedFilters = new HashMap<>();

    /**
     * 初始化界面
     */
    public final void initViews(View view) {
        typeContainer = view.findViewById(R.id.layout_container);

        Button mResetBtn = view.findViewById(R.id.btn_reset);
        Button mOkBtn = view.findViewById(R.id.btn_ok);
        // The fragment itself is the click listener, and it routes both buttons through onClick.
        mResetBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }

    /**
     * 重置
     */
    public void resetFilters() {
        int nums = typeContainer.getChildCount();
        View child;
        for (int i = 0; i < nums; i++) {
            child = typeContainer.getChildAt(i);
            // Only SearchFiltrateTypeView children are reset. Any other child in the container is
            // skipped.
            if (child instanceof SearchFiltrateTypeView) {
                SearchFiltrateTypeView typeView = (SearchFiltrateTypeView) child;
                typeView.reset();
            }
        }
        selectedFilters.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createView(R.layout.common_activity_search_filtrate, 2, container);
        // Must run before any reset, since resetFilters reads typeContainer, which is set here.
        initViews(contentView);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btn_reset) {
            resetFilters();
        } else if (vid == R.id.btn_ok) {
            // Without a listener, OK does nothing beyond tracking the click.
            if (filtrateListener != null) {
                filtrateListener.onFiltrate(selectedFilters);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnFiltrateListener {
        /**
         * 筛选
         *
         * @param filters 筛选参数
         */
        void onFiltrate(Map<String, String> filters);
    }
}
