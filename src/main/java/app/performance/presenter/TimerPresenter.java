/*
 * Mediates between a TimerView and a TimerSource, which defaults to DefaultTimerSource.
 * reportTimer pushes the stored start time and count to the view, and the setters forward only
 * positive values to the model. Total time is stored in milliseconds but exchanged with callers in
 * seconds.
 */
package app.performance.presenter;

import app.performance.model.DefaultTimerSource;
import app.performance.model.TimerSource;
import app.performance.view.TimerView;

public class TimerPresenter<T extends TimerView> extends BasePresenter<T, TimerSource> {

    public TimerPresenter() {
        this(new DefaultTimerSource());
    }

    public TimerPresenter(TimerSource timerSource) {
        super(timerSource);
    }

    public void reportTimer() {
        TimerSource source = getModel();

        long startTime = source.getStartTime();
        int count = source.getCount();
        // If either value is zero or negative, the view is left untouched.
        if (isInvalid(startTime, count)) {
            return;
        }

        T view = getView();
        if (view == null) {
            return;
        }

        view.showTimer(startTime, count);
    }

    public long getTotalSeconds() {
      // Integer division truncates, so 2500 ms reads as 2 seconds.
      return getModel().getTotalTime() / 1000L;
    }

    public void setStartTime(long startTime) {
        if (isZeroDuration(startTime)) {
            return;
        }
        getModel().setStartTime(startTime);
    }

    public void setCount(int count) {
        if (isZeroCount(count)) {
            return;
        }
        getModel().setCount(count);
    }

    public void updateTime(String timeStr) {
        if (isBlank(timeStr)) {
            return;
        }

        // Input is whole seconds, so "30" becomes 30000 ms. A non-numeric string makes
        // Long.parseLong throw NumberFormatException, which this method does not catch.
        Long total = parseSeconds(timeStr);
        // A zero or negative result, such as from "0" or "-5", is ignored.
        if (isZeroTime(total)) {
            return;
        }

        getModel().addTime(total);
    }

    public final Long parseSeconds(String timeStr) {
        return Long.parseLong(timeStr) * 1000L;
    }

    public final boolean isBlank(String timeStr) {
        return timeStr == null || timeStr.length() == 0;
    }

    public final boolean isZeroTime(long total) {
        return total <= 0;
    }

    public final boolean isInvalid(long startTime, int count) {
        return isZeroDuration(startTime) || isZeroCount(count);
    }

    public final boolean isZeroDuration(long startTime) {
        return startTime <= 0;
    }

    public final boolean isZeroCount(int total) {
        return total <= 0;
    }

}
