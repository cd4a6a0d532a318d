/*
 * Caches images as files in one directory, each named by the MD5 hex of its URL, and treats each
 * file's last-modified time as its age. getInstance creates one shared instance. putBitmap and
 * putStream write entries, getBitmap reads them back and refreshes their time, and purge and
 * tryPurge delete entries older than a time-to-live. An empty file marks a URL known to have no
 * image, and a last-modified time of Long.MAX_VALUE marks an entry that never expires. Reads and
 * writes first check the external storage state.
 */
package com.syvetro.util.imgdownloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import app.util4.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalImageStorage {
    
    
    /**
     * Time-to-live meaning never expire; when stored as a last-modified time it makes the computed
     * age negative, so isValid accepts the file.
     */
    public static final long LIVE_FOREVER = Long.MAX_VALUE;
    /**
     * 86,400,000 milliseconds; it fits in an int, and tryPurge widens it to long before
     * multiplying by seven.
     */
    private static final int ONE_DAY = 1000 * 60 * 60 * 24 * 1;// 1天

    private static LocalImageStorage instance;

    /**
     * Static, so it is shared by every caller and is set by the constructor, which getInstance
     * runs only once.
     */
    private static File storageDir = null;

    /**
     * Size bounds passed to the decoder in getBitmap; they stay zero until setMaxSize is called.
     */
    private int maxWidth;

    private int maxHeight;

    /**
     * The arguments matter only on the first call; later calls with other paths still get the
     * instance using the first directory.
     */
    public static LocalImageStorage getInstance(String cacheDir,
            String packageName) {

        if (instance == null) {
            instance = new LocalImageStorage(cacheDir, packageName);
        }
        return instance;

    }

    private LocalImageStorage(String cacheDir, String packageName) {
        // A null or empty cacheDir falls back to an image folder under the app's directory in
        // external storage.
        if (cacheDir != null && !cacheDir.equals("")) {
            storageDir = new File(cacheDir);
        } else {
            storageDir = new File(android.os.Environment
                    .getExternalStorageDirectory(),
                    "/Android/data/"
                            + packageName + "/cache/image");
        }

        // mkdirs also creates missing parent folders; its result is not checked.
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
    }

    public void setMaxSize(int w, int h) {
        this.maxWidth = w;
        this.maxHeight = h;
    }

    /**
     * @return true if we can write to the cache, otherwise false
     */
    private boolean isStorageWritable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return true if we can read the cache, otherwise false
     */
    private boolean isStorageReadable() {
        String state = Environment.getExternalStorageState();
        return isStorageWritable()
                || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
    }

    /**
     * Purge the bitmap cache of files older than timeToLive milliseconds
     * 
     * @param timeToLive
     *            age in milliseconds of elements to be kept in the cache
     */
    public void purge(final long timeToLive) {
        if (!isStorageWritable() || storageDir == null) {
            return;
        }
        // listFiles gives null when the directory cannot be listed, which ends the purge quietly.
        File[] files = storageDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subdirectories are skipped and files whose age is within timeToLive are kept; a
            // timeToLive of -1 keeps every file.
            if (!file.isFile() || isValid(timeToLive, file)) {
                continue;
            }
            deleteQuietly(file);
        }
    }

    /**
     * 
     * 试着去清理缓存
     * @param context
     */
    public void tryPurge(Context context) {
        // The time of the last purge is kept in private preferences so the once-a-day check holds
        // across restarts.
        SharedPreferences sp = context.getSharedPreferences("localStorage", Context.MODE_PRIVATE);
        final String LAST_PURGE = "lastPurge";
        // The default of -1 gives an offset of now plus one on the very first call, so the first
        // call always purges.
        long last_clean = sp.getLong(LAST_PURGE, -1);
        long now = System.currentTimeMillis();
        // Math.abs makes a stored time in the future, such as after a clock change, count as an
        // elapsed gap too.
        long offset = Math.abs(now - last_clean);

        if (offset > ONE_DAY) {
            //每天最多清理一次，删除超过七天的缓存文件。
            sp.edit().putLong(LAST_PURGE, System.currentTimeMillis()).commit();

            // Seven days is 604,800,000 ms; files whose time has not been refreshed in that span
            // are deleted.
            long timeToLive = 7L * ONE_DAY;
            purge(timeToLive);

        }
    }

    
    
 
    
    /**
     * Errors from delete are swallowed and its boolean result is ignored, so callers cannot tell
     * whether the file went away.
     */
    private static void deleteQuietly(File file) {
        try {
            file.delete();
        } catch (Exception e) {
        }
    }

    /**
     * get a the full path of the cache file
     * 
     * @param url
     *            image cache url
     * @return the path to the file (may not exist)
     */
    private File getCacheFile(String url) {

        if (storageDir != null) {
            // The same URL always maps to the same 32-character hex name, which getCachePath
            // rebuilds as a string.
            String filename = Md5Utils.md5Hex(url);
            return new File(storageDir, filename);
        }
        return null;

    }

    
    /**
     * Gives the path a URL's entry would have whether or not the file exists, or null when there
     * is no directory.
     */
    public String getCachePath(String url) {

        if (storageDir != null) {
            String filename = Md5Utils.md5Hex(url);
            return storageDir.getAbsolutePath() + File.separator + filename;
        }
        return null;

    }
    /**
     * Get the bitmap with the respective url, if inside the cache expiration
     * date
     * 
     * @param context
     *            上下文
     * 
     * @param url
     *            the url of the image
     * @param timeToLive
     *            also means the file latest refresh time should to now, else
     *            expired
     * @return The bitmap of the image
     */
    public BitmapResult getBitmap(Context context, String url, long timeToLive) {
        // Null means a cache miss: unreadable media, no readable file, or an expired entry all end
        // here.
        if (!isStorageReadable()) {
            return null;
        }
        File cacheFile = getCacheFile(url);

        if (cacheFile != null && cacheFile.exists() && cacheFile.canRead()) {

            boolean valid = isValid(timeToLive, cacheFile);
            if (valid) {

                // A hit with a LIVE_FOREVER time-to-live promotes the entry to never expire, while
                // other hits reset its time to now so it lives on from its latest use; entries
                // already marked forever are left alone.
                if (cacheFile.lastModified() != Long.MAX_VALUE) {
                    cacheFile.setLastModified(timeToLive == Long.MAX_VALUE ? Long.MAX_VALUE :System.currentTimeMillis());
                }

                // A zero-length file is the marker putBitmap writes for a not-found result, so it
                // is returned as not found instead of being decoded.
                if (cacheFile.length() == 0) {
                    return BitmapResult.createNotFound();
                } else {

                    Bitmap bitmap = ImageFetcher.decodeSampledBitmapFromFile(
                            cacheFile.getAbsolutePath(), maxWidth, maxHeight);
                    // The result is flagged as forever only when the caller asked with
                    // LIVE_FOREVER.
                    return new BitmapResult(bitmap, url , timeToLive == Long.MAX_VALUE);
                }

            } else {
                // Expired entries are removed as soon as a read finds them.
                deleteQuietly(cacheFile);
            }

        }
        return null;

    }

    private boolean isValid(long timeToLive, File cacheFile) {

        long lastModified = cacheFile.lastModified();

        // Example: a file modified three days ago with a seven-day timeToLive gives lived
        // 259,200,000 ms, within 604,800,000, so it is valid.
        long lived = System.currentTimeMillis() - lastModified;

        if (timeToLive == -1L || lived <= timeToLive) {
            return true;
        }

        return false;
    }

    /**
     * 设置最大生命周期
     * @param context 上下文对象
     * @param url 图片的URL
     * @param isForever 设置到 Long.MAX_VALUE  还是当前时间
     * @return 是否设置成功 lastModified 信息
     */
    protected boolean setForever(Context context, String url,  boolean isForever) {

        // Returns false when the media is not writable, the file does not exist, or setting the
        // time throws.
        if (isStorageWritable()) {
            
            File cacheFile = getCacheFile(url);
            try {
                if (cacheFile.exists()) {
                    cacheFile.setLastModified(isForever ? Long.MAX_VALUE :System.currentTimeMillis());
                    return true;
                }
            } catch (Exception e) {
            }
            
        }
        return false;
    }


  
    
    public boolean putBitmap(Context context, String url, Bitmap bitmap,
                             boolean liveForever) {
        return putBitmap(context, url, new BitmapResult(bitmap, url,
               liveForever ));
        
        
    }

    public boolean putBitmap(Context context, String url,
            BitmapResult bitmapResult) {
        if (isStorageWritable()) {

           
            File cacheFile = getCacheFile(url);
            try {
                // A not-found result is cached as an empty file, which getBitmap later turns back
                // into a not-found result.
                if (bitmapResult.isNotFound()) {
                    cacheFile.createNewFile();
                    return true;
                }
                // Images are stored as PNG, which is lossless, so the quality value 90 does not
                // change the output.
                FileOutputStream out = new FileOutputStream(cacheFile);
                bitmapResult.getBitmap().compress(Bitmap.CompressFormat.PNG, 90,
                        out);
                out.close();
                
                // The forever mark is applied after the stream is closed, so the write itself does
                // not overwrite the stored time.
                if (bitmapResult.isLiveForever()) {
                    cacheFile.setLastModified(Long.MAX_VALUE);
                }
                
                return true;
            } catch (Exception e) {
                // Any failure removes the partially written file and the method returns false.
                deleteQuietly(cacheFile);
            }
        }
        return false;
    }

    /**
     * Returns the written file, or null when the media is not writable or the copy fails; the
     * input stream is left open for the caller to close.
     */
    public File putStream(Context context, String url, InputStream stream) {
        if (isStorageWritable()) {

            File cacheFile = getCacheFile(url);
            FileOutputStream out = null;
            try {

                out = new FileOutputStream(cacheFile);
                // Copies in 1,024-byte chunks until read returns -1.
                byte[] bufferByte = new byte[1024];
                int len = 0;

                while ((len = stream.read(bufferByte)) != -1) {
                    out.write(bufferByte, 0, len);
                }
            } catch (Exception e) {
                // A failed copy deletes the partial file before returning null, and the finally
                // block still closes the output.
                deleteQuietly(cacheFile);
                return null;
            } finally {
                if (null != out) {
                    try {
                        out.close();
                    } catch (IOException ioe) {
                    }
                }
            }

            return cacheFile;
        }
        return null;
    }
}
