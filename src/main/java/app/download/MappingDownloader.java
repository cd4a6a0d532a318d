/*
 * Streams a file from an HTTP URL to a download path named after the URL's last segment, blocking
 * the caller. onMaxSet gets the Content-Length before any bytes are read, then onProgress gets
 * each chunk's size, and the caller adds the steps up. A non-200 status throws before any output
 * stream is opened, and the connection is disconnected on every exit.
 */
package app.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util2.CommonUtils;

/**
 * 下载混淆映射文件到应用的下载目录（文件名取自地址的最后一段），边下载边回报进度。
 * Runs on the calling thread.
 */
public class MappingDownloader {

    public interface Listener {
        /** Bytes read since the previous call. */
        void onProgress(int step);

        /** Total length in bytes, reported once before the first step. */
        void onMaxSet(int max);
    }

    public void download(Context context, String url, Listener listener) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("download failed, http " + code);
            }
            // getContentLength is -1 when the server sends no length, and that value is passed on
            // unchanged.
            listener.onMaxSet(connection.getContentLength());
            // substring keeps the leading slash, so a URL ending in /a/mapping.txt gives the name
            // "/mapping.txt".
            String name = url.substring(url.lastIndexOf('/'));
            File target = new File(CommonUtils.getDownloadPath(context, name));
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // Each step is at most 8192 bytes, the buffer size.
                    listener.onProgress(read);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
