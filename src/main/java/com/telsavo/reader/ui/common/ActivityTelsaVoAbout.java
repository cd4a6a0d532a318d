/*
 * Runs the About screen. It binds an AboutActions object into the layout, and the layout's entries
 * call its handlers to open configured web pages, share the app, clear the reader cache, open a
 * link taken from the clipboard, check for updates or count taps on the version row. Update checks
 * split on AppSettings.isSelfUpdate. In self-update mode the APK download starts at most once per
 * activity instance. Otherwise an UpgradeController runs the check, and its status callback shows
 * or hides a progress indicator. When Logger debug is enabled, ten quick taps on the version row
 * make the mask view visible.
 */
package com.telsavo.reader.ui.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.databinding.ActivityAboutBinding;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.common.log.ProgressLogger;
import analytics.events.UrlConfig;
import app.upgrade.UpgradeController;
import app.util.unicode.Logger;
import common.kit.app.net.api.ReaderCacheUtil;
import device.info.DeviceInfo;
import app.util4.ActivityNavigator;
import com.telsavo.reader.utils.ActivityUtils;
import app.util4.AppSettings;
import com.telsavo.reader.utils.TaskScheduler;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.share.ShareManager;
import core.modules.common.env.DebugModeHelper;
import core.modules.common.env.StatusBarHelper;

public class ActivityTelsaVoAbout extends BaseActivity {

