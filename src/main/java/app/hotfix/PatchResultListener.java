package app.hotfix;

import android.content.Context;
import android.content.Intent;

import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import g.q.d.d.d.b;

import java.io.File;
import java.util.List;

/**
 * 类说明：腾讯热修复
 */
public class PatchResultListener extends b {
    /**
     * Every override calls super first, then reports; no report is caught, so its exceptions reach
     * the caller.
     */
    public PatchResultListener(Context context) {
        super(context);
    }

    @Override
    public void a(File file, File extractTo, String filename, int fileType) {
        super.a(file, extractTo, filename, fileType);
        HotfixReport.reportExtractFail(fileType);
    }

    @Override
    public void b(File file, int errorCode) {
        super.b(file, errorCode);
        HotfixReport.reportPackageCheckFail(errorCode);
    }

    @Override
    public void c(File file, String oldVersion, String newVersion) {
        super.c(file, oldVersion, newVersion);
        HotfixReport.reportInfoCorrupted();
    }

    @Override
    public void d(File file, Throwable e) {
        super.d(file, e);
        HotfixReport.reportPatchException(e);
    }

    @Override
    public void e(File file, boolean success, long cost) {
        super.e(file, success, cost);
        // Argument order differs from the callback: cost comes first, then success.
        HotfixReport.reportPatchResult(cost, success);
    }

    @Override
    public void f(File file, List<File> unoptimizedDexList,
                  Throwable e) {
        super.f(file, unoptimizedDexList, e);
        // The unoptimized dex list is not passed on; only the throwable is reported.
        HotfixReport.reportDexOptFail(e);
    }

    @Override
    public void g(File file, SharePatchInfo oldPatchInfo, String patchFile) {
        super.g(file, oldPatchInfo, patchFile);
        HotfixReport.reportVersionCheckFail();
    }

    @Override
    public void h(Intent intent) {
        super.h(intent);
        HotfixReport.reportServiceStart();
    }
}
