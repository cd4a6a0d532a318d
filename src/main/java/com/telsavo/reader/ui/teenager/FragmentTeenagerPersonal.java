/*
 * Sets up a fragment that inflates its layout and routes five views to its own onClick. Two of the
 * views open TeenagerManager's password page, with modes 6 and 1. The other three open the common
 * web view on one of three agreement URLs. loadData does nothing until onCreateView has set
 * created and the fragment is user-visible, and then it only raises hidden once.
 */
package com.telsavo.reader.ui.teenager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.BaseSlidingFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import analytics.events.UrlConfig;
import app.teenager.TeenagerManager;
import com.telsavo.reader.utils.ActivityUtils;

/**
 * 个人界面
 */
public class FragmentTeenagerPersonal extends BaseSlidingFragment {

    /**
     * Assigned in onCreateView, and bindClickListeners reads it, so binding must come after
     * createView.
     */
    public View rootView;

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {

        // When isFastClick(500) reports a repeat click, the click is only tracked and nothing
        // opens.
        if (ActivityUtils.isFastClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == 2131298344) {
            TeenagerManager.openPasswordPage(getActivity(), 6);
        } else if (id == 2131299074) {
            TeenagerManager.openPasswordPage(getActivity(), 1);
        } else if (id == 2131296286) {
            ActivityCommonWebView.startWithUrl(getActivity(), UrlConfig.USER_AGREEMENT_URL);
        } else if (id == 2131296287) {
            ActivityCommonWebView.startWithUrl(getActivity(), UrlConfig.PRIVACY_AGREEMENT_URL);
        } else if (id == 2131296288) {
            ActivityCommonWebView.startWithUrl(getActivity(), UrlConfig.TEENAGER_AGREEMENT_URL);
        }
        // Every path ends here, including an id that no branch matches, so each handled click is
        // tracked exactly once.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = createView(2131493192, 3, container, true);
        bindClickListeners();
        // created is raised only after the listeners are bound, so loadData never acts on a
        // half-built view.
        created = true;
        return rootView;
    }

    @Override
    public void loadData() {
        // Both flags must hold. hidden is set once and never cleared here, so later calls change
        // nothing.
        if (created && userVisible) {
            if (!hidden) {
                hidden = true;
            }
        }

    }

    /**
     * These ids must stay in step with the branches in onClick, because a view that is not
     * registered here never reaches it.
     */
    public final void bindClickListeners() {
        rootView.findViewById(2131298344).setOnClickListener(this);
        rootView.findViewById(2131299074).setOnClickListener(this);
        rootView.findViewById(2131296288).setOnClickListener(this);
        rootView.findViewById(2131296287).setOnClickListener(this);
        rootView.findViewById(2131296286).setOnClickListener(this);
    }

}
