package app.util4;

/**
 * Work for the app's parallel pool.
 */
public class BackgroundTasks {

    public static void executeParallel(Runnable runnable) {
        ThreadPoolManager.executeSafely(runnable);
    }
}
