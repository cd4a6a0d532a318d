package app.common.reader.user;

import android.content.Context;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * The reader setting that lets the chapters of a book download by themselves once its chapter
 * list arrived. On unless switched off.
 */
public class AutoDownloadSettings {
    private static final String PREFS = "reader_settings";
    private static final String KEY = "auto_download_chapters";

    public static boolean isEnabled() {
        return TelsaVoApp.mApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, true);
    }
}
