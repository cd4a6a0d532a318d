/*
 * Keeps a weighted geometric mean of positive measurements, computed in log space; -1 means no
 * sample since construction or reset.
 */
package app.net.quality;

/**
 *  可移动的平均数
 */

class MovingAverage {
    private final double smoothing;
    private final int window;
    private double average = -1;
    private int sampleCount = 0;

    MovingAverage(double smoothingFactor) {
        this.smoothing = smoothingFactor;
        // A factor of 0.05 gives a window of 20; a zero factor makes the window effectively
        // unbounded.
        this.window =
                smoothingFactor == 0
                        ? Integer.MAX_VALUE
                        : (int) Math.ceil((1 / smoothingFactor));
    }

    void update(double measurement) {
        double newAverage;
        double oldAverageWeight = 1 - smoothing;
        // Past the window the old average keeps a fixed weight of 1 - smoothing: an average of 400
        // and a sample of 800 at 0.05 give 400 × 2^0.05, about 414.
        if (sampleCount > window) {
            newAverage =
                    Math.exp(
                            oldAverageWeight * Math.log(average)
                                    + smoothing * Math.log(measurement));
        } else {
            // During warm-up a new sample weighs more, its share shrinking as the count grows: at
            // count 1 with 0.05 the weights are 0.475 old and 0.525 new.
            double oldWeight = (oldAverageWeight * sampleCount) / (sampleCount + 1.0);
            double newWeight = 1.0 - oldWeight;
            if (sampleCount > 0) {
                newAverage = Math.exp(oldWeight * Math.log(average) + newWeight * Math.log(measurement));
            } else {
                newAverage = measurement;
            }
        }
        average = newAverage;
        ++sampleCount;
    }

    double getAverage() {
        return average;
    }

    /**
     * reset
     */
    public void reset() {
        average = -1;
        sampleCount = 0;
    }
}
