/*
 * Launch task with priority 1 that checks for an app upgrade before the launch chain continues.
 * When offline, it dismisses PopupVisibility and requests the next task at once. When online, it
 * creates an UpgradeController once, sets a completion callback that requests the next task,
 * resets PopupVisibility and starts the check. ForceUpgradeListener shows a toast and exits the
 * process a second later.
 */
package app.home.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telsavo.reader.system.TelsaVoApp;

import app.launch.LaunchRouter;
import app.shelf.PopupVisibility;
import app.upgrade.UpgradeController;
import app.util5.NetworkUtils;

import java.lang.ref.WeakReference;

/**
 * 需要升级
 */
public class UpgradeRequiredTask extends PriorityTask {

    public WeakReference<Context> contextRef;
    public UpgradeController updater;

    public UpgradeRequiredTask(Context context) {
        this.contextRef = new WeakReference<>(context);
        this.priority = 1;
    }

    @Override
    public void markFinished() {
        super.markFinished();
    }

    @Override
    public void execute() {
        super.execute();
        checkAndUpdate();
    }

    public final void checkAndUpdate() {
        Context context = contextRef.get();
        if (context == null) {
            // A lost context dismisses popup visibility and returns without requesting the next
            // task.
            PopupVisibility.getInstance().dismiss();
            return;
        }

        // 网络不可用，跳过升级
        if (!NetworkUtils.isConnected(context)) {
            PopupVisibility.getInstance().dismiss();
            LaunchRouter.getInstance().runNextTask();
            return;
        }

        if (updater == null) {
            // The controller is reused on later runs, while its completion callback is replaced on
            // each run.
            updater = new UpgradeController(context, new ForceUpgradeListener());
        }

        // 设置完成回调
        updater.setCompleteCallback(new UpgradeController.CompleteCallback() {
            @Override
            public void complete() {
                // 升级完成，继续执行下一个任务
                LaunchRouter.getInstance().runNextTask();
            }
        });

        // 重置可见性状态
        PopupVisibility.getInstance().reset();

        // 开始检查升级
        updater.checkUpgrade(false);
    }

    /**
     * 强制升级：提示后退出应用
     */
    public static class ForceUpgradeListener implements UpgradeController.RetryCallback {
        @Override
        public void onRetry() {
            Toast.makeText(TelsaVoApp.mApp, "软件需要升级后方可使用!", Toast.LENGTH_SHORT).show();
            // The one-second delay gives the toast time to appear before System.exit(0) ends the
            // process.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 1000);
        }
    }
}
