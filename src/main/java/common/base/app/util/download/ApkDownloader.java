/*
 * Queues one download per start call in the system DownloadManager. The file is saved in the app's
 * external Downloads folder, named after the URL's last path segment, and start returns the
 * download id.
 */
package common.base.app.util.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * Downloads an apk that a web page links to through the system DownloadManager, with a notification
 * that opens it when done.
 */
public class ApkDownloader {

    public final Activity activity;

    public ApkDownloader(Activity activity) {
        this.activity = activity;
    }

    public long start(String url, String title, String description) {
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setTitle(title);
            request.setDescription(description);
            request.setMimeType("application/vnd.android.package-archive");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The file name is the URL's last path segment; for example, a URL ending in
            // /files/app.apk is stored as app.apk.
            request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            return manager.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
