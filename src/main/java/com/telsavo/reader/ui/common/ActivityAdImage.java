/*
 * Shows a cached splash ad image full screen with a seconds countdown, then closes itself.
 * onCreate only builds the page when an ad id and the image file both exist; otherwise it finishes
 * at once. showAdImage wires the views, logs the exposure and posts a one-second message to
 * CountdownHandler, which calls back into updateCountdown through tickFromHandler. Each tick
 * lowers remainingSeconds and reposts until it reaches zero, then skipAd finishes the screen.
 * Tapping the background also skips, while tapping the image opens the ad link and leaves the
 * countdown running.
 */
package com.telsavo.reader.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.BaseActivity;

import app.util4.ActivityNavigator;
import app.common.core.business.ad.AdConfig;
import app.common.core.business.report.AdExposureReporter;
import app.reader.core.util.stats.AnalyticsTracker;
import app.util4.AppSettings;
import app.util4.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ActivityAdImage extends BaseActivity {

    /**
     * Message code used for the first tick and each repost; finish removes pending ticks by this
     * code.
     */
    private static final int WHAT_REFRESH_COUNTDOWN = 10000;
    /**
     * 广告图跳过提示文本框
     */
    public TextView countdownText;
    /**
     * 广告图跳过提示刷新事件
     */
    public CountdownHandler countdownHandler;
    /**
     * 当前剩余的秒数，默认为3秒，归零后页面关闭
     */
    public int remainingSeconds = 3;

    /**
     * Static entry point so the handler can drive the countdown through its weak reference.
     */
    public static void tickFromHandler(ActivityAdImage activity) {
        activity.updateCountdown();
    }

    @Override
    public void finish() {
        // 防止多次finish.
        if (isFinishing()) {
            return;
        }

        super.finish();
        // countdownHandler is null when onCreate skipped straight to finish, so the null check is
        // needed here.
        if (remainingSeconds > 0 && countdownHandler != null) {
            countdownHandler.removeMessages(WHAT_REFRESH_COUNTDOWN);
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // The background layout closes the ad; the image case below opens the link but does
            // not close the screen.
            case R.id.ad_loading_img_layout:
                skipAd();
                break;
            case R.id.ad_image:
                String openUrl = AppSettings.getSplashAdLink();
                ActivityNavigator.openLink(mContext, openUrl);
                trackOpenScreenClick();
                break;
            default:
                break;
        }
        // Runs for every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(false);
        // Without an ad to show, finish runs before any layout is set.
        if (hasAdToShow()) {
            showAdImage();
        } else {
            skipAd();
        }
    }

    /**
     * Empty override ignores Back, so the page closes only through the countdown or a tap on the
     * background.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 更新倒计时
     */
    public final void updateCountdown() {
        // Example: starting at 3, the ticks give 2, then 1, then 0, which finishes the page about
        // three seconds after the first post.
        --remainingSeconds;
        if (remainingSeconds == 0) {
            skipAd();
            return;
        }

        // 刷新倒计时文本
        countdownHandler.sendEmptyMessageDelayed(WHAT_REFRESH_COUNTDOWN, 1000);
        countdownText.setText(remainingSeconds > 0 ? remainingSeconds + "" : "");
    }

    public final void skipAd() {
        finish();
    }

    /**
     * 是否有可展示的开屏广告图
     */
    public final boolean hasAdToShow() {
        // Both the ad id and the image file on disk are required.
        return !TextUtils.isEmpty(AdConfig.getSplashAdId()) && new File(AppSettings.getSplashAdImagePath()).exists();
    }

    /**
     * 上报广告展示
     */
    public final void reportAdExposure() {
        AdExposureReporter reporter = new AdExposureReporter(this);
        reporter.report();
    }

    public final void trackOpenScreenClick() {
        AnalyticsTracker.trackClick(mContext, "openScreenClick", "openScreen", "link", AdConfig.getSplashAdTrackData());
    }

    public final void trackOpenScreenShow() {
        AnalyticsTracker.trackExposure(mContext, "openScreen", null, AdConfig.getSplashAdTrackData());
    }

    public final void showAdImage() {
        try {
            setContentLayout(R.layout.ad_img_loading_activity, 6, false);

            RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.ad_loading_img_layout);
            adLayout.setVisibility(View.VISIBLE);
            adLayout.setOnClickListener(this);

            // 添加广告图片
            ImageView adImage = (ImageView) findViewById(R.id.ad_image);
            String filePath = AppSettings.getSplashAdImagePath();
            adImage.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(filePath)));
            adImage.setOnClickListener(this);
            // 倒计时文本显示
            countdownText = (TextView) findViewById(R.id.countdownTextView);
            // Shows the full count, such as 3, until the first tick one second later.
            countdownText.setText(String.valueOf(remainingSeconds));

            // 启动消息 倒计时
            countdownHandler = new CountdownHandler(this);
            // Only this first tick is posted here; later ticks are posted by updateCountdown.
            Message message = Message.obtain();
            message.what = WHAT_REFRESH_COUNTDOWN;
            countdownHandler.sendMessageDelayed(message, 1000);

            // 显示广告的标题
            String adTitle = AppSettings.getSplashAdTitle();
            // The title icon is hidden for an empty title, but the text is still set.
            findViewById(R.id.ad_ticon).setVisibility(ResourceUtils.isEmpty(adTitle) ? View.GONE : View.VISIBLE);
            ((TextView) findViewById(R.id.ad_ttext)).setText(adTitle);

            // 开屏广告显示埋点
            trackOpenScreenShow();
            // 开屏广告展示上报
            reportAdExposure();
        } catch (Throwable e) {
            // Any failure while building the page, such as a missing view, closes it instead of
            // leaving it half built.
            e.printStackTrace();
            skipAd();
        }
    }

    public static class CountdownHandler extends Handler {
        /**
         * The weak reference keeps a queued tick from holding a closed activity in memory.
         */
        public final WeakReference<ActivityAdImage> activityRef;

        public CountdownHandler(Context activity) {
            // The cast means the caller must pass an ActivityAdImage.
            activityRef = new WeakReference<>((ActivityAdImage) activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The tick is dropped once the activity has been garbage collected.
            if (activityRef.get() == null) {
                return;
            }

            ActivityAdImage.tickFromHandler(activityRef.get());
        }
    }
}
