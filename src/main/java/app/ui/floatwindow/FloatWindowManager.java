/*
 * Process-wide registry of floating-window listeners that sends show, hide, alpha and content
 * events to every registered entry in insertion order. It also starts and stops the two overlay
 * services through explicit intents. Adding a listener registers one shared HomeWatcherReceiver
 * for the close-system-dialogs broadcast on that listener's own context, and removing the listener
 * unregisters it, so each add must be paired with one remove.
 */
package app.ui.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.telsavo.display.receiver.HomeWatcherReceiver;
import com.telsavo.display.service.FloatMonkService;
import com.telsavo.display.service.FloatWindowService;

import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗管理
 */
public class FloatWindowManager {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialization ensures that exactly one instance is created.
     */
    public static class InstanceHolder {
        public static final FloatWindowManager INSTANCE = new FloatWindowManager();

        public static FloatWindowManager getInstance() {
            return INSTANCE;
        }
    }

    public static FloatWindowManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The list is unsynchronized and allows duplicates, so a listener added twice receives every
     * event twice.
     */
    public final List<FloatWindowListener> floatViews = new ArrayList<>();
    public final HomeWatcherReceiver homeWatcher = new HomeWatcherReceiver();

    public FloatWindowManager() {
    }

    /**
     * 显示浮窗
     */
    public void showAll() {
        for (FloatWindowListener floatView : floatViews) {
            floatView.show();
        }
    }

    /**
     * 隐藏浮窗
     */
    public void hideAll() {
        for (FloatWindowListener floatView : floatViews) {
            floatView.hide();
        }
    }

    /**
     * 添加浮窗
     */
    public void addFloatView(FloatWindowListener floatView) {
        // Each listener must also be a Context, such as a Service, or this cast throws
        // ClassCastException.
        floatViews.add(floatView);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ((Context) floatView).registerReceiver(homeWatcher, filter);
    }

    /**
     * 移除浮窗
     */
    public void removeFloatView(FloatWindowListener floatView) {
        // Removes only the first matching entry. unregisterReceiver throws
        // IllegalArgumentException if this context has no registration, for example on a second
        // remove of the same listener.
        floatViews.remove(floatView);
        ((Context) floatView).unregisterReceiver(homeWatcher);
    }

    /**
     * 更新浮窗内容
     */
    public void updateContent(String eventKey, String eventValue) {
        for (FloatWindowListener floatView : floatViews) {
            floatView.onContentUpdated(eventKey, eventValue);
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    public void setAlphaAll(int alpha) {
        for (FloatWindowListener floatView : floatViews) {
            floatView.onAlphaChanged(alpha);
        }
    }

    /**
     * Uses an explicit component intent; calling this again while the service is running delivers
     * a new start request to the running instance.
     */
    public void startFloatWindowService(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        context.startService(intent);
    }

    public void startFloatMonkService(Context context) {
        Intent intent = new Intent(context, FloatMonkService.class);
        context.startService(intent);
    }

    public void stopFloatWindowService(Context context) {
        Intent intent = new Intent(context, FloatWindowService.class);
        context.stopService(intent);
    }

    /**
     * A single stop ends the service however many times it was started; FloatWindowController's
     * close callback calls this method.
     */
    public void stopFloatMonkService(Context context) {
        Intent intent = new Intent(context, FloatMonkService.class);
        context.stopService(intent);
    }

}
