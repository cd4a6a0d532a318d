package com.telsavo.reader.utils;

import android.os.AsyncTask;

import app.util4.ThreadPoolManager;

/**
 * AsyncTask that runs on the app's parallel pool instead of AsyncTask's single serial thread.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /** Starts the task on the parallel pool. */
    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> exe(Params... params) {
        return executeOnExecutor(ThreadPoolManager.getParallelExecutor(), params);
    }
}
