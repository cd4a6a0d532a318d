// Stand-in for Tinker's com.tencent.tinker.lib.util.TinkerLog (tinker-android-lib): hands on to ShareTinkerLog.
package com.tencent.tinker.lib.util;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public class TinkerLog {
    public static void w(String tag, String msg, Object... obj) {
        ShareTinkerLog.w(tag, msg, obj);
    }
}
