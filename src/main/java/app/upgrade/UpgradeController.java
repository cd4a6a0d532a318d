/*
 * Runs an app-upgrade check through UpgradeManager and presents the outcome: a dialog when an
 * upgrade exists, a toast when a manual check finds nothing, and a notification that tracks
 * download progress. checkUpgrade and startDownload register the four listener objects before
 * asking the manager to act. Those listeners route results to PopupVisibility, the completion
 * callback and the notification. The context is held weakly, so callbacks that need it stop once
 * it is collected. forceUpgrade is set when an upgrade is found; while it is set, each handled
 * error schedules a retry through the RetryCallback.
 */
package app.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.text.HtmlCompat;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Upgrade;
import com.telsavo.reader.service.UpgradeManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.ActivityTelsaVoAbout;
import com.telsavo.reader.ui.home.ActivityMain;

import app.shelf.PopupVisibility;
import app.shelf.dialog.DialogLifecycleListener;
import app.toast.ToastUtils;
import app.util4.AppPrefs;
import app.util4.DialogUtils;
import app.util5.NetworkUtils;
import analytics.events.EventTracker;
import g.t.j.util.VersionUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * 控制更新
 */

public class UpgradeController {

    // Context
    public final Reference<Context> contextRef;

    // 是否強制更新
    public boolean forceUpgrade;
    /**
     * Set by each checkUpgrade call that passes the network check. Only when it is true do the "no
     * update" toasts and the state callbacks fire.
     */
    public boolean manualCheck;

    public final UpgradeManager upgradeManager;
    /**
     * Runs on the main looper 500 ms after a handled error while forceUpgrade is set. It may be
     * null, and then no retry happens.
     */
    public final RetryCallback callback;

    // 通知Builder
    public NotificationCompat.Builder notificationBuilder;
    // 通知manager
    public NotificationManager notificationManager;

    public StateCallback statusCallback;

    /**
     * Runs when a check ends without showing a dialog, when the dialog is dismissed, when the
     * dialog fails to build, or when the device is offline at onShow. It may be null.
     */
    public CompleteCallback completeCallback;

    public interface StateCallback {
        void onStateChanged(boolean newStatus);
    }

    public interface CompleteCallback {
        void complete();
    }

    // 重試回調
    public interface RetryCallback {
        void onRetry();
    }

    public final UpgradeManager.UpgradeListener upgradeListener = new UpgradeManager.UpgradeListener() {

        @Override
        public void onUpgradeFound(Upgrade upgrade, boolean forceUpgrade) {
            Context context = contextRef.get();
            // The context has been collected, so no dialog can be shown, and the pending popup
            // state is released instead.
            if (context == null) {
                PopupVisibility.getInstance().dismiss();
                return;
            }
            UpgradeController.this.forceUpgrade = forceUpgrade;
            // Marks the popup as pending before showing the dialog. showUpgradeDialog calls
            // dismiss on PopupVisibility if building the dialog throws.
            PopupVisibility.getInstance().markWillShow();
            showUpgradeDialog(context, upgrade);
        }

        @Override
        public void onNoUpdate() {
            PopupVisibility.getInstance().dismiss();
            // Only a user-started check gets a toast; background checks stay silent.
            if (manualCheck) {
                Toast.makeText(TelsaVoApp.mApp, "未发现最新版本", Toast.LENGTH_SHORT).show();
            }
            if (completeCallback != null) {
                completeCallback.complete();
            }
        }


        @Override
        public void onCheckSkipped() {
            PopupVisibility.getInstance().dismiss();
            if (manualCheck) {
                Toast.makeText(TelsaVoApp.mApp, "您当前的版本已经是最新版本", Toast.LENGTH_SHORT).show();
            }
            if (completeCallback != null) {
                completeCallback.complete();
            }
        }

        @Override
        public void onUpgradeReset() {
            // State callbacks fire only for manual checks: a reset reports false here, and
            // onCheckStarted reports true.
            if (manualCheck && statusCallback != null) {
                statusCallback.onStateChanged(false);
            }
        }

        @Override
        public void onCheckStarted() {
            if (manualCheck && statusCallback != null) {
                statusCallback.onStateChanged(true);
            }
        }
    };

    public final UpgradeManager.UpgradeProgressListener progressListener =
            new UpgradeManager.UpgradeProgressListener() {

        @Override
        public void onDownloadProgress(int total, int progress) {
            // Progress is dropped once the context is gone, even though the notification itself
            // uses the application context.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            updateDownloadProgress(total, progress);
        }

    };

