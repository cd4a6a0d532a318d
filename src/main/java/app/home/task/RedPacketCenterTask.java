/*
 * Launch task with priority 8 that opens the red packet center screen. It requests the next task
 * before opening, so the chain moves on even when the context is gone and nothing opens.
 */
package app.home.task;

import android.content.Context;

import com.telsavo.reader.ui.redpacket.RPCenterActivity;

import app.launch.LaunchRouter;
import app.util4.ActivityNavigator;

import java.lang.ref.WeakReference;

/**
 * 红包中心
 */
public class RedPacketCenterTask extends PriorityTask {

    public WeakReference<Context> contextRef;

    public RedPacketCenterTask(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.priority = 8;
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
        ActivityNavigator.open(context, RPCenterActivity.class);
    }
}
