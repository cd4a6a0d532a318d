package app.tools.jalnetro.service;

/**
 * Receives the records the network tools produce.
 */
public interface NetInfoSink<T> {

    void record(T info);
}
