package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.util4.ThreadPoolManager;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>PriorityAsyncTask runs {@link #doInBackground2(Object[])} through a prioritized
 * {@link FutureTask} on a given executor and hands the result to
 * {@link #onPostExecute(Object)} through an internal handler.</p>
 *
 * <p>A task is defined by 3 generic types, called <code>Params</code>, <code>Progress</code>
 * and <code>Result</code>.</p>
 *
 * <p>PriorityAsyncTask must be subclassed to be used. The subclass will override at least
 * {@link #doInBackground2(Object[])}, {@link #onPostExecute(Object)} and
 * {@link #onCancelledCleanup()}.</p>
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {
	
    private static final String LOG_TAG = "PriorityAsyncTask";
    
    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    
    public static volatile Executor defaultExecutor = ThreadPoolManager.getExecutor();
    public final FutureTask<Result> future;
    public volatile Status status = Status.PENDING;
    
    public final AtomicBoolean cancelled = new AtomicBoolean();
    public static final InternalHandler handler = new InternalHandler();
    
    public final Worker2<Params, Result> worker = new Worker2<Params, Result>() {
    	
    	@Override
    	public Result call() throws Exception {
    		// Despite its name, this flag records that call() has started. After that, done()
    		// skips publishResult, so the result posted below is the only one.
    		cancelled.set(true);
    		// Applies the worker priority to the pool thread that runs this task.
    		android.os.Process.setThreadPriority(priority);
    		Result result = doInBackground2(this.params);
    	    // Returns the same value it posts, so the future's get() and onPostExecute see one
    	    // result.
    	    return postResult(result);
    	}
    };

    /**
     * Called by the internal handler when a progress message arrives.
     *
     * @param values The progress values to update the UI with.
     */
    public void onProgressUpdate(Progress... values) {
    }
    
    /**
     * Runs through the internal handler after {@link #doInBackground2}. The
     * specified result is the value returned by {@link #doInBackground2}.
     * This method won't be invoked if the task was cancelled.
     *
     * @param result The result of the operation computed by {@link #doInBackground2}.
     *
     * @see #onPreExecute
     * @see #doInBackground2
     * @see #onCancelled(Object)
     */
    public abstract void onPostExecute(Result result);
    
    /**
     * Runs on the calling thread before {@link #doInBackground2}.
     *
     * @see #onPostExecute
     * @see #doInBackground2
     */
    public void onPreExecute(Params... params) {
    }
    
    /**
     * <p>Runs through the internal handler after {@link #cancel(boolean)} is invoked and
     * {@link #doInBackground2(Object[])} has finished.</p>
     * 
     * <p>The default implementation simply invokes {@link #onCancelledCleanup} and
     * nothing else. You can override this method to perform additional cleanup which need to be done
     * after {@link #doInBackground2(Object[])} was cancelled.<p/>
     *
     * <p>This method won't be invoked if the task was completed normally.</p>
     *
     * @param result The result, if any, computed in
     *               {@link #doInBackground2(Object[])}, can be null
     *
     * @see #cancel(boolean)
     * @see #isCancelled()
     */
    public void onCancelled(Result result) {
        onCancelledCleanup();
    }
    
    /**
     * Override if you need to perform additional cleanup after {@link #doInBackground2(Object[])} was cancelled.
     */
    public abstract void onCancelledCleanup();
    
    /**
     * Cancels the underlying future of this task.
     * 
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     * task should be interrupted; otherwise, in-progress tasks are allowed
     * to complete.
     * 
     * @return {@code false} if the task could not be cancelled,
     * typically because it has already completed normally;
     * {@code true} otherwise
     * 
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
    
    /**
     * <p>Computes a result on a background thread.</p>
     * 
     * @param params The parameters of the task.
     *
     * @return The result, which is passed on to {@link #onPostExecute(Object)}.
     *
     * @see #onPreExecute()
     * @see #onPostExecute
     */
    public abstract Result doInBackground2(Params... params);
    
    /**
     * <p>Executes this task on another thread.</p>
     * 
     * @param executor The executor in which this asynchronous task should run.
     * @params params executed parameters
     *
     * @return Itself.
     *
     */
    public final PriorityAsyncTask<Params, Progress, Result> executeOn(Executor executor, Params... params) {
        // A task runs at most once. Any state other than PENDING throws, whether the task is
        // running or finished.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Status is set before onPreExecute and before submission, so a second executeOn from
        // inside onPreExecute already fails.
        status = Status.RUNNING;
        onPreExecute(params);
        // Params must be set before execute, because the pool thread reads them in call().
        worker.params = params;
        executor.execute(future);
        return this;
    }
    
    /**
     * Returns true if this task was cancelled before it completed normally.
     * If you are calling {@link #cancel(boolean)} on the task,
     * the value returned by this method should be checked periodically from
     * {@link #doInBackground2(Object[])} to end the task as soon as possible.
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }
    
    public static class AsyncResult<Data> {
        public final PriorityAsyncTask task;
        public final Data[] data;
        
        public AsyncResult(PriorityAsyncTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }
    
    public static class InternalHandler extends Handler {
        public InternalHandler() {
            super(Looper.getMainLooper());
            
        }
        
        public void handleMessage(Message message) {
            @SuppressWarnings("unchecked")
            AsyncResult result = (AsyncResult) message.obj;
            switch (message.what) {
                case MESSAGE_POST_RESULT:
                    // A result message carries exactly one element, the value passed to
                    // postResult.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                	result.task.onProgressUpdate(result.data);
                	break;
            }
        }
    }
    
    
    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link PriorityAsyncTask#onPostExecute(Object)} has finished.
         */
        FINISHED,
    }
    
    /**
     * @param result  The result of the operation computed by {@link #doInBackground2}.
     * 
     */
    public final Result postResult(Result result) {
        Message message = handler.obtainMessage(MESSAGE_POST_RESULT,
                new AsyncResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }
    
    public final void publishResult(Result result) {
        if (!cancelled.get()) {
        	postResult(result);
        }
    }
    
    public final void finish(Result result) {
        // Checks cancellation on the future at delivery time, so a cancel after the background
        // work ends still routes to onCancelled.
        if (isCancelled()) {
        	onCancelled(result);
        } else {
        	onPostExecute(result);
        }
        // Set after the callback returns, so FINISHED means onPostExecute or onCancelled has run.
        status = Status.FINISHED;
    }
    
    public PriorityAsyncTask(int priority, int workerPriority) {
    	worker.priority = workerPriority;
    	
    	future = new PriorityTask<Result>(worker, priority) {
    		@Override
    		public void done() {
    			try {
    				Result result = get();
    				publishResult(result);
    			} catch (InterruptedException e) {
                    Log.w(LOG_TAG, e);
                } catch (ExecutionException e) {
                    // Failures in doInBackground2 are rethrown on the pool thread, wrapped with
                    // the original cause.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                	// Reached when the task is cancelled before call() ran. It posts null so that
                	// finish() still runs onCancelled.
                	publishResult(null);
                } catch (Throwable t) {
                	throw new RuntimeException("An error occured while executing doInBackground()",
                            t);
                }
    		}
    	};
    }
    
    public static class PriorityTask<Result> extends FutureTask<Result> implements Comparable<PriorityTask> {
    	
    	public int priority;
    	
    	public PriorityTask(Callable<Result> callable, int priority) {
    		super(callable);
    		this.priority = priority;
    	}
    	
    	@Override
    	public int compareTo(PriorityTask another) {
    		// Lower priority values compare as smaller.
    		return this.priority - another.priority;
    	}
    }
    
    public static abstract class Worker2<Params, Result> implements Callable<Result> {
    	public Params[] params;
    	public int priority;
    }
}
