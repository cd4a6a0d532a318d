/*
 * Share dialog that hosts a ShareBaseDialogLayout built by createContentView and toggles that
 * layout's loading overlay. It also passes clicks to the analytics helper and keeps a failing show
 * from throwing. createContentView must run before setLoading, showLoading or hideLoading, because
 * the layout field stays null until then.
 */
package app.share.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.share.base.ShareBaseDialogLayout;

public class ShareDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public ShareBaseDialogLayout layout;

    /**
     * For an Activity, true while it is not finishing and also not destroyed on API 17 and later,
     * where isDestroyed exists. Any other context counts as active when it is non-null.
     */
    public static boolean isActive(Context context) {
                if (context instanceof Activity) {
                    return !((Activity) context).isFinishing()
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !((Activity) context).isDestroyed());
                }
                return context != null;
            }

    public ShareDialog(Context context, int theme) {
                super(context, theme);
                this.context = context;
            }

    /**
     * Casts the stored context to Activity, so a dialog built with any other context throws
     * ClassCastException here during onCreate.
     */
    public final void measureScreen() {
                // The measured metrics are not used further.
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

    public void setLoading(boolean loading) {
                if (loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

    public void hideLoading() {
                layout.hideOverlay();
            }

    public void showLoading() {
                layout.setupOverlay();
            }

    public View createContentView(int width, int height) {
                layout = new ShareBaseDialogLayout(getContext(), width, height, this);
                setContentView(layout);
                return layout;
            }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
                // A click is only reported to the analytics helper; no other action is taken.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

    @Override
    public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                measureScreen();
            }

    @Override
    public void show() {
                try {
                    super.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
}
