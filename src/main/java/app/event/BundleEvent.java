/*
 * Wraps one Bundle reference, kept as given and returned unchanged by the getter.
 */
package app.event;

import android.os.Bundle;

public class BundleEvent extends BaseEvent {
    public Bundle bundle;

    public BundleEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
