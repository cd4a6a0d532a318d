/*
 * Reads a single numeric value, or one at a given position.
 */
package app.performance.metrics;

public interface Metrics {

    double getValue();

    double getValueAt(int position);

}
