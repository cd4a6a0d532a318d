package app.analytics;

public class LogcatMonitor {

    /**
     * Volatile so the reader thread sees stop() without locking.
     */
    public volatile boolean running;

    /**
     * The thread the last start5() began; a reader left over from an earlier start stops on its
     * next line.
     */
    public volatile Thread reader;

    public static LogcatMonitor instance = new LogcatMonitor();

    public static LogcatMonitor getInstance() {
        return instance;
    }

    /**
     * A call while already running starts no second thread.
     */
    public boolean start5() {
        if (!running) {
            running = true;
            Thread logcat = new Thread(new LogcatReader());
            reader = logcat;
            logcat.start();
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean stop() {
        running = false;
        return true;
    }

}
