/*
 * Base of the presenters: it holds a fixed model and a weak reference to the attached view.
 * getView returns null before attachView, after detachView, or once the view has been
 * garbage-collected, so subclasses must check for that null.
 */
package app.performance.presenter;

import app.performance.model.DataSource2;
import app.performance.view.BaseView;

import java.lang.ref.WeakReference;

/**
 * 控制层 Controller（P）
 *
 *
 */
public abstract class BasePresenter<V extends BaseView, M extends DataSource2> {

    public final M model;
    public WeakReference<V> viewRef;

    public BasePresenter(M model) {
        this.model = model;
    }

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

}
