/*
 * Model contract for a start time, a total time and a count, each readable and writable.
 */
package app.performance.model;

public interface TimerSource extends DataSource2 {

    long getStartTime();

    void setStartTime(long startTime);

    long getTotalTime();

    void addTime(long time);

    void setCount(int count);

    int getCount();

}
