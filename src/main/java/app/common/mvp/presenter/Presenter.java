package app.common.mvp.presenter;

/**
 * Presenter held by a reading screen; the screen destroys it once in onDestroy.
 */
public interface Presenter {
    void destroy();
}
