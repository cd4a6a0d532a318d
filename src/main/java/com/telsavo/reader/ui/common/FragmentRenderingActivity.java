/*
 * Hosts FragmentMyActivity in its own activity under a "my activities" back-button title. onCreate
 * inflates the layout, sets up the toolbar and then adds a new fragment into content_layout. The
 * close icon finishes the activity, and every click goes to the analytics click tracker.
 */
package com.telsavo.reader.ui.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityFragmentRenderingBinding;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.activitycenter.FragmentMyActivity;

public class FragmentRenderingActivity extends BaseActivity implements View.OnClickListener {

    public ActivityFragmentRenderingBinding binding;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        binding = ActivityFragmentRenderingBinding.inflate(LayoutInflater.from(this));
        setContentLayout(binding.getRoot(), 9, false);
        setLeftButton("我的活动", R.drawable.icon_back, -1);
        // Runs after setContentLayout because it looks up tv_activity_title and iv_close in the
        // content set just above.
        initToolbar();
        FragmentMyActivity fragment = new FragmentMyActivity();
        getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragment).commit();
    }

    public final void initToolbar() {
        TextView titleTv = findViewById(R.id.tv_activity_title);
        titleTv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        findViewById(R.id.iv_close).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
