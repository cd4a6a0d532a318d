/*
 * Service base that handles each start intent as a separate task on a shared executor rather than
 * in one queue. onStartCommand asks shouldProcess and ignores an intent already in activeTasks;
 * otherwise it records a new IntentTask there and runs it. The task calls onHandleIntent, removes
 * its entry, and calls stopIfIdle when it finishes or is cancelled. stopIfIdle stops the service
 * only when autoStop is set and activeTasks is empty.
 */
package com.telsavo.reader.service.packService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import common.base.app.service.task.ProcessingTask;
import com.telsavo.reader.utils.AsyncTaskRunner;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ConcurrentIntentService extends Service {
    public boolean autoStop;

    public String name;
    public Executor executor;
    /**
     * Counter that hands out default task priorities 0, -1, -2 and so on, one per accepted intent
     * without a taskpriority extra.
     */
    public AtomicInteger taskPriority;
    /**
     * Maps each running intent to its task; cancelAll clears it and stopIfIdle reads it.
     */
    public ConcurrentHashMap<Intent, IntentTask> activeTasks;
    /**
     * False unless changed, which makes onStartCommand return START_NOT_STICKY.
     */
    public boolean redeliver;

    public ConcurrentIntentService(String name) {
        this(name, true);
    }

    public ConcurrentIntentService(String name, boolean autoStop) {
        super();
        executor = AsyncTaskRunner.getExecutor();
        taskPriority = new AtomicInteger(0);
        this.autoStop = autoStop;
        activeTasks = new ConcurrentHashMap<Intent, IntentTask>(32);
        this.name = name;
    }

    /**
     * Cancel all currently running tasks.
     * Note: This will not stop the service because at least a new intent might be scheduled
     * after this method call.
     */
    public void cancelAll() {
        Log.d("ConcurrentIntentService","size[onCancel]:"+activeTasks.size());
        // Each task is cancelled with interruption allowed, then the map is cleared so that
        // stopIfIdle sees no tasks.
        for (IntentTask t : activeTasks.values()) {
            t.cancel(true);
        }
        activeTasks.clear();
    }

    public final void stopIfIdle() {
        if (autoStop && activeTasks.isEmpty()) {
            stopSelf();
            Log.d("ConcurrentIntentService",name+" shuts down automatically");
        }
    }

    public class IntentTask extends ProcessingTask<Intent, Void, Void> {
        public IntentTask(int priority, int nice) {
            super(priority, nice);
        }

        @Override
        public void onCancelled() {
            checkAndStop(ConcurrentIntentService.this);
        }

        @Override
        public Void doInBackground(Intent... params) {
            // Only the first parameter is used.
            Intent incoming = params[0];
            onHandleIntent(incoming);
            // The entry is removed only after onHandleIntent returns, so onStartCommand skips the
            // same intent while it is still running.
            activeTasks.remove(incoming);
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            checkAndStop(ConcurrentIntentService.this);
        }
    }

    public static ConcurrentHashMap getActiveTasks(ConcurrentIntentService concurrentIntentService) {
        return concurrentIntentService.activeTasks;
    }

    public static void checkAndStop(ConcurrentIntentService concurrentIntentService) {
        concurrentIntentService.stopIfIdle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        onStart(intent, startId);
        // Computed once and returned on every path.
        int nRet = (redeliver ? START_REDELIVER_INTENT : START_NOT_STICKY);
        if (!shouldProcess(intent)) {
            // A rejected intent creates no task but may still stop an idle service.
            stopIfIdle();
            return nRet;
        }

        if (activeTasks.containsKey(intent)) {
            return nRet;
        }

        // Example: with no extras, the first intent gets priority 0 and nice
        // THREAD_PRIORITY_BACKGROUND, and the next gets priority -1.
        int taskPriority = intent.getIntExtra("taskpriority", this.taskPriority.getAndDecrement());
        int nice = intent.getIntExtra("threadpriority", Process.THREAD_PRIORITY_BACKGROUND);
        IntentTask task = new IntentTask(taskPriority, nice);
        // The task goes into the map before it runs, so the removal in doInBackground always finds
        // it. In the reverse order, a fast task could leave a stale entry that keeps stopIfIdle
        // from stopping.
        activeTasks.put(intent, task);
        task.executeOnExecutor(executor, intent);
        Log.d("ConcurrentIntentService","size[onStart]:"+activeTasks.size());
        return nRet;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public abstract void onHandleIntent(Intent intent);

    /**
     * Override this to make a decision whether to process this intent or not.
     * The Default implementation always returns true.
     *
     * @param intent The intent to process
     */
    public boolean shouldProcess(Intent intent) {
        return true;
    }
}
