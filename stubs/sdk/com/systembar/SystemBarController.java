// Stand-in for the system-bar tint helper com.systembar.SystemBarController (not served): colours the
// status and navigation bars of an activity's window with one colour, for the bars that are enabled.
package com.systembar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class SystemBarController {
    private final Activity activity;
    private boolean statusBarEnabled;
    private boolean navigationBarEnabled;

    public SystemBarController(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarEnabled(boolean enabled) {
        statusBarEnabled = enabled;
    }

    public void setNavigationBarEnabled(boolean enabled) {
        navigationBarEnabled = enabled;
    }

    public void setBarColor(int color) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (statusBarEnabled) {
            window.setStatusBarColor(color);
        }
        if (navigationBarEnabled) {
            window.setNavigationBarColor(color);
        }
    }
}
