/*
 * Pairs a fixed model with a view reference that can be replaced; setView stores whatever it is
 * given, including null, and clearView drops the view while the model stays.
 */
package app.account.session;

/**
 * 数据持有类
 */

public abstract class BaseDataHolder<M, V> {
    public final M model;
    public V view;

    public BaseDataHolder(M model) {
        this.model = model;
    }

    public void setView(V view) {
        if (view != null) {
            this.view = view;
        } else {
            this.view = null;
        }
    }

    public boolean isViewNull(V v){
        return v == null;
    }

    public void clearView() {
        this.view = null;
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }

}
