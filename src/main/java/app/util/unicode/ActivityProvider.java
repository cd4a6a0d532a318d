package app.util.unicode;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

/**
 * 从 Context 查找所在的 FragmentActivity
 */
public class ActivityProvider {

    /**
     * Unwraps ContextWrappers until a FragmentActivity is found; null when there is none.
     */
    public static FragmentActivity findActivity(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
