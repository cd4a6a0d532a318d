/*
 * Wraps a HandlerThread and its Handler so callers post messages by their what code and receive
 * them in onMessage on that thread. start creates both lazily and stop tears both down, so the
 * pair can be started again. Every post takes lock and is dropped while no handler exists, so
 * posts made before start or after stop are lost.
 */
package app.performance;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class WorkerHandler {
    // 线程名称
    public final String threadName;
    public final Object lock = new Object();
    public Handler handler;
    public HandlerThread thread;

    public WorkerHandler(String threadName) {
        this.threadName = threadName;
    }

    public void start() {
        synchronized (lock) {
            if (thread == null) {
                thread = new HandlerThread(threadName);
                thread.start();
            }
            if (handler == null) {
                // The handler is bound to the thread's Looper, so onMessage runs on the worker
                // thread rather than the caller's.
                handler = new Handler(thread.getLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        onMessage(msg);
                    }
                };
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (handler != null) {
                // Passing null removes every pending message and callback before the thread quits.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
            if (thread != null) {
                thread.quit();
                thread = null;
            }
        }
    }

    public abstract void onMessage(Message msg);

    public final void removeMessages(int what) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(what);
    }

    public final void cancelMessages(int what) {
        synchronized (lock) {
            removeMessages(what);
        }
    }

    public final void post(int what) {
        postDelayed(what, 0);
    }

    public final void postDelayed(int what, long delay) {
        synchronized (lock) {
            // Removing the same what code first leaves at most one pending message per code.
            // Repeated posts replace each other instead of piling up.
            removeMessages(what);
            if (handler != null) {
                handler.sendEmptyMessageDelayed(what, delay);
            }
        }
    }
}
