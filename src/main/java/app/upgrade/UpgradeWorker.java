package app.upgrade;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util4.AppPrefs;
import app.util4.FileUtils;
import app.util4.StringUtils;
import app.util4.ThreadPoolManager;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads the reading font (AppPrefs.fontDownloadUrl) into the font folder once, off the main
 * thread. font_load_status 1 marks the font as present.
 */
public class UpgradeWorker {

    private static volatile boolean running;

    public UpgradeWorker(Context context) {
    }

    public void check() {
        if (AppPrefs.getFontLoadStatus() != 0 || running) {
            return;
        }
        String url = AppPrefs.fontDownloadUrl;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        running = true;
        ThreadPoolManager.executeParallel(() -> {
            try {
                download(url, new File(FileUtils.getFontDir(), StringUtils.getUrlFileName(url)));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                running = false;
            }
        });
    }

    private static void download(String url, File target) throws Exception {
        if (target.exists() && target.length() > 0) {
            AppPrefs.setFontLoadStatus(1);
            return;
        }
        File temp = new File(target.getPath() + ".tp");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
        if (temp.renameTo(target)) {
            AppPrefs.setFontLoadStatus(1);
        } else {
            temp.delete();
        }
    }
}
