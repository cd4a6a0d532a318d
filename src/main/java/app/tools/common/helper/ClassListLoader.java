package app.tools.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Finds the implementations of an interface registered under META-INF/services, and starts the
 * tools' pages from any context.
 */
public class ClassListLoader {

    /** Every registered implementation of the type, instantiated; empty when there is none. */
    public static <T> List<T> load(Class<T> type) {
        List<T> list = new ArrayList<>();
        try {
            for (T item : ServiceLoader.load(type, type.getClassLoader())) {
                list.add(item);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return list;
    }

    public static <T> List<T> loadAll(Class<T> type) {
        return load(type);
    }

    /** Starts the intent, as a new task when the context is no activity. */
    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
