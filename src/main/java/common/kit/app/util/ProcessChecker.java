package common.kit.app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.List;

/**
 * Process and package checks at start-up.
 */
public class ProcessChecker {

    public static class ProcessInfo {
        public final String processName;
        public final String packageName;

        public ProcessInfo(String processName, String packageName) {
            this.processName = processName;
            this.packageName = packageName;
        }
    }

    public static ProcessInfo getProcessInfo(Context context, String packageName) {
        return new ProcessInfo(getProcessName(context), packageName);
    }

    /**
     * True for the app's main process (whose name is the package name); an unknown name counts as main.
     */
    public static boolean isMainProcess(ProcessInfo info) {
        return info == null || info.processName == null || TextUtils.equals(info.processName, info.packageName);
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * SHA-1 (hex) of the first signing certificate of the package, or null when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A package without a readable signing certificate is not valid.
     */
    public static boolean isValid(String signature) {
        return !TextUtils.isEmpty(signature);
    }
}
