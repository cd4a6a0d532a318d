// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.SharePatchInfo (tinker-android-loader): reads the
// patch info properties file ("old"/"new" version keys) under its lock file.
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.util.Properties;

public class SharePatchInfo {
    public static final String OLD_VERSION = "old";
    public static final String NEW_VERSION = "new";

    public String oldVersion;
    public String newVersion;

    public SharePatchInfo(String oldVer, String newVer) {
        this.oldVersion = oldVer;
        this.newVersion = newVer;
    }

    /**
     * Returns null when the info file is missing or cannot be read.
     */
    public static SharePatchInfo readAndCheckPropertyWithLock(File pathInfoFile, File lockFile) {
        if (pathInfoFile == null || lockFile == null || !pathInfoFile.exists()) {
            return null;
        }
        File lockParent = lockFile.getParentFile();
        if (lockParent != null && !lockParent.exists()) {
            lockParent.mkdirs();
        }
        try (FileOutputStream lockStream = new FileOutputStream(lockFile);
             FileLock ignored = lockStream.getChannel().lock()) {
            Properties properties = new Properties();
            try (InputStream in = new FileInputStream(pathInfoFile)) {
                properties.load(in);
            }
            String oldVer = properties.getProperty(OLD_VERSION);
            String newVer = properties.getProperty(NEW_VERSION);
            if (oldVer == null || newVer == null) {
                return null;
            }
            return new SharePatchInfo(oldVer, newVer);
        } catch (IOException e) {
            ShareTinkerLog.w("Tinker.PatchInfo", "read property failed, e:" + e);
            return null;
        }
    }
}