    public final UpgradeManager.ApkDownloadListener downloadListener =
            new UpgradeManager.ApkDownloadListener() {

        @Override
        public void onApkDownloaded(String filePath) {
            // 1024 is the notification id that updateDownloadProgress also uses. Cancelling it
            // clears the progress notification before the downloaded file is installed.
            notificationManager.cancel(1024);
            if (upgradeManager != null) {
                upgradeManager.installFromStorage(filePath);
            }
        }
    };

    public final UpgradeManager.UpgradeErrorListener errorListener =
            new UpgradeManager.UpgradeErrorListener() {

        @Override
        public void onError(int errorType) {
            notificationManager.cancel(1024);
            // Within this class, 4 comes from onShow when the device is offline and 3 from the
            // dialog being cancelled. Type 2 shows a failure toast, types 1 and 4 release the
            // popup, and type 3 only cancels the notification. Any other value throws before the
            // retry check below.
            switch (errorType) {
                case 1:
                    PopupVisibility.getInstance().dismiss();
                    break;
                case 2:
                    Toast.makeText(TelsaVoApp.mApp, "更新失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    break;
                case 4:
                    PopupVisibility.getInstance().dismiss();
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + errorType);
            }

            // With a forced upgrade, every handled error type schedules the retry callback 500 ms
            // later on the main looper.
            if (forceUpgrade && callback != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(callback::onRetry, 500);
            }
        }
    };

    public UpgradeController(Context context, RetryCallback callback) {
        // Held through a WeakReference, so the controller does not keep the context from being
        // collected. Each use checks for null before going on.
        this.contextRef = new WeakReference<>(context);
        this.callback = callback;
        this.upgradeManager = new UpgradeManager(context);
        // Creates the notification channel and the builder that the progress and error listeners
        // use.
        initNotification();
    }

