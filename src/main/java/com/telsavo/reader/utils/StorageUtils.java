package com.telsavo.reader.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Shared storage facts.
 */
public class StorageUtils {

    /** Root folder of the shared storage. */
    public static String getRootDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Bytes free on the shared storage, 0 when it is not mounted. */
    public static long getAvailableSize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0L;
        }
        StatFs stat = new StatFs(getRootDir());
        return stat.getAvailableBytes();
    }
}
