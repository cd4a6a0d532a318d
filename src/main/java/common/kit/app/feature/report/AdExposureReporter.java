package common.kit.app.feature.report;

import android.app.Activity;

import app.launch.LaunchRouter;

/**
 * Starts the launch tasks once the splash ad or the consent dialog is out of the way.
 */
public class AdExposureReporter {

    private final Activity activity;

    public AdExposureReporter(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        LaunchRouter.getInstance().resumeQueue(activity);
    }
}
