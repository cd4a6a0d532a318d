/*
 * Runs a background looper that delivers debounced refresh callbacks. The singleton thread starts
 * when first requested and creates its handler once its looper is ready. scheduleRefresh posts one
 * delayed message, and handling it calls onSuccess on every registered listener on this thread,
 * not on the main thread.
 */
package app.display.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RefreshThread extends HandlerThread {

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while handleMessage
     * iterates.
     */
    public final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    public Handler handler;

    public static class RefreshThreadHolder {
        public final static RefreshThread instance = new RefreshThread();

        public static RefreshThread get() {
            return instance;
        }
    }

    public RefreshThread() {
        super("RefreshHandler");
        // Started here, so the looper and with it the handler come up without a separate start
        // call.
        this.start();
    }

    public static RefreshThread getInstance() {
        return RefreshThreadHolder.get();
    }

    /**
     * 调用定时刷新
     */
    public synchronized void scheduleRefresh() {
        // Until the looper is ready the handler is null and the request is dropped.
        if (handler == null) {
            return;
        }
        // A pending message absorbs the call, so any number of calls within the 300 ms delay yield
        // one round of onSuccess.
        if (handler.hasMessages(3000)) {
            return;
        }
        handler.sendEmptyMessageDelayed(3000, 300);
    }

    @Override
    public void onLooperPrepared() {
        handler = new RefreshHandler(getLooper());
    }

    public class RefreshHandler extends Handler {

        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            for (RefreshListener listener : listeners) {
                listener.onSuccess();
            }
        }
    }

    public void addListener(RefreshListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    public interface RefreshListener {

        void onSuccess();
    }
}
