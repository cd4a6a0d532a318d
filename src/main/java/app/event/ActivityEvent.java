/*
 * Holds a single Activity, fixed at construction in a final public field and also readable through
 * a getter.
 */
package app.event;

import android.app.Activity;

public class ActivityEvent extends BaseEvent {

    public final Activity activity;

    public ActivityEvent(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
