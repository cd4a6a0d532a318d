/*
 * Launch task with default priority 0 that caches the splash image and then requests the next
 * task.
 */
package app.home.task;

import app.launch.LaunchRouter;
import app.startup.StartupHelper;

public class StartupTask extends PriorityTask {

    @Override
    public void execute() {
        super.execute();
        StartupHelper.cacheSplashImage();
        LaunchRouter.getInstance().runNextTask();
    }

}
