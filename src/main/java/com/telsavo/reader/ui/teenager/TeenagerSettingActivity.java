/*
 * Sets up a settings screen whose main view leads to jumpToLogin. From there a logged-out user
 * goes to the login flow, and a logged-in user goes to the password page in mode 4. The close id
 * finishes the activity, and the static launcher starts the screen through ActivityNavigator with
 * no extras.
 */
package com.telsavo.reader.ui.teenager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.base.BaseActivity;

import app.reader.core.account.AppUser;
import app.teenager.TeenagerManager;
import app.login.LoginHelper;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;

/**
 * 青少年模式设置activity
 */
public class TeenagerSettingActivity extends BaseActivity {

    /**
     * No extras are added, so this screen's behaviour depends only on the login state at click
     * time.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TeenagerSettingActivity.class);
        ActivityNavigator.INSTANCE.startActivity(context, intent);
    }


    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // A repeat click within the guard window is tracked and then ignored, so a double tap
        // cannot open login or the password page twice.
        if (ActivityUtils.isFastClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == 2131297035) {
            finish();
        } else if (id == 2131298344) {
            jumpToLogin();
        }
        // Reached by every handled click, so each click that is not filtered is tracked once here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(2131492996, 9, true);
        setRightButton("", 2131232109, "");
        findViewById(2131298344).setOnClickListener(this);
    }

    /**
     * A logged-out user is sent to login first. Only a logged-in user reaches openPasswordPage
     * with 4.
     */
    public final void jumpToLogin() {
        // The state is read fresh on each click. Nothing here reopens the password page after
        // login, so the user must tap again.
        if (!AppUser.getInstance().isLoggedIn()) {
            LoginHelper.getInstance().loginDefault(this);
        } else {
            TeenagerManager.openPasswordPage(this, 4);
        }
    }

}
