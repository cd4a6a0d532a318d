/*
 * Keeps process-wide static state for Tinker setup: the ApplicationLike, an install guard and the
 * default uncaught-exception handler. installTinker registers the load, result and state
 * listeners, the result service and UpgradePatch once. setPatchEnabled dereferences
 * applicationLike, so setApplicationLike must run before it.
 */
package app.hotfix;

import com.tencent.tinker.entry.ApplicationLike;
import com.telsavo.reader.tinker.SampleResultService;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

public class TinkerManager {

    /**
     * This flag is set only after TinkerInstaller.install returns. A throwing install therefore
     * leaves it false, and a later call tries again.
     */
    public static boolean installed = false;

    public static ApplicationLike applicationLike;

    public static AppContainer exceptionHandler;//应用层的异常处理

    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike,
                new PatchLoadListener(appLike.getApplication()),
                new PatchResultListener(appLike.getApplication()),
                new PatchStateListener(appLike.getApplication()),
                SampleResultService.class,
                new UpgradePatch());

        installed = true;

    }

    public static void initUncaughtHandler(){
        // Only the first call creates and registers an AppContainer; later calls keep that
        // instance as the default handler.
        if (exceptionHandler == null) {
            exceptionHandler = new AppContainer();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setPatchEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }
}
