/*
 * Reports Tinker patch-loading outcomes. Each override first runs DefaultLoadReporter's handling,
 * then sends the event to EventTracker, tagged with the patch version from HotfixLoader, and to
 * HotfixReport. Most failure callbacks wrap their reporting in a try block, so an exception while
 * reporting is printed and swallowed instead of reaching the loader. Every load result also queues
 * a one-shot idle task that asks UpgradePatchRetry to retry a pending patch.
 */
package app.hotfix;

import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;

import com.telsavo.reader.system.TelsaVoApp;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import analytics.events.EventTracker;

import java.io.File;

/**
 * 类说明：自定义补丁回调
 */
public class PatchLoadListener extends DefaultLoadReporter {

    public PatchLoadListener(Context context) {
        super(context);
    }

    @Override
    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        // The default reporter's handling runs before any custom reporting, so a failure in the
        // tracking code below cannot skip it.
        super.onLoadPackageCheckFail(patchFile, errorCode);
        try {
            // The error code is appended to the event name, so each failure code is tracked as a
            // separate event.
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "onLoadPackageCheckFail_" + errorCode, "patch package check fail");
            HotfixReport.reportLoadPackageCheckFail(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        super.onLoadFileNotFound(file, fileType, isDirectory);
        try {
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "onLoadFileNotFound","patch resource file "+ (isDirectory ? "directory" : "")+"not found ");
            HotfixReport.reportLoadFileNotFound(fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadInterpret(int type, Throwable e) {
        super.onLoadInterpret(type, e);
        try {
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "onLoadInterpret_" + type , e != null ? e.getMessage() : null);
            HotfixReport.reportLoadInterpret(type, e);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadResult(File file, int type, long loadTime) {
        super.onLoadResult(file, type, loadTime);
        // Only type 0 is reported as a full load success. Other result codes skip the success
        // report but still schedule the idle retry below.
        if (0 == type) {
            HotfixReport.reportLoadSuccess(loadTime);
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "load_all_success", null);
        }
        Looper.getMainLooper();
        // The handler is added to the calling thread's message queue, so the retry check waits
        // until that thread has no pending messages.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // The loaded-on-idle report is sent only when the retry call returns true.
                if (UpgradePatchRetry.getInstance(PatchLoadListener.this.context).onPatchRetryLoad()) {
                    HotfixReport.reportLoadedOnIdle();
                }
                // Returning false removes the handler after its first run, so each load result
                // triggers at most one retry check.
                return false;
            }
        });
    }

    @Override
    public void onLoadFileMd5Mismatch(File file, int fileType) {
        super.onLoadFileMd5Mismatch(file, fileType);
        try {
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "onLoadFileMd5Mismatch","patch dex file md5 is mismatch: "+file.getName());
            HotfixReport.reportLoadFileMd5Mismatch(fileType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadPatchInfoCorrupted(String message, String dir, File file) {
        super.onLoadPatchInfoCorrupted(message, dir, file);
        try {
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "onLoadPatchInfoCorrupted","rewrite patch info file corrupted");
            HotfixReport.reportLoadPatchInfoCorrupted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        try {
            // The exception message may be null, and a null exception also sends a null message.
            // The event name still carries the error code.
            EventTracker.trackPatchResult(TelsaVoApp.mApp, HotfixLoader.getPatchVersion(), "load_exception_" + errorCode , e != null ? e.getMessage() : null);
            HotfixReport.reportLoadException(e, errorCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File file, int reportCause) {
        super.onLoadPatchListenerReceiveFail(file, reportCause);
        // Only the cause code is forwarded. This call is not wrapped in a try block like the other
        // reports.
        HotfixReport.reportLoadFail(reportCause);
    }

    @Override
    public void onLoadPatchVersionChanged(String from, String to, File file, String name) {
        // Only the default handling runs here, and nothing is sent to HotfixReport or
        // EventTracker.
        super.onLoadPatchVersionChanged(from, to, file, name);
    }

}
