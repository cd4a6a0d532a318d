package app.hotfix;

import com.tencent.tinker.entry.ApplicationLike;
import com.telsavo.reader.tinker.SampleResultService;

import g.q.d.d.c.UpgradePatch;
import g.q.d.d.f.TinkerInstaller;
import g.q.d.d.g.TinkerLog;
import g.q.d.d.g.UpgradePatchRetry;

/**
 * Holds process-wide Tinker state in static fields.
 */
public class TinkerManager {

    public static boolean installed = false;

    public static ApplicationLike applicationLike;

    public static AppContainer exceptionHandler;//应用层的异常处理

    /**
     * Installs at most once per process. The flag is set only after install returns, so a call
     * that throws can be retried.
     */
    public static void installTinker(ApplicationLike appLike) {
        if (installed) {
            TinkerLog.c("Tinker.TinkerManager", "install tinker, but has installed, ignore");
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

    /**
     * Sets the default uncaught handler only on the first call. Later calls keep the same
     * AppContainer.
     */
    public static void initUncaughtHandler(){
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

    /**
     * Requires setApplicationLike to have been called. Otherwise applicationLike is null and this
     * throws.
     */
    public static void setPatchEnabled(boolean enabled) {
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).h(enabled);
    }
}
