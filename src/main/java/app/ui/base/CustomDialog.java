/*
 * Base Android dialog that puts its content in a BaseDialogLayout built by one of the createLayout
 * methods. On create it sets up the host activity's status and navigation bars, and on show it
 * switches the layout overlay by the app day/night preference. The back key, the bottom-sheet
 * listener and outside callers all close it through the overridden dismiss(), which swallows
 * IllegalArgumentException. isActivityGone() unwraps the context to find the host activity, and
 * the nested task uses it so window animations are cleared only while the dialog shows on a live
 * activity.
 */
package app.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.dialog.BaseDialogLayout;

import app.util4.ActivityNavigator;
import app.util4.AppPrefs;
import app.util4.BottomSheetHolder;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class CustomDialog extends Dialog implements View.OnClickListener, BottomSheetHolder.DismissListener {

    /**
     * Runnable that clears the dialog's window animations. It holds the dialog weakly, so keeping
     * the task does not keep the dialog reachable, and each guard below turns a run into a no-op.
     */
    public static class WindowAnimationResetTask implements Runnable {

        public final Reference<CustomDialog> dialogRef;

        public WindowAnimationResetTask(CustomDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            // Null once the dialog has been garbage-collected.
            CustomDialog dialog = dialogRef.get();
            if (dialog == null) {
                return;
            }
            // The window of a finishing or destroyed activity is left alone.
            if (dialog.isActivityGone()) {
                return;
            }
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            if (!dialog.isShowing()) {
                return;
            }
            try {
                // Zero means no animation resource, so later hide and show transitions of this
                // window run without animation.
                window.setWindowAnimations(0);
            } catch (Throwable throwable) {
                // Any failure is printed and dropped, so run() never throws.
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Replaced by each createLayout method. collapseLayout and expandLayout dereference it, so one
     * of those methods must run before show().
     */
    public BaseDialogLayout layout;

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Bottom-sheet dismiss callback, registered by createLayout only for gravity 2.
     */
    @Override
    public void onDismiss2() {
        dismiss();
    }

    /**
     * Looks at most one wrapper deep. An Activity comes back as is, and a ContextWrapper whose
     * base is an Activity yields that base. Anything else, including a wrapper around another
     * wrapper, comes back unchanged.
     */
    public final Context unwrapActivity(Context context) {
        if (context == null) {
            return null;
        }
        if (context instanceof Activity) {
            return context;
        }
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            return base instanceof Activity ? base : context;
        }
        return context;
    }

    /**
     * True for a null context or for a finishing or destroyed activity. A context that is still
     * not an Activity after unwrapping counts as alive.
     */
    public boolean isActivityGone() {
        Context context = unwrapActivity(getContext());
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public final void initStatusBar() {
        // With no host activity found, the bars are left untouched.
        Activity activity = ActivityNavigator.findActivity(getContext());
        if (activity == null) {
            return;
        }
        ActivityNavigator.setupStatusBar(activity);
        ActivityNavigator.setupNavigationBar(activity);
    }

    public final void applyNavigationMode() {
        // True shows the layout overlay and false hides it; show() calls this after every display.
        if (AppPrefs.isAppDayNightMode()) {
            expandLayout();
        } else {
            collapseLayout();
        }
    }

    @Override
    public void dismiss() {
        // super.dismiss can throw IllegalArgumentException once the window is detached. Ignoring
        // it lets late or repeated dismiss calls pass without crashing.
        try {
            super.dismiss();
        } catch (IllegalArgumentException ignore) {
        }
    }

    public void collapseLayout() {
        layout.hideOverlay();
    }

    public void expandLayout() {
        layout.showOverlayOnLayout();
    }

    /**
     * Replaces the layout field and the content view. Of the three builders, only this one hooks
     * up the bottom-sheet dismiss listener, and only when the layout exposes bottom-sheet
     * utilities.
     */
    public View createLayout(int layout, int gravity) {
        this.layout = new BaseDialogLayout(getContext(), layout, gravity, this);
        // mode 2 is the bottom-sheet style
        if (gravity == 2 && this.layout.getBottomSheetUtils() != null) {
            this.layout.getBottomSheetUtils().setListener(this);
        }
        setContentView(this.layout);
        return this.layout;
    }

    /**
     * Like createLayout but with explicit RelativeLayout params; it registers no bottom-sheet
     * listener, even for gravity 2.
     */
    public View createLayoutWithParams(int layout, int gravity,
                                       RelativeLayout.LayoutParams params) {
        this.layout = new BaseDialogLayout(getContext(), layout, gravity, this,
                params);
        setContentView(this.layout);
        return this.layout;
    }

    /**
     * Wraps an existing view instead of a layout resource; no bottom-sheet listener is registered
     * here either.
     */
    public View createLayoutWithView(View view, int gravity) {
        this.layout = new BaseDialogLayout(getContext(), view, gravity, this);
        setContentView(this.layout);
        return this.layout;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics auto-track helper and does nothing else.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each onCreate reapplies the bar styling to the host activity.
        initStatusBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Only a back event whose action is ACTION_UP is consumed and closes the dialog. Every
        // other key event goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void show() {
        // The translucent-navigation flag is added before super.show, so it is set when the window
        // appears.
        if (TelsaVoApp.isHasNavigationBar) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.show();
        applyNavigationMode();
    }

}
