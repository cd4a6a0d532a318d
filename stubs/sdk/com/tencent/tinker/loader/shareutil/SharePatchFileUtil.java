// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.SharePatchFileUtil (tinker-android-loader): where a
// patch version lives on disk ("<dataDir>/tinker/patch-<first 8 of md5>/patch-<first 8 of md5>.apk").
package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class SharePatchFileUtil {
    private static final String PATCH_DIRECTORY_NAME = "tinker";
    private static final String PATCH_BASE_NAME = "patch-";
    private static final String PATCH_SUFFIX = ".apk";

    public static File getPatchDirectory(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        return new File(applicationInfo.dataDir, PATCH_DIRECTORY_NAME);
    }

    public static boolean checkIfMd5Valid(String object) {
        return object != null && object.length() == 32;
    }

    public static String getPatchVersionDirectory(String version) {
        if (version == null || version.length() != 32) {
            return null;
        }
        return PATCH_BASE_NAME + version.substring(0, 8);
    }

    public static String getPatchVersionFile(String version) {
        if (version == null || version.length() != 32) {
            return null;
        }
        return getPatchVersionDirectory(version) + PATCH_SUFFIX;
    }
}
