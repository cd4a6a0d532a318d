/*
 * Provides the shell shared by the preference screens. It inflates a frame layout, sends each
 * subclass's setContentView into its container, and picks a title mode from the stored
 * showTitleType value: back button when it is 1, logo and close otherwise. Subclasses call
 * submitPreference, which stores the type locally, posts it through ReaderApi, and routes the
 * outcome to onSaveResult. onSaveResult toasts and navigates to the main screen only when category
 * ids were sent. onCreate must run initBaseViews before initTitleMode, since the latter reads
 * logoView and closeView.
 */
package com.telsavo.reader.ui.common.preference;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.SavePreferenceBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.home.ActivityMain;

import app.event.CustomToastEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.preference.HomeManager;
import app.home.task.ReadingPreferenceUtil;
import app.util4.ActivityNavigator;
import app.util4.PrefsHelper;
import app.util4.ScreenUtils;
import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Subclasses supply closePreferences and can override isTitleVisible to show the logo and close
 * button.
 */
public abstract class ActivityReadingPreferencesBase extends BaseActivity {
    public LinearLayout contentContainer;
    public View closeView;
    public ImageView logoView;

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public static void saveShowTitleType(Context context, int type) {
        // Written under the same key getShowTitleType reads; isLaunchMode treats 0 as launch mode,
        // and 1 selects back mode.
        PrefsHelper.put(context, "showTitleType", type);
    }

    /**
     * Static bridge that lets the anonymous API callback reach the instance method.
     */
    public static void notifySaveResult(ActivityReadingPreferencesBase base, String message, TaskToastTips tips, String categoryIds) {
        base.onSaveResult(message, tips, categoryIds);
    }

    public static int getShowTitleType(Context context) {
        // 1 is passed as the default, and in initTitleMode that value means back mode.
        return (Integer) PrefsHelper.get(context, "showTitleType", 1);
    }

    @SensorsDataInstrumented
    private void onCloseViewClick(View view) {
        closePreferences();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void savePreference(int type, String categoryIds) {
        // The local preference is written before the request, so it stays stored even when the
        // request fails.
        ReadingPreferenceUtil.setReadingIntPref(this, type);
        ReaderApi.savePreference(type, categoryIds, new LegacyApiCallback<ZHResponse<SavePreferenceBean>>() {
            @Override
            public void onError(Throwable th) {
                // Network errors and unsuccessful responses both report the same failure message
                // with no tips.
                ActivityReadingPreferencesBase.notifySaveResult(ActivityReadingPreferencesBase.this, "阅读偏好设置失败", null, categoryIds);
            }

            @Override
            public void onSuccess(ZHResponse<SavePreferenceBean> zHResponse) {
                if (!isSuccess(zHResponse)) {
                    ActivityReadingPreferencesBase.notifySaveResult(ActivityReadingPreferencesBase.this, "阅读偏好设置失败", null, categoryIds);
                    return;
                }
                TaskToastTips taskToastTips = null;
                // With a missing result the tips stay null, and onSaveResult falls back to a plain
                // toast.
                if (zHResponse.getResult() != null) {
                    taskToastTips = zHResponse.getResult().getTaskTips();
                }
                ActivityReadingPreferencesBase.notifySaveResult(ActivityReadingPreferencesBase.this, "保存成功", taskToastTips, categoryIds);
            }
        });
    }

    public void showBackMode() {
        showBackButton();
        // The close button is hidden so back is the only exit offered.
        this.closeView.setVisibility(View.GONE);
    }

    public final void showBackButton() {
        View findViewById = findViewById(R.id.iv_back);
        findViewById.setVisibility(View.VISIBLE);
        findViewById.setOnClickListener(view -> onBackClick(view));
        findViewById(2131300112).setVisibility(View.VISIBLE);
        this.logoView.setVisibility(View.INVISIBLE);
    }

    /**
     * The condition reduces to saving when categoryIds is non-empty, or when it is empty and
     * showTitleType is 0; for example, "" with type 1 saves nothing.
     */
    public void submitPreference(int type, String categoryIds) {
        if ((TextUtils.isEmpty(categoryIds) && getShowTitleType(this.context) == 0) || !TextUtils.isEmpty(categoryIds)) {
            savePreference(type, categoryIds);
        }
    }

    public final void onSaveResult(String message, @Nullable TaskToastTips tips, String categoryIds) {
        // An empty categoryIds gives no feedback and no navigation; tips, when present, are posted
        // as an EventBus toast event instead of shown directly.
        if (!TextUtils.isEmpty(categoryIds)) {
            if (tips != null) {
                EventBus.getDefault().post(new CustomToastEvent(tips.getDesc(), tips.getIcon(), "subscriber_activity_main"));
            } else {
                ToastUtils.show(this.context, message);
            }
            goToMain();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initBaseViews(2131492975);
        initTitleMode();
    }

    @Override
    public void setContentView(int layoutId) {
        // Inflates into contentContainer, so it must not be called before initBaseViews assigns
        // that container.
        LayoutInflater.from(this).inflate(layoutId, this.contentContainer, true);
    }

    public final void initBaseViews(int layoutId) {
        setContentLayout(layoutId, 9);
        this.logoView = (ImageView) findViewById(2131297648);
        this.contentContainer = (LinearLayout) findViewById(2131297957);
        this.closeView = findViewById(2131296607);
        this.closeView.setOnClickListener(view -> onCloseViewClick(view));
        ((ImageView) findViewById(2131297778)).setColorFilter(ScreenUtils.getColor(2131100072), PorterDuff.Mode.SRC_IN);
    }

    public final void initTitleMode() {
        // Type 1 forces back mode whatever isTitleVisible returns; otherwise logo and close become
        // visible only when the subclass returns true.
        if (getShowTitleType(this.context) == 1) {
            showBackMode();
        } else if (isTitleVisible()) {
            this.logoView.setVisibility(View.VISIBLE);
            this.closeView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isLaunchMode() {
        // True only when the stored value is exactly 0; the default of 1 gives false.
        return getShowTitleType(this.context) == 0;
    }

    public void goToMain() {
        // Opens the main screen first, then calls openToReadBook.
        ActivityNavigator.openActivityWithSource(this.context, ActivityMain.class, "from_preferences_reading", 0);
        HomeManager.openToReadBook(this.context);
    }

    public abstract void closePreferences();

    public boolean isTitleVisible() {
        return false;
    }
}
