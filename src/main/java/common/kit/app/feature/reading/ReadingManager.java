package common.kit.app.feature.reading;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.launch.LaunchRouter;

/**
 * The main screen's hold on the launch queue (LaunchRouter): the tasks a launch or an intent
 * brings, run one after another, and the panel one of them may be showing.
 */
public class ReadingManager {

    /**
     * A panel shown by a queued task.
     */
    public interface Panel {
        void close();
    }

    private static final ReadingManager INSTANCE = new ReadingManager();

    private Panel currentPanel;

    public static ReadingManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Intent intent, Fragment fragment) {
        LaunchRouter.getInstance().launch(activity, intent, fragment);
    }

    public void handleIntent(Activity activity, Intent intent) {
        LaunchRouter.getInstance().handleIntent(activity, intent);
    }

    public boolean parseProtocolUrl(Activity activity, String url) {
        return LaunchRouter.getInstance().handleProtocolIfAllowed(activity, url);
    }

    /**
     * Runs the next queued task.
     */
    public void refresh() {
        LaunchRouter.getInstance().runNextTask();
    }

    public void onLogin(Activity activity) {
        LaunchRouter.getInstance().enqueueDialogTask(activity);
    }

    public void onForegroundChanged(boolean foreground) {
        LaunchRouter.getInstance().setForeground(foreground);
    }

    public void setCurrentPanel(Panel panel) {
        currentPanel = panel;
    }

    public boolean isShowing() {
        return currentPanel != null;
    }

    public Panel getCurrentPanel() {
        return currentPanel;
    }

    public void release() {
        currentPanel = null;
        LaunchRouter.getInstance().resetRouter();
    }
}
