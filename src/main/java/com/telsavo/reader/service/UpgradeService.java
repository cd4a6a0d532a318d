/*
 * Checks for an app update and downloads the update APK, sending results to a ResultClient taken
 * from incoming intents. The base ConcurrentIntentService calls shouldProcess for each start
 * intent, then runs onHandleIntent on its executor. ACTION_GET_UPGRADE fetches Upgrade info
 * through AccountApi and sends it as a Parcelable. ACTION_DOWNLOAD enqueues an okdownload task
 * whose listener fills one Bundle and sends it on start, on progress and at the end. The
 * resultClient field is shared by all of these, and each intent carrying a receiver replaces it;
 * ACTION_REMOVE_RECEIVER or an unknown action cancels the tasks and stops the service.
 */
package com.telsavo.reader.service;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.telsavo.reader.db.po.Upgrade;
import com.telsavo.reader.net.bean.CheckSoftUpdateBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.packService.ConcurrentIntentService;
import com.telsavo.reader.service.packService.ResultClient;

import app.reader.core.net.api.AccountApi;
import app.util4.FileUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Timer;

public class UpgradeService extends ConcurrentIntentService {
    /**
     * Receiver for every report, set from the latest intent that carries one; while it is null,
     * reportResult drops results.
     */
    public ResultClient resultClient;
    public Timer timer;
    public UpgradeService() {
        // autoStop is false, so the base stopIfIdle never stops this service and only stopUpgrade
        // calls stopSelf.
        super("UpgradeManager", false);
        timer = new Timer();
    }

    // Upgrade Server API
    public static final int ACTION_GET_UPGRADE = 1;
    /**
     * Values of PARAM_EXTRA_ACTION. An intent without that extra is rejected in shouldProcess, and
     * any value other than 1 or 3 that gets through falls to the branch of onHandleIntent that
     * stops the service.
     */
    public static final int ACTION_DOWNLOAD = 3;
    public static final int ACTION_REMOVE_RECEIVER = 2;

    // Extra Info Key
    public static final String PARAM_EXTRA_ACTION = "action";
    public static final String PARAM_EXTRA_UPGRADE = "upgrade";
    public static final String PARAM_EXTRA_RECEIVER = "receiver";
    private static final String PARAM_EXTRA_ERROR = "error";
    public static final String PARAM_EXTRA_TOTAL = "total";
    public static final String PARAM_EXTRA_READ = "read";
    /**
     * Holds savePath plus the fixed file name. It is put before the download starts, so every
     * progress, success and error bundle carries it.
     */
    public static final String PARAM_EXTRA_APK_PATH = "apkPath";
    public static final String PARAM_EXTRA_URL = "url";

    // Download Result code
    public static final int STATUS_RESULT_UPGRADE_SUCCESS = 1;
    /**
     * Sent as the resultCode of ResultClient.send. Failures use ERROR_DOWNLOAD (2) as the code,
     * which does not clash with these three.
     */
    public static final int STATUS_RESULT_DOWNLOAD_SUCCESS = 3;
    public static final int STATUS_RESULT_DOWNLOADING = 4;

    // Download Error code
    public static final int ERROR_GET_UPGRADE = 1;
    public static final int ERROR_DOWNLOAD = 2;

    /**
     * Runs in the base onStartCommand before any task is made, and returning false means no task
     * is created. The receiver is captured even for ACTION_REMOVE_RECEIVER; that action then
     * cancels everything and stops the service. For example, action 2 leads to cancelAll, timer
     * cancel and stopSelf, while action 1 or 3 returns true.
     */
    @Override
    public boolean shouldProcess(Intent intent) {
        if (intent != null && intent.hasExtra(PARAM_EXTRA_ACTION)) {
            if (intent.hasExtra(PARAM_EXTRA_RECEIVER)) {
                resultClient = intent.getParcelableExtra(PARAM_EXTRA_RECEIVER);
            }
            if (intent.getIntExtra(PARAM_EXTRA_ACTION, 0) != ACTION_REMOVE_RECEIVER) {
                return true;
            }
            stopUpgrade();
        }
        return false;
    }

    /**
     * Runs on an executor thread, once per accepted intent.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        int nAction = intent.getIntExtra(PARAM_EXTRA_ACTION, 0);
        switch (nAction) {
            case ACTION_GET_UPGRADE:
                Bundle bundle = new Bundle();
                try {
                    // If no Upgrade could be built, nothing is sent, so the client gets neither a
                    // success nor an error.
                    if (fillUpgradeInfo(bundle)) {
                        reportResult(STATUS_RESULT_UPGRADE_SUCCESS, bundle);
                    }
                } catch (Exception ex) {
                    // Any exception from fillUpgradeInfo is reported as an error and shuts the
                    // service down.
                    bundle.putInt(PARAM_EXTRA_ERROR, ERROR_GET_UPGRADE);
                    reportResult(ERROR_DOWNLOAD, bundle);
                    stopUpgrade();
                }
                break;
            case ACTION_DOWNLOAD:
                Bundle bundleDownload = new Bundle();
                try {
                    String url = intent.getStringExtra(PARAM_EXTRA_URL);
                    // startDownload only enqueues the task and returns, so this intent's task ends
                    // while okdownload keeps working and reporting through the listener.
                    startDownload(url, bundleDownload);
                } catch (Exception ex) {
                    bundleDownload.putInt(PARAM_EXTRA_ERROR, ERROR_DOWNLOAD);
                    reportResult(ERROR_DOWNLOAD, bundleDownload);
                }
                break;
            default:
                stopUpgrade();
        }
    }
    /**
     * Called both from shouldProcess and from worker threads. The timer is cancelled once and set
     * to null, so a later call skips it.
     */
    private void stopUpgrade() {
        cancelAll();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        UpgradeService.this.stopSelf();
    }

