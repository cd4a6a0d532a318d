/*
 * Opens the red packet center and hosts RedPacketCenterFragment in it. startActivity puts a red
 * packet id into the launch bundle under jumpRedPacketIdKey. initData reads that id back and hands
 * it to the fragment, with isLoadData set to true.
 */
package com.telsavo.reader.ui.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.friendscircle.activity.BaseCircleActivity;

import app.util4.ActivityNavigator;

/**
 * 红包中心：活动界面 入口类
 */
public class RPCenterActivity extends BaseCircleActivity {
    /**
     * One key names the id in the launch bundle, in the intent read and in the fragment arguments.
     */
    public static String jumpRedPacketIdKey = "jump_red_packet_id";

    @SensorsDataInstrumented
    private void onCloseClicked(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public static void startActivity(Context activityContext, int jumReadId) {
        Bundle bundle = new Bundle();
        bundle.putInt(jumpRedPacketIdKey, jumReadId);
        ActivityNavigator.start(activityContext, RPCenterActivity.class, bundle);
    }

    @Override
    public void initTitleBar() {
        setContentLayout(R.layout.activity_red_packet_center, 9);
        setLeftButton("红包中心", R.drawable.back, -1);
    }

    @Override
    public void initViews() {
        // The back arrow closes the center; the click is tracked after finish is called.
        findViewById(R.id.iv_left).setOnClickListener(v -> onCloseClicked(v));
    }

    @Override
    public void initData() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_red_packet_center);
        // When the fragment manager has restored a fragment after recreation, no second one is
        // added, and the restored fragment keeps its earlier arguments.
        if (fragment == null) {
            fragment = RedPacketCenterFragment.newInstanceDefault();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isLoadData", true);
            // 接收红包ID
            bundle.putInt(jumpRedPacketIdKey, getRedPacketIdFromIntent());
            fragment.setArguments(bundle);
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_red_packet_center, fragment)
                    .commit();
        }
    }

    // 从 Intent 获取红包ID
    public final int getRedPacketIdFromIntent() {
        // Returns 0 when there is no intent or no id extra.
        return getIntent() != null ? getIntent().getIntExtra(jumpRedPacketIdKey, 0) : 0;
    }
}
