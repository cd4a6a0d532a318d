/*
 * Scrolls a RecyclerView sideways on a timer and pauses the scrolling while the user touches it.
 * start schedules PollTask two seconds out, and each run scrolls 550 pixels horizontally with a
 * linear interpolator and reposts itself as long as both running and enabled are true. stop clears
 * running and removes the pending task. Touch events call stop on press and start again on
 * release, cancel or outside touch once enabled has been set.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 自动轮播的控件
 */
public class AutoPollRecyclerView extends RecyclerView {

    /**
     * running marks a live task chain; enabled is set by start and never cleared here, so once
     * started, every finger release restarts the timer.
     */
    public boolean running;
    public boolean enabled;

    public PollTask pollTask = new PollTask(this);

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isRunning(AutoPollRecyclerView t) {
        return t.running;
    }

    public static boolean isEnabled(AutoPollRecyclerView t) {
        return t.enabled;
    }

    /**
     * Stopping first removes any pending task, so repeated calls never leave two chains posted at
     * once.
     */
    public void start() {
        if (running) {
            stop();
        }
        enabled = true;
        running = true;
        postDelayed(pollTask, 2 * 1000);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (enabled) {
                    start();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (running) {
                    stop();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    /**
     * 轮播的Runnable
     */
    public static class PollTask implements Runnable {

        /**
         * The task holds the view weakly, so a queued post does not keep the view alive; if it has
         * been collected, run does nothing.
         */
        public final WeakReference<AutoPollRecyclerView> viewWeakReference;

        public PollTask(AutoPollRecyclerView autoPollRecyclerView) {
            this.viewWeakReference = new WeakReference<>(autoPollRecyclerView);
        }

        @Override
        public void run() {
            AutoPollRecyclerView recyclerView = viewWeakReference.get();
            if (recyclerView != null && isRunning(recyclerView) && isEnabled(recyclerView)) {
                // The dx of 550 is in pixels, and the vertical offset is 0.
                recyclerView.smoothScrollBy(550, 0, new LinearInterpolator());
                recyclerView.postDelayed(recyclerView.pollTask, 2 * 1000);
            }
        }
    }
}
