// Stand-in for Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller (tinker-android-lib). The patch host is
// not in this build, so a received patch is logged and left alone.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;

public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        TinkerLog.w(TAG, "onReceiveUpgradePatch: no patch host in this build, patch not applied: %s", patchLocation);
    }
}
