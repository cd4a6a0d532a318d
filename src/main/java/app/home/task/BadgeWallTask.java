/*
 * Launch task with priority 8 that opens the badge wall screen for a user id. It calls runNextTask
 * before it starts the activity, so the chain moves on even when the context is gone and nothing
 * opens.
 */
package app.home.task;

import android.content.Context;

import com.telsavo.reader.ui.friendscircle.activity.BadgeWallActivity;

import app.launch.LaunchRouter;

import java.lang.ref.WeakReference;

/**
 * 勋章墙
 */
public class BadgeWallTask extends PriorityTask {

    public WeakReference<Context> contextRef;
    public String userId;

    public BadgeWallTask(Context context, String userId) {
        this.contextRef = new WeakReference<>(context);
        this.priority = 8;
        this.userId = userId;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {

        super.execute();

        LaunchRouter.getInstance().runNextTask();

        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        // userId must parse as a long, because parseLong throws NumberFormatException for null or
        // non-numeric text.
        BadgeWallActivity.start(context, Long.parseLong(userId), null);
    }
}
