/*
 * Delegates security set-up to MartialHelper.initIfEnabled and keeps no state.
 */
package common.base.app.util;

import app.cert.MartialHelper;

/**
 * 安全SDK初始化
 */
public final class SecurityInitializer {

    private SecurityInitializer() {
    }

    public static void init() {
        MartialHelper.initIfEnabled();
    }
}
