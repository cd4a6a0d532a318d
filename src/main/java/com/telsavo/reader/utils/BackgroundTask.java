package com.telsavo.reader.utils;

/**
 * Background work with a result delivered on the main thread; started with exe on the app's
 * parallel pool.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends BaseAsyncTask<Params, Progress, Result> {
}
