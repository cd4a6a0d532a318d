package lib.common.reader.ui.task.holder;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the reading screen while it is in front (weakly, so a finished screen is not kept).
 */
public class ReadActivityHolder {

    private static final ReadActivityHolder INSTANCE = new ReadActivityHolder();

    private WeakReference<Activity> activityRef;

    public static ReadActivityHolder getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }
}
