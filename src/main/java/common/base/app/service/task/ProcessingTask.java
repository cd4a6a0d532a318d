package common.base.app.service.task;

import java.util.concurrent.Executor;

import app.async.PriorityAsyncTask;

/**
 * A prioritised background task for the services' work queues, in the AsyncTask form the services
 * write it in: doInBackground, onPreExecute, onPostExecute and onCancelled, started with
 * executeOnExecutor (or executeOn). It runs on {@link PriorityAsyncTask}.
 */
public abstract class ProcessingTask<Params, Progress, Result> extends PriorityAsyncTask<Params, Progress, Result> {

    public ProcessingTask(int priority, int workerPriority) {
        super(priority, workerPriority);
    }

    public abstract Result doInBackground(Params... params);

    @Override
    public Result doInBackground2(Params... params) {
        return doInBackground(params);
    }

    public void onPreExecute() {
    }

    @Override
    public void onPreExecute(Params... params) {
        onPreExecute();
    }

    @Override
    public void onPostExecute(Result result) {
    }

    public void onCancelled() {
    }

    @Override
    public void onCancelledCleanup() {
        onCancelled();
    }

    public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        return executeOn(executor, params);
    }
}
