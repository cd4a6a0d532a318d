package shared.app.core;

import android.content.Context;

import core.modules.common.env.DebugModeHelper;

/**
 * Holds the debug mode the app runs in; reload reads it again after it was changed.
 */
public class EnvironmentManager {

    private static final EnvironmentManager INSTANCE = new EnvironmentManager();

    private int mode;

    public static EnvironmentManager getInstance() {
        return INSTANCE;
    }

    public void reload(Context context) {
        mode = DebugModeHelper.getMode(context);
    }
}
