// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.ShareTinkerLog (tinker-android-loader): the log
// front whose printer the app may replace through TinkerLogImp.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg, Object... obj);

        void d(String tag, String msg, Object... obj);

        void i(String tag, String msg, Object... obj);

        void w(String tag, String msg, Object... obj);

        void e(String tag, String msg, Object... obj);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... obj);
    }

    private static final TinkerLogImp DEFAULT_IMPL = new TinkerLogImp() {
        @Override
        public void v(String tag, String msg, Object... obj) {
            Log.v(tag, format(msg, obj));
        }

        @Override
        public void d(String tag, String msg, Object... obj) {
            Log.d(tag, format(msg, obj));
        }

        @Override
        public void i(String tag, String msg, Object... obj) {
            Log.i(tag, format(msg, obj));
        }

        @Override
        public void w(String tag, String msg, Object... obj) {
            Log.w(tag, format(msg, obj));
        }

        @Override
        public void e(String tag, String msg, Object... obj) {
            Log.e(tag, format(msg, obj));
        }

        @Override
        public void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
            Log.e(tag, format(format, obj) + "  " + Log.getStackTraceString(tr));
        }
    };

    private static TinkerLogImp tinkerLogImp = DEFAULT_IMPL;

    private static String format(String msg, Object... obj) {
        if (msg == null) {
            return "";
        }
        return (obj == null || obj.length == 0) ? msg : String.format(msg, obj);
    }

    public static void setTinkerLogImp(TinkerLogImp imp) {
        tinkerLogImp = imp != null ? imp : DEFAULT_IMPL;
    }

    public static TinkerLogImp getImpl() {
        return tinkerLogImp;
    }

    public static void v(String tag, String msg, Object... obj) {
        tinkerLogImp.v(tag, msg, obj);
    }

    public static void d(String tag, String msg, Object... obj) {
        tinkerLogImp.d(tag, msg, obj);
    }

    public static void i(String tag, String msg, Object... obj) {
        tinkerLogImp.i(tag, msg, obj);
    }

    public static void w(String tag, String msg, Object... obj) {
        tinkerLogImp.w(tag, msg, obj);
    }

    public static void e(String tag, String msg, Object... obj) {
        tinkerLogImp.e(tag, msg, obj);
    }

    public static void printErrStackTrace(String tag, Throwable thr, String format, Object... obj) {
        tinkerLogImp.printErrStackTrace(tag, thr, format, obj);
    }
}
