package com.telsavo.reader.utils;

import java.util.concurrent.Executor;

import app.util4.ThreadPoolManager;

/**
 * Runs work off the main thread on the app's pools (ThreadPoolManager): the parallel pool, or the
 * one-thread pool where order matters.
 */
public class AsyncTaskRunner {

    public static Executor getExecutor() {
        return ThreadPoolManager.getParallelExecutor();
    }

    public static void execute(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }

    public static void post(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }

    public static void runOnBackground(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }

    public static void submit(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }

    /** Runs after every earlier serial task, one at a time. */
    public static void executeSingle(Runnable runnable) {
        ThreadPoolManager.executeSerial(runnable);
    }

    public static void runSerial(Runnable runnable) {
        ThreadPoolManager.executeSerial(runnable);
    }
}
