// Stand-in for Tinker's com.tencent.tinker.lib.reporter.DefaultLoadReporter (tinker-android-lib): the patch-load
// callbacks, which only log here.
package com.tencent.tinker.lib.reporter;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;

public class DefaultLoadReporter {
    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchListenerReceiveFail: errorCode:%d", errorCode);
    }

    public void onLoadPatchVersionChanged(String oldVersion, String newVersion, File patchDirectoryFile, String currentPatchName) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchVersionChanged: %s -> %s", oldVersion, newVersion);
    }

    public void onLoadInterpret(int type, Throwable e) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadInterpret: type: %d, throwable: %s", type, e);
    }

    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadResult: loadCode: %d, cost: %d", loadCode, cost);
    }

    public void onLoadException(Throwable e, int errorCode) {
        ShareTinkerLog.e(TAG, "patch loadReporter onLoadException: errorCode: %d, throwable: %s", errorCode, e);
    }

    public void onLoadFileNotFound(File file, int fileType, boolean isDirectory) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadFileNotFound: fileType: %d, isDirectory: %b", fileType, isDirectory);
    }

    public void onLoadFileMd5Mismatch(File file, int fileType) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadFileMd5Mismatch: fileType: %d", fileType);
    }

    public void onLoadPatchInfoCorrupted(String oldVersion, String newVersion, File patchInfoFile) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPatchInfoCorrupted: %s, %s", oldVersion, newVersion);
    }

    public void onLoadPackageCheckFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patch loadReporter onLoadPackageCheckFail: errorCode: %d", errorCode);
    }
}
