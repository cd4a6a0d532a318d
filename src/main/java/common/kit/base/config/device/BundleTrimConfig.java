package common.kit.base.config.device;

import android.os.Build;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * Whether an oversized saved state is dropped (guards against TransactionTooLargeException).
 */
public class BundleTrimConfig {

    /**
     * On for an app that targets Android 7.0 or later: there an oversized saved state throws
     * TransactionTooLargeException instead of only being logged.
     */
    public static boolean isEnabled() {
        return TelsaVoApp.mApp.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N;
    }
}
