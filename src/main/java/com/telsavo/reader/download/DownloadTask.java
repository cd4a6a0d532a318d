/*
 * Adapts a DownloadJob's per-chapter and batch callbacks to the older listener types. of keeps one
 * task per bookId in a static SparseArray, so callers asking for the same book share one set of
 * listeners. Each finished chapter bumps a counter, and the total is that counter plus the tasks
 * still in the job's task map. Listener lists are copied under the lock and every call is posted
 * to the main looper; onFinish reports the count and then resets it for the next run.
 */
package com.telsavo.reader.download;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

import app.download.DownloadJob;
import app.download.DownloadTask2;

/**
 * One book's chapter download as the older screens follow it. It rides on the book's job in
 * app.download's queue and tells its listeners, on the main thread, how many of the queued
 * chapters are done and when the job ends or is cancelled.
 */
public class DownloadTask implements DownloadJob.TaskFinishListener, DownloadJob.BatchStateListener {

    public interface DownloadListener {
        void onCancel(int curId, int totalNum);

        void onStop(int orderId);

        void onFinish(int orderId, int totalNum);
    }

    public static abstract class DownloadProgressListener {
        /** The download action this listener was made for (3: a batch download). */
        public final int action;

        public DownloadProgressListener(int action) {
            this.action = action;
        }

        /** progress chapters of totalNum are done; item is the one just finished. */
        public abstract void onProgress(DownloadTask2 item, int progress, int totalNum);

        /**
         * onFinish passes the finished count as both curId and totalNum.
         */
        public abstract void onComplete(DownloadTask2 item, int curId, int totalNum);
    }

    /** Told, on the main thread, of each chapter of the book that finished downloading. */
    public interface DownloadStatusListener {
        void onDownloadStatus(DownloadTask2 item);
    }

    /**
     * Keyed by bookId; a task is created on first request and returned for that book afterwards.
     */
    private static final SparseArray<DownloadTask> tasks = new SparseArray<DownloadTask>();
    /**
     * Main-looper handler through which every listener call is made.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final DownloadJob job;
    private final ArrayList<DownloadProgressListener> progressListeners = new ArrayList<DownloadProgressListener>();
    private final ArrayList<DownloadStatusListener> statusListeners = new ArrayList<DownloadStatusListener>();
    /**
     * Only one listener at a time; setting a new one replaces the old.
     */
    private DownloadListener downloadListener;
    /**
     * Last chapter reported finished, handed to onComplete; null after a reset.
     */
    private DownloadTask2 lastItem;
    /**
     * Chapters finished since the last onFinish, which sets it back to 0.
     */
    private int finished;

    private DownloadTask(DownloadJob job) {
        this.job = job;
        // Registration happens only here, so each task listens to the job it was constructed with.
        job.addTaskFinishListener(this);
        job.addBatchStateListener(this);
    }

    /** The task of the job's book, made once per book. */
    public static synchronized DownloadTask of(DownloadJob job) {
        // The lookup is by bookId, so a later job for the same book gets the task first made,
        // still bound to the first job.
        DownloadTask task = tasks.get(job.bookId);
        if (task == null) {
            task = new DownloadTask(job);
            tasks.put(job.bookId, task);
        }
        return task;
    }

    public void setNotify(boolean notify) {
        job.setDismissAfter(notify);
    }

    public synchronized void addProgressListener(DownloadProgressListener listener) {
        // contains uses equals, so one listener added twice is called once.
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public synchronized void removeProgressListener(DownloadProgressListener listener) {
        progressListeners.remove(listener);
    }

    public synchronized void addStatusListener(DownloadStatusListener listener) {
        if (!statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public synchronized void removeStatusListener(DownloadStatusListener listener) {
        statusListeners.remove(listener);
    }

    public void setDownloadListener(DownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * May be called off the main thread; all shared state is read and changed inside the lock
     * below.
     */
    @Override
    public void onTaskFinished(final DownloadTask2 task) {
        final int progress;
        final int total;
        final ArrayList<DownloadProgressListener> listeners;
        final ArrayList<DownloadStatusListener> statuses;
        synchronized (this) {
            lastItem = task;
            progress = ++finished;
            // Counts what is still in the task map as the rest: with 2 earlier finishes and 5 in
            // the map, this call gives progress 3 and total 8.
            total = finished + job.getTaskMap().size();
            // Copies let dispatch run on the main thread without the lock, and let listeners add
            // or remove themselves meanwhile.
            listeners = new ArrayList<DownloadProgressListener>(progressListeners);
            statuses = new ArrayList<DownloadStatusListener>(statusListeners);
        }
        // Status listeners hear of the chapter before progress listeners get the count.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadStatusListener status : statuses) {
                    status.onDownloadStatus(task);
                }
                for (DownloadProgressListener listener : listeners) {
                    listener.onProgress(task, progress, total);
                }
            }
        });
    }

    @Override
    public void onBatchStart(int jobId, int batchId) {
    }

    @Override
    public void onBatchTaskCancelled(int jobId, int batchId) {
        final int progress;
        final int total;
        // Reads the count without resetting it; finished keeps growing until onFinish.
        synchronized (this) {
            progress = finished;
            total = finished + job.getTaskMap().size();
        }
        // Read once, so a setDownloadListener call before the post runs does not change who is
        // told.
        final DownloadListener listener = downloadListener;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel(progress, total);
                }
            });
        }
    }

    @Override
    public void onFinish(final int jobId) {
        final int total;
        final DownloadTask2 item;
        final ArrayList<DownloadProgressListener> listeners;
        synchronized (this) {
            // With 8 chapters finished this run, progress listeners get onComplete(item, 8, 8) and
            // the download listener onFinish(jobId, 8).
            total = finished;
            item = lastItem;
            // Reset under the lock before posting, so chapters of the next run count from zero;
            // item is null when nothing finished.
            finished = 0;
            lastItem = null;
            listeners = new ArrayList<DownloadProgressListener>(progressListeners);
        }
        final DownloadListener listener = downloadListener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadProgressListener progressListener : listeners) {
                    progressListener.onComplete(item, total, total);
                }
                if (listener != null) {
                    listener.onFinish(jobId, total);
                }
            }
        });
    }
}
