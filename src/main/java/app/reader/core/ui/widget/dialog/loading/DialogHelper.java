package app.reader.core.ui.widget.dialog.loading;

import android.app.Activity;

import com.telsavo.reader.ui.base.BaseActivity;

/**
 * 加载状态：页面进入加载中，由页面的 hideProgress 结束
 */
public class DialogHelper {

    public static void show(Activity activity) {
        // Only pages built on BaseActivity have a loading state; others (or null) are left alone.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
    }
}
