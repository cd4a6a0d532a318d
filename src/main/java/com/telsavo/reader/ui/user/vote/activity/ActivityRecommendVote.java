/*
 * Hosts the recommend-vote detail fragment under a header with a back button and a right-hand
 * explanation button. The back button closes the screen, and the right button opens the help page
 * in the shared web-view activity. A page view is recorded on every onCreate.
 */
package com.telsavo.reader.ui.user.vote.activity;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.user.vote.fragment.FragmentRecommendVote;

import analytics.events.EventTracker;

/**
 * 推荐票明细
 */
public class ActivityRecommendVote extends BaseActivity {

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.header_title_left_button) {
            finish();
        } else if (id == R.id.header_title_button_right_button) {
            ActivityCommonWebView.startWithUrl(this, "https://help.example/app/faq");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createContentView(R.layout.activity_recommend_vote, 9);
        setRightButton(getString(R.string.vote_desc_title), R.drawable.btn_back_selector, "说明");
        // Add the first fragment
        if (savedInstanceState == null) {
            // This runs only on first creation, because after recreation the fragment manager
            // restores the old fragment, and adding another would stack a second copy;
            // commitAllowingStateLoss lets the commit go through even after state has been saved.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_vote_message_main, FragmentRecommendVote.newInstance())
                    .commitAllowingStateLoss();
        }

        EventTracker.trackPageViewSimple(context, "monthTicketRecord", null);
    }
}
