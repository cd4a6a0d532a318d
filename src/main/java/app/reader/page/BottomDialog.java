/*
 * Dialog shown as a full-width sheet pinned to the bottom of its owner activity. It closes on
 * outside touches and is set to draw under a translucent navigation bar when the app reports one.
 */
package app.reader.page;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.reader.statusbar.StatusBarUtil;
import app.ui.base.CustomDialog;

public class BottomDialog extends CustomDialog {

    public final Activity ownerActivity;

    public BottomDialog(Activity activity) {
        super(activity, R.style.CustomDialogStyle);
        ownerActivity = activity;
        setCanceledOnTouchOutside(true);
    }

    /**
     * Lays out the given view, then adjusts content_container for the navigation bar; this relies
     * on createLayoutWithView having created that container.
     */
    public void setDialogContent(View contentView) {
        super.createLayoutWithView(contentView, 0);
        StatusBarUtil.adjustLayoutForNavBar(this.ownerActivity, null, findViewById(R.id.content_container));
    }
    public void showIfAlive() {
        // Does not show once the owner activity is finishing.
        if (null != ownerActivity && !ownerActivity.isFinishing()) {
            show();
        }
    }

    public final boolean hasNavigationBar() {
        return TelsaVoApp.isHasNavigationBar;
    }

    @Override
    public void show() {
        try {
            // Window settings are applied after super.show(). Any exception, including one from
            // show itself, is only logged.
            super.show();
            Window mWindow = getWindow();
            if (mWindow == null) return;
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
            WindowManager m = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = mWindow.getAttributes();
            // The width is taken from the default display, so a 1080-pixel-wide screen gives a
            // 1080-pixel-wide sheet.
            p.width = d.getWidth();
            mWindow.setAttributes(p);
            if (hasNavigationBar()) {
                mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
