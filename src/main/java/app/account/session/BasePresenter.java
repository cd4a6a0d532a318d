/*
 * Base for presenters that hold their view only through a WeakReference, so the view can be
 * collected while the presenter is still alive. getView returns the live view. Once the view has
 * been collected, it returns a cached dynamic proxy of getViewClass whose every method returns
 * null, so callers can keep calling view methods without null checks. getContext turns an Activity
 * view, or a Fragment view's context, into a Context.
 */
package app.account.session;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * <b>说明：</b> Presenter 基类.<br>
 */

public abstract class BasePresenter<V extends BaseView> {
    public WeakReference<V> viewRef;
    public Object proxy;
    public static InvocationHandler nullHandler = new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            return null;
        }
    };

    public BasePresenter(V view) {
        viewRef = new WeakReference<V>(view);
    }

    public abstract Class<? extends BaseView> getViewClass();

    public final Context getContext() {
        Object v = viewRef.get();
        Context context = null;
        // A collected view, or a view that is neither an Activity nor a Fragment, gives a null
        // context.
        if (v == null || !(v instanceof Activity || v instanceof Fragment)) {
            context = null;
        } else if (v instanceof Fragment) {
            context = ((Fragment) v).getContext();
        } else {
            context = (Context) v;
        }
        return context;
    }

    public final V getView() {
        BaseView v = viewRef.get();
        if (v == null) {
            v = createProxy(getViewClass());
        }
        return (V) v;
    }

    // View 已回收时返回一个所有方法都为空操作的代理
    public final V createProxy(Class<? extends BaseView> clz) {
        if (proxy == null) {
            synchronized (this) {
                if (proxy == null) {
                    // Created once and then cached, so later calls return this same proxy whatever
                    // class they pass.
                    proxy = Proxy.newProxyInstance(clz.getClassLoader(), new Class[]{clz}, nullHandler);
                }
            }
        }
        return (V) proxy;
    }

}
