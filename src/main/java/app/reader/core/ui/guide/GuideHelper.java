package app.reader.core.ui.guide;

import android.content.Context;

import app.home.task.ReadingPreferenceUtil;

/**
 * The reading-preferences guide. start() records that it has been shown; ReadingPreferenceUtil's
 * resetReadingPrefs clears the record before showing it again.
 */
public class GuideHelper {

    private final Context context;

    public GuideHelper(Context context) {
        this.context = context;
    }

    public void start() {
        ReadingPreferenceUtil.setPreferencesShown(context, true);
    }
}
