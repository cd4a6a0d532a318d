/*
 * Keeps a static list of activities in push order. Callers can find one by exact class, walk them
 * until a check says stop, fetch the one below the newest, or remove one. The list is created on
 * the first push.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    public static Stack<Activity> activityStack;
    
    public static ActivityStack instance;
    
    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }
    
    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * The class must match exactly, so subclasses are skipped. The oldest match wins because
     * iteration starts from the first pushed.
     */
    public static Activity getActivity(Class<?> clazz) {
        if (activityStack == null) {
            return null;
        }
        for (Activity act : activityStack) {
            if (act.getClass().equals(clazz)) {
                return act;
            }
        }
        return null;
    }

    /**
     * Stops at the first check that returns true. Call it only after a push, since the list is
     * created there.
     */
    public void forEachActivity(ActivityChecker checker) {
        for (Activity act : activityStack) {
            boolean found = checker.check(act);
            if (found) {
                break;
            }
        }
    }
    
    public Activity getPreviousActivity() {
        if (activityStack != null) {
            // Size minus two is the entry just below the newest; a size of 3 gives index 1, and
            // fewer than two entries return null.
            int last_index = activityStack.size() - 2;
            if (last_index >= 0) {
                return activityStack.get(last_index);
            }
        }
        return null;
    }
    
    public void removeActivity(Activity activity) {
        if (activityStack == null || activity == null) {
            return;
        }
        activityStack.remove(activity);
    }
}
