/*
 * Downloads the url through ImageLoader.preloadFile, which hands over a local file, then copies
 * that file unchanged into the shared Pictures folder. It then asks the media scanner to index the
 * copy and shows a toast. The single shared instance holds no state between calls.
 */
package com.telsavo.reader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util4.ImageLoader;

/**
 * Saves a picture of the image viewer as downloaded, byte for byte (a GIF keeps its frames), into
 * the shared Pictures folder and lets the gallery know.
 */
public class ImageViewerHelper {

    private static final ImageViewerHelper INSTANCE = new ImageViewerHelper();

    public static ImageViewerHelper getInstance() {
        return INSTANCE;
    }

    public void saveImage(Context context, final String url) {
        // The application context is kept for the toasts and the broadcast, since the callback may
        // run after the calling screen is gone.
        final Context appContext = context.getApplicationContext();
        ImageLoader.getInstance().preloadFile(context, url, new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                Toast.makeText(appContext, "保存失败", Toast.LENGTH_SHORT).show();
                // Returning false lets Glide carry on with its own failure handling after the
                // toast.
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // Named by the current millisecond, with the extension of the url.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                String name = Uri.parse(url).getLastPathSegment();
                // The extension comes from the url's last path segment: "/img/cover.gif" gives
                // ".gif", and a segment with no dot, or no segment at all, gives "".
                String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
                // The name is the current millisecond count plus that extension, so a count of
                // 1234 gives "1234.gif".
                File dest = new File(dir, System.currentTimeMillis() + ext);
                // try-with-resources closes both streams on success and on error. The copy goes in
                // 8 KB chunks until read returns -1.
                try (InputStream in = new FileInputStream(resource); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(appContext, "保存失败", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // The scan broadcast lets the gallery list the new file.
                appContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                Toast.makeText(appContext, "已保存至相册", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
    }
}
