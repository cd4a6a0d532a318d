// Stand-in for Tinker's com.tencent.tinker.lib.tinker.Tinker (tinker-android-lib): the per-process holder of
// the patch directory and its info files. No patch host: nothing is ever loaded from them.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class Tinker {
    private static Tinker sInstance;

    private final Context context;
    private final File patchDirectory;
    private final File patchInfoFile;
    private final File patchInfoLockFile;

    private Tinker(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.patchDirectory = SharePatchFileUtil.getPatchDirectory(this.context);
        this.patchInfoFile = patchDirectory == null ? null : new File(patchDirectory, "patch.info");
        this.patchInfoLockFile = patchDirectory == null ? null : new File(patchDirectory, "info.lock");
    }

    public static Tinker with(Context context) {
        if (sInstance == null) {
            synchronized (Tinker.class) {
                if (sInstance == null) {
                    sInstance = new Tinker(context);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public File getPatchDirectory() {
        return patchDirectory;
    }

    public File getPatchInfoFile() {
        return patchInfoFile;
    }

    public File getPatchInfoLockFile() {
        return patchInfoLockFile;
    }
}
