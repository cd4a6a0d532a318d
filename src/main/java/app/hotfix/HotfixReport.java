/*
 * Turns each patch-load and patch-apply event into one info-level line of the Tinker log, all
 * under one tag. The methods are static, hold no state and depend on no other call, so any of them
 * may run at any time and in any order. Nothing is counted, stored or sent anywhere else. The load
 * methods cover the loading of an installed patch, and the others cover checking, extracting and
 * applying a new one.
 */
package app.hotfix;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

/**
 * Reports of the patch load and patch apply steps, written to the Tinker log.
 */
public class HotfixReport {

    /**
     * Every line carries this tag, so filtering the log by it shows the whole patch history in one
     * place.
     */
    private static final String TAG = "Tinker.HotfixReport";

    public static void reportLoadPackageCheckFail(int errorCode) {
        // Codes and file types are logged as bare numbers and are not translated into names here.
        ShareTinkerLog.i(TAG, "load package check fail: %d", errorCode);
    }

    public static void reportLoadFileNotFound(int fileType) {
        ShareTinkerLog.i(TAG, "load file not found: type %d", fileType);
    }

    public static void reportLoadInterpret(int type, Throwable e) {
        // With %s the throwable is rendered as its text form of class and message, not as a stack
        // trace.
        ShareTinkerLog.i(TAG, "load interpret: type %d, %s", type, e);
    }

    public static void reportLoadSuccess(long loadTime) {
        ShareTinkerLog.i(TAG, "load success in %d ms", loadTime);
    }

    public static void reportLoadedOnIdle() {
        ShareTinkerLog.i(TAG, "patch retried on idle");
    }

    public static void reportLoadFileMd5Mismatch(int fileType) {
        ShareTinkerLog.i(TAG, "load file md5 mismatch: type %d", fileType);
    }

    public static void reportLoadPatchInfoCorrupted() {
        ShareTinkerLog.i(TAG, "load patch info corrupted");
    }

    public static void reportLoadException(Throwable e, int errorCode) {
        ShareTinkerLog.i(TAG, "load exception %d: %s", errorCode, e);
    }

    public static void reportLoadFail(int reportCause) {
        ShareTinkerLog.i(TAG, "load listener receive fail: %d", reportCause);
    }

    public static void reportExtractFail(int fileType) {
        ShareTinkerLog.i(TAG, "extract fail: type %d", fileType);
    }

    public static void reportPackageCheckFail(int errorCode) {
        ShareTinkerLog.i(TAG, "patch package check fail: %d", errorCode);
    }

    public static void reportInfoCorrupted() {
        ShareTinkerLog.i(TAG, "patch info corrupted");
    }

    public static void reportPatchException(Throwable e) {
        ShareTinkerLog.i(TAG, "patch exception: %s", e);
    }

    public static void reportPatchResult(long cost, boolean success) {
        // The arguments are in the same order as the placeholders: success fills %b and cost, in
        // milliseconds, fills %d.
        ShareTinkerLog.i(TAG, "patch result: %b in %d ms", success, cost);
    }

    public static void reportDexOptFail(Throwable e) {
        ShareTinkerLog.i(TAG, "dex opt fail: %s", e);
    }

    public static void reportVersionCheckFail() {
        ShareTinkerLog.i(TAG, "patch version check fail");
    }

    public static void reportServiceStart() {
        ShareTinkerLog.i(TAG, "patch service start");
    }
}
