package com.telsavo.reader.utils;

import android.os.Environment;
import android.os.StatFs;

import app.config.AppConfig;

/**
 * Shared storage facts.
 */
public class StorageUtils {

    /** The app's own folder on the shared storage (backup, zip, cache ... sit below it). */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.getSdcardPath();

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
