// Stand-in for Tinker's com.tencent.tinker.lib.reporter.DefaultPatchReporter (tinker-android-lib): the
// patch-apply callbacks, which only log here.
package com.tencent.tinker.lib.reporter;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

import java.io.File;
import java.util.List;

public class DefaultPatchReporter {
    private static final String TAG = "Tinker.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    public void onPatchServiceStart(Intent intent) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchServiceStart");
    }

    public void onPatchPackageCheckFail(File patchFile, int errorCode) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchPackageCheckFail: errorCode: %d", errorCode);
    }

    public void onPatchVersionCheckFail(File patchFile, SharePatchInfo oldPatchInfo, String patchFileVersion) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchVersionCheckFail: new version: %s", patchFileVersion);
    }

    public void onPatchTypeExtractFail(File patchFile, File extractTo, String filename, int fileType) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchTypeExtractFail: filename: %s, fileType: %d", filename, fileType);
    }

    public void onPatchDexOptFail(File patchFile, List<File> dexFiles, Throwable t) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchDexOptFail: %s", t);
    }

    public void onPatchResult(File patchFile, boolean success, long cost) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchResult: success: %b, cost: %d", success, cost);
    }

    public void onPatchException(File patchFile, Throwable e) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchException: %s", e);
    }

    public void onPatchInfoCorrupted(File patchFile, String oldVersion, String newVersion) {
        ShareTinkerLog.i(TAG, "patchReporter onPatchInfoCorrupted: old: %s, new: %s", oldVersion, newVersion);
    }
}
