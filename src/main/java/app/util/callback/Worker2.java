/*
 * Stateless worker; setIndices, reset and release all do nothing.
 */
package app.util.callback;

public class Worker2 {
    public void setIndices(int[] indices) {

    }

    public void abort() {
        throw null;
    }

    public void reset() {

    }

    public void release() {

    }
}
