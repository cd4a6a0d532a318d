/*
 * Receives Tinker patch-application events. Each override runs DefaultPatchReporter's handling
 * first, then forwards a reduced event to HotfixReport: an error or file-type code, the exception,
 * the cost and success flag, or nothing. File, list and intent arguments are not passed on. No
 * call is guarded, so an exception from HotfixReport reaches the caller after the default handling
 * has finished.
 */
package app.hotfix;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import java.io.File;
import java.util.List;

/**
 * 类说明：腾讯热修复
 */
public class PatchResultListener extends DefaultPatchReporter {
    public PatchResultListener(Context context) {
        super(context);
    }

    @Override
    public void onPatchTypeExtractFail(File file, File extractTo, String filename, int fileType) {
        super.onPatchTypeExtractFail(file, extractTo, filename, fileType);
        // Only the file type is reported, so extraction failures are grouped by kind of file, not
        // by file name.
        HotfixReport.reportExtractFail(fileType);
    }

    @Override
    public void onPatchPackageCheckFail(File file, int errorCode) {
        super.onPatchPackageCheckFail(file, errorCode);
        HotfixReport.reportPackageCheckFail(errorCode);
    }

    @Override
    public void onPatchInfoCorrupted(File file, String oldVersion, String newVersion) {
        super.onPatchInfoCorrupted(file, oldVersion, newVersion);
        HotfixReport.reportInfoCorrupted();
    }

    @Override
    public void onPatchException(File file, Throwable e) {
        super.onPatchException(file, e);
        HotfixReport.reportPatchException(e);
    }

    @Override
    public void onPatchResult(File file, boolean success, long cost) {
        super.onPatchResult(file, success, cost);
        // The cost comes before the success flag here, the reverse of the callback's parameter
        // order.
        HotfixReport.reportPatchResult(cost, success);
    }

    @Override
    public void onPatchDexOptFail(File file, List<File> unoptimizedDexList,
                  Throwable e) {
        super.onPatchDexOptFail(file, unoptimizedDexList, e);
        HotfixReport.reportDexOptFail(e);
    }

    @Override
    public void onPatchVersionCheckFail(File file, SharePatchInfo oldPatchInfo, String patchFile) {
        super.onPatchVersionCheckFail(file, oldPatchInfo, patchFile);
        HotfixReport.reportVersionCheckFail();
    }

    @Override
    public void onPatchServiceStart(Intent intent) {
        super.onPatchServiceStart(intent);
        HotfixReport.reportServiceStart();
    }
}
