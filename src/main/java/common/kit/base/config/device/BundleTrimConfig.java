package common.kit.base.config.device;

/**
 * Whether an oversized saved state is dropped (guards against TransactionTooLargeException).
 */
public class BundleTrimConfig {

    public static boolean isEnabled() {
        return true;
    }
}
