// Stand-in for Tinker's com.tencent.tinker.lib.util.UpgradePatchRetry (tinker-android-lib). With no patch host
// no patch is ever pending, so a retry never happens.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {
    private static UpgradePatchRetry sInstance;

    private boolean isRetryEnable = true;

    private UpgradePatchRetry(Context context) {
    }

    public static UpgradePatchRetry getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpgradePatchRetry(context);
        }
        return sInstance;
    }

    public void setRetryEnable(boolean enable) {
        isRetryEnable = enable;
    }

    /**
     * True when a patch was retried at this load; none is ever pending here.
     */
    public boolean onPatchRetryLoad() {
        return false;
    }
}