    public void setStatusCallback(StateCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setCompleteCallback(CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    /**
     * 检查更新
     *
     * @param manualCheck 是否手动检查更新
     */
    public void checkUpgrade(boolean manualCheck) {
        // When the device is offline the check ends at once: the popup is released and the
        // completion callback runs. No toast appears, even for a manual check, and manualCheck
        // keeps its previous value.
        if (NetworkUtils.isDisconnected(TelsaVoApp.mApp)) {
            PopupVisibility.getInstance().dismiss();
            if (completeCallback != null) {
                completeCallback.complete();
            }
            return;
        }

        this.manualCheck = manualCheck;
        // Listeners are registered before the check starts, so the manager's first events reach
        // this controller.
        registerListeners();
        upgradeManager.startUpgradeCheck();
    }

    /**
     * 显示更新弹窗
     *
     * @param context Context
     * @param upgrade Upgrade
     */
    public final void showUpgradeDialog(Context context, final Upgrade upgrade) {
        try {
            // Turns every line-break style into <br/> so the HTML conversion below keeps the
            // breaks. The pairs \r\n and \n\r are replaced first, so each pair becomes one <br/>
            // rather than two. Any exception here, such as a null description, is only logged.
            upgrade.setDesc(upgrade.getDesc().replace("\r\n", "<br/>"));
            upgrade.setDesc(upgrade.getDesc().replace("\n\r", "<br/>"));
            upgrade.setDesc(upgrade.getDesc().replace("\n", "<br/>"));
            upgrade.setDesc(upgrade.getDesc().replace("\r", "<br/>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String name = upgrade.getDesc();
        // The context must be an Activity, and this cast is outside both try blocks.
        Activity ctx = (Activity) context;
        // For these two screens, the loop walks up getParent to the outermost Activity and
        // attaches the dialog there. Any other Activity is used as given.
        if ((context instanceof ActivityMain) || (context instanceof ActivityTelsaVoAbout)) {
            while (true) {
                if (ctx.getParent() != null) {
                    ctx = ctx.getParent();
                } else {
                    break;
                }
            }
        }

        try {
            String positiveButtonText = context.getResources().getString(R.string.update_now);
            // 新版本
            String title = context.getResources().getString(R.string.found_new_version) + "V" + upgrade.getVersion();
            // Parses the <br/> markup back into text with line breaks, so the dialog receives
            // plain content.
            CharSequence desc = HtmlCompat.fromHtml(name, HtmlCompat.FROM_HTML_MODE_LEGACY);
            String content = desc.toString();

            UpgradeInfo info = new UpgradeInfo() {
                @Override
                public String getVersion() {
                    return upgrade.getVersion();
                }

                @Override
                public String getGrayScale() {
                    // A null or empty gray-scale value is reported as "0".
                    return TextUtils.isEmpty(upgrade.isGrayScale()) ? "0" : upgrade.isGrayScale();
                }
            };

            DialogUtils.showUpgradeDialog(ctx, title,
                    content, positiveButtonText, forceUpgrade, new DialogLifecycleListener() {

                @Override
                public void onShow(Dialog dialog) {
                    // Being offline at this point reuses error type 4. That releases the popup
                    // and, for a forced upgrade, schedules a retry before completion is signalled.
                    if (NetworkUtils.isDisconnected(context)) {
                        ToastUtils.showShortResource(R.string.no_signal);
                        errorListener.onError(4);
                        if (completeCallback != null) {
                            completeCallback.complete();
                        }
                        return;
                    }

                    // Progress, completion and errors for this download arrive through the
                    // listeners registered in checkUpgrade.
                    upgradeManager.downloadApk(upgrade.getUrl());

                    Toast.makeText(context, context.getResources().getString(R.string.downloading),
                            Toast.LENGTH_SHORT).show();

                    // 记录版本信息
                    AppPrefs.setReadyUpgradeInfo(upgrade.getVerAndGrayInfo(context.getApplicationContext()));
                    EventTracker.trackUpgradeClick(context, info.getVersion(), info.getGrayScale());

                }

                @Override
                public void onCancel(Dialog dialog) {
                    // Cancelling goes through the error path with type 3. It cancels the
                    // notification and, for a forced upgrade, schedules a retry.
                    errorListener.onError(3);
                }

                @Override
                public void onDismiss(Dialog dialog) {
                    if (completeCallback != null) {
                        completeCallback.complete();
                    }
                }
            }, info);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the dialog releases the popup and ends the flow through
            // the completion callback.
            PopupVisibility.getInstance().dismiss();
            if (completeCallback != null) {
                completeCallback.complete();
            }
        }
    }

    public final void registerListeners() {
        // 绑定监听
        upgradeManager.setUpgradeListener(upgradeListener);
        upgradeManager.setProgressListener(progressListener);
        upgradeManager.setDownloadListener(downloadListener);
        upgradeManager.setErrorListener(errorListener);
    }

    public void startDownload(String downloadUrl) {
        // An empty or null URL returns at once, and no listener or callback fires.
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }

        // Registers the listeners here as well, because startDownload can run without a prior
        // checkUpgrade.
        registerListeners();
        upgradeManager.downloadApk(downloadUrl);
    }

    /**
     * 初始化通知
     */
    public final void initNotification() {
        notificationManager = (NotificationManager) TelsaVoApp.mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android O and later need a channel before posting. Low importance with vibration off
        // keeps the frequent progress updates quiet.
        if (VersionUtil.isAtLeastO() && notificationManager != null) {
            // 8.0
            String channelId = "download";
            NotificationChannel channel = new NotificationChannel(channelId, "下载",
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
            notificationBuilder = new NotificationCompat.Builder(TelsaVoApp.mApp, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(TelsaVoApp.mApp);
        }

        notificationBuilder.setSmallIcon(R.drawable.icon26);
        notificationBuilder.setContentTitle("下载");
        notificationBuilder.setContentText("正在下载");
        // Starts as a determinate bar at 0 of 100 until the first progress callback supplies the
        // real total.
        notificationBuilder.setProgress(100, 0, false);
    }

    /**
     * 更新下载进度
     */
    public final void updateDownloadProgress(int total, int progress) {
        notificationBuilder.setProgress(total, progress, false);
        int finishProgress;
        // A zero total would divide by zero, so the percentage shows as 0.
        if (total == 0) {
            finishProgress = 0;
        } else {
            // Widened to long so progress*100 cannot overflow an int on large files. For example,
            // progress 30,000,000 of total 60,000,000 gives 3,000,000,000 / 60,000,000 = 50, which
            // shows as "下载50%".
            finishProgress = (int) ((long) progress * 100 / total);
        }

        String finishText = "下载" + finishProgress + "%";
        notificationBuilder.setContentText(finishText);

        Notification n = notificationBuilder.build();
        notificationManager.notify(1024, n);
        // Each posted notification is also passed to the analytics helper's notify hook.
        PushAutoTrackHelper.onNotify(notificationManager, 1024, n);
        // 下载结束后更新通知类型
        if (progress == total && progress > 0) {
            notificationBuilder.setContentTitle("开始安装");
            notificationBuilder.setContentText("安装中...");
            notificationBuilder.setProgress(0, 0, true);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(1024, notification);
            PushAutoTrackHelper.onNotify(notificationManager, 1024, notification);

            notificationManager.cancel(1024);
        }
    }
}
