package common.base.crash.report.config;

/**
 * 崩溃上报配置。No crash-report SDK is in this build (Bugly is a stand-in), so only the setting is
 * kept.
 */
public final class CrashConfig {

    private static volatile boolean debug;

    private CrashConfig() {
    }

    public static void configure(boolean debugMode) {
        debug = debugMode;
    }

}