    /**
     * Set once a self-update download has started, so later checks in this activity show the
     * no-update toast instead of downloading again.
     */
    public boolean hasCheckedUpdate = false;
    /**
     * Number of taps counted in the current quick sequence; it goes back to 0 when a tap arrives a
     * second or more after the previous counted one.
     */
    public int versionTapCount = 0;
    /**
     * Static, so it is shared by every instance; initViews reads it once to show or hide
     * debugEntry.
     */
    public static boolean showDebugEntry;
    /**
     * Time in milliseconds of the last counted tap. The value -1 means no sequence is in progress,
     * which lets the first tap count whatever the elapsed time.
     */
    public long lastTapTime = -1;
    /**
     * Assigned only on the non-self-update path; the activity keeps the reference so that it can
     * be released in onDestroy.
     */
    public UpgradeController checkDialog;
    public ActivityAboutBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentLayout(binding.getRoot(), 9, false);
        setLeftButton(
                getResources().getString(R.string.about_telsavo),
                R.drawable.icon_back,
                -1);
        // Must run after binding is inflated, because it sets the actions, texts and visibilities
        // on binding's views.
        initViews();
    }

    @Override
    public void onDestroy() {
        // Drops the controller, whose callbacks refer back to this activity, before the activity
        // is torn down.
        checkDialog = null;
        super.onDestroy();
    }

    /**
     * Instance passed to binding.setActions; each method backs one entry of the layout, and as an
     * inner class it uses the activity's context.
     */
    public class AboutActions {
        public void pasteAndOpenLink() {
            String pasteString = ActivityUtils.getClipboardText(context);
            // TextUtils.isEmpty also treats a null clipboard result as empty, which leads to the
            // empty-clipboard toast.
            if (!TextUtils.isEmpty(pasteString)) {
                if (pasteString.toLowerCase().startsWith("http")) {
                    ActivityCommonWebView.startWithUrl(context, pasteString);
                } else {
                    if (ActivityNavigator.isSchemeUrl(pasteString)) {
                        ActivityNavigator.open(context, pasteString);
                    } else {
                        ToastUtil.show(context, "请复制正确的地址");
                    }
                }
            } else {
                ToastUtil.show(context, "粘贴版内容为空");
            }
        }

        public void shareApp() {
            // Lazily initialises the share manager with the application object when it has no
            // context yet, so sharing works even if nothing set it up earlier.
            if (ShareManager.getInstance().getContext() == null) {
                ShareManager.getInstance().init(TelsaVoApp.mApp);
            }
            ShareManager.getInstance().share(ActivityTelsaVoAbout.this);
        }

        public void openTerms() {
            // Each open* handler launches the common web view on one UrlConfig address, and all of
            // them pass the same two flags.
            ActivityCommonWebView.startImmersive(context, UrlConfig.TERMS_URL, true, false);
        }

        public void openPrivacyPolicy() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.PRIVACY_POLICY_URL, true, false);
        }

        public void openChildPrivacy() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.CHILD_PRIVACY_URL, true, false);
        }

        public void openLicense() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.LICENSE_URL, true, false);
        }

        public void tapVersion() {
            countVersionTap();
        }

        public void openFeedback() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.FEEDBACK_URL, true, false);
        }

        public void clearCache() {
            ReaderCacheUtil.clear();
        }

        public void openCopyright() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.COPYRIGHT_URL, true, false);
        }

        public void checkUpdate() {
            checkForUpdate();
        }

        public void openAbout() {
            ActivityCommonWebView.startImmersive(context, UrlConfig.ABOUT_URL, true, false);
        }
    }

    public final void checkForUpdate() {
        if (isActivityInvalid()){
            return;
        }
        // Self-update path: a non-empty custom APK URL overrides the default one. Example: the
        // first tap with a URL shows check_update and starts the download; the second tap finds
        // hasCheckedUpdate set and shows no_update. An empty URL also gives no_update.
        if (AppSettings.isSelfUpdate()) {
            String updateUrl = AppSettings.getApkUrl();
            if(!AppSettings.getCustomApkUrl().isEmpty()){
                updateUrl = AppSettings.getCustomApkUrl();
            }
            if (!TextUtils.isEmpty(updateUrl) && !hasCheckedUpdate) {
                showToast(getResources().getString(R.string.check_update));
                new UpgradeController(this, null).startDownload(updateUrl);
                hasCheckedUpdate = true;
            } else {
                showToast(getResources().getString(R.string.no_update));
            }
        } else {
            // exitApp is handed to the controller as its second argument, and onUpdateDialogResult
            // becomes its status callback.
            checkDialog = new UpgradeController(this, this::exitApp);
            checkDialog.setStatusCallback(this::onUpdateDialogResult);
            checkDialog.checkUpgrade(true);
        }
    }

    /**
     * true shows the progress indicator and false hides it.
     */
    private void onUpdateDialogResult(boolean canceled) {
        if (canceled) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    private void exitApp() {
        showToast(getResources().getString(R.string.app_quit));
        // Waits 1000 ms before ending the process so the quit toast has time to appear.
        TaskScheduler.postDelayed(() -> System.exit(0), 1000L);
    }

    // Ten taps, each within a second of the last, reveal the debug panel.
    public final void countVersionTap() {
        // Taps do nothing unless debug logging is enabled, and nothing once the debug panel is
        // already visible.
        if (!Logger.isDebugEnabled()) {
            return;
        }
        if (binding.debugPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        long t = System.currentTimeMillis() - lastTapTime;
        ProgressLogger.e(ActivityTelsaVoAbout.class.getSimpleName(), " t = " + t);
        // Trace: taps 1–4 are silent, tap 5 shows "5 remaining", tap 9 shows "1 remaining", and
        // tap 10 shows the success toast and makes the mask visible.
        if (lastTapTime == -1 || t < 1000) {
            versionTapCount++;
            lastTapTime = System.currentTimeMillis();
            if (versionTapCount == 10) {
                ToastUtil.showLong(context, "开启成功");
                findViewById(R.id.mask).setVisibility(View.VISIBLE);
            } else if (versionTapCount >= 5) {
                ToastUtil.showLong(context, "剩余" + (10 - versionTapCount) + "开启");
            }
        } else {
            // A late tap is not counted. It clears the sequence, and if more than 3 taps had been
            // counted it also shows the interval hint.
            if (versionTapCount > 3) {
                ToastUtil.showLong(context, "每次点击间隔小于1000毫秒");
            }
            versionTapCount = 0;
            lastTapTime = -1;
        }
    }

    public final void initViews() {
        // conditionalEntry is shown only when StatusBarHelper reports the cache as enabled for the
        // current debug mode.
        if (StatusBarHelper.isCacheEnabled(DebugModeHelper.getMode(this))) {
            binding.conditionalEntry.setVisibility(View.VISIBLE);
        } else {
            binding.conditionalEntry.setVisibility(View.GONE);
        }

        binding.setActions(new AboutActions());

        binding.debugEntry.setVisibility(showDebugEntry ? View.VISIBLE : View.GONE);

        String versionName = "版本 " + DeviceInfo.getVersionName(this);
        binding.tvVersion.setText(versionName);
        // Self-update mode shows the badge and the check-update label; otherwise the badge is
        // hidden and the action reads as quit.
        if (AppSettings.isSelfUpdate()) {
            binding.updateBadge.setVisibility(View.VISIBLE);
            binding.tvUpdateAction.setText(getString(R.string.btn_check_update));
        } else {
            binding.updateBadge.setVisibility(View.GONE);
            binding.tvUpdateAction.setText(getString(R.string.btn_quit));
        }
        findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
    }

    /**
     * Finishes first, then reports the click to the analytics auto-tracker.
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
