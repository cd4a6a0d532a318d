/*
 * Callback contract for sending an integer event code with any number of values.
 */
package app.readtime.listener;

public interface ReadEventDispatcher {

    void dispatch(int eventType,Object... value);
}
