package lib.common.reader.event;

import android.os.Bundle;

/**
 * Reader settings changed; bundle holds the changed keys.
 */
public class ReadSettingUpdateEvent {
    private Bundle bundle;

    public ReadSettingUpdateEvent(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