    public final boolean fillUpgradeInfo(Bundle bundle) throws Exception {
        Upgrade upgrade = null;
        // Blocking request made on the worker thread. A null response, or Upgrade.fromBean
        // returning null, yields false with nothing put in the bundle.
        ZHResponse<CheckSoftUpdateBean> response = AccountApi.checkSoftUpdate();
        if (response != null) {
            upgrade = Upgrade.fromBean(response.getResult());
        }
        if (upgrade == null) {
            return false;
        } else {
            bundle.putParcelable(PARAM_EXTRA_UPGRADE, upgrade);
            return true;
        }
    }

    public final void startDownload(String url, Bundle bundle) {
        // An empty URL or a null bundle returns without any report.
        if (TextUtils.isEmpty(url) || bundle == null) {
            return;
        }
        try {
            String savePath = "";
            // Saves under the download path when external storage is mounted, otherwise under the
            // app's internal files directory.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                savePath = FileUtils.getDownloadPath();
            } else {
                savePath = UpgradeService.this.getFilesDir() + "/";
            }
            // Uses a fixed file name and sends progress callbacks at most once per 1000 ms.
            // setPassIfAlreadyCompleted(false) makes an earlier completed file for the same task
            // download again rather than be reported done at once.
            DownloadTask task = new DownloadTask.Builder(url, new File(savePath))
                    .setFilename("app_update.apk")
                    .setMinIntervalMillisCallbackProcess(1000)
                    .setPassIfAlreadyCompleted(false)
                    .build();

            bundle.putString(PARAM_EXTRA_APK_PATH, savePath + "app_update.apk");
            // All callbacks write into the same bundle, so keys put earlier, like apkPath, stay in
            // later reports.
            DownloadListener1 listener1 = new DownloadListener1() {
                @Override
                public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                    // Zeroes the counters so the first report shows no progress before any
                    // progress callback arrives.
                    bundle.putInt(PARAM_EXTRA_TOTAL, 0);
                    bundle.putInt(PARAM_EXTRA_READ, 0);
                    notifyClient(UpgradeService.this, STATUS_RESULT_DOWNLOADING, bundle);
                }

                @Override
                public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                }

                @Override
                public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {

                }

                @Override
                public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                    // Offsets are cast to int; for example, 5 MB of 20 MB gives read 5242880 and
                    // total 20971520.
                    bundle.putInt(PARAM_EXTRA_TOTAL, (int) totalLength);
                    bundle.putInt(PARAM_EXTRA_READ, (int) currentOffset);
                    notifyClient(UpgradeService.this, STATUS_RESULT_DOWNLOADING, bundle);
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                    // Success needs both a completed download and a file that passes
                    // isPackageOfThisApp. A cancel, an error, or an APK with another package name
                    // or other signatures is reported as ERROR_DOWNLOAD.
                    if (cause == EndCause.COMPLETED && isPackageOfThisApp(task.getFile())) {
                        notifyClient(UpgradeService.this, STATUS_RESULT_DOWNLOAD_SUCCESS, bundle);
                    } else {
                        bundle.putInt(PARAM_EXTRA_ERROR, ERROR_DOWNLOAD);
                        notifyClient(UpgradeService.this, ERROR_DOWNLOAD, bundle);
                    }
                }
            };
            task.enqueue(listener1);

        } catch (Exception ex) {
            // An exception while building or enqueueing the task is reported as a download error.
            ex.printStackTrace();
            bundle.putInt(PARAM_EXTRA_ERROR, ERROR_DOWNLOAD);
            reportResult(ERROR_DOWNLOAD, bundle);
        }
    }

    /**
     * Reads the archive's package info with signatures. It accepts the archive only if its package
     * name equals this app's and its signature array equals the installed one element by element,
     * in order. A missing file, an unparsable archive, an empty signature array or any exception
     * gives false.
     */
    private boolean isPackageOfThisApp(@Nullable File apk) {
        if (apk == null || !apk.isFile()) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when no receiver has been set.
     */
    public final void reportResult(int code, Bundle bundle) {
        if (resultClient != null) {
            resultClient.send(code, bundle);
        }
    }

    /**
     * Static helper the download listener uses to reach reportResult.
     */
    public static void notifyClient(UpgradeService service, final int status, final Bundle bundle) {
        service.reportResult(status, bundle);
    }

    /**
     * Passes START_REDELIVER_INTENT as the flags argument, but the base still picks its return
     * value from its redeliver field, not from this value.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, START_REDELIVER_INTENT, startId);
    }

    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }
}
