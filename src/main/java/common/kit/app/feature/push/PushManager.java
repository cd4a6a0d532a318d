package common.kit.app.feature.push;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the main screen while it lives, so push handling can open pages on it.
 */
public class PushManager {

    public static final PushManager INSTANCE = new PushManager();

    private WeakReference<Activity> activityRef;

    public void setActivity(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }


    public void release() {
        activityRef = null;
    }
}
