/*
 * Hosts one dialog content view, inflated from a layout resource or passed in, and places it by an
 * int type chosen at construction: 0 and 1 add it straight into this RelativeLayout, 2 and 4 put
 * it into the content area of a sheet built by BottomSheetHolder, and any other value adds
 * nothing. The constructors store context, inflater and type before placing the view, because the
 * placing methods read them. Type 1 can also show a dimming view over the whole layout;
 * showOverlayOnLayout creates it after the next layout pass, hideOverlay hides it, and both record
 * the state through AppSettings.
 */
package com.telsavo.reader.ui.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.util4.ScreenUtils;
import app.util4.AppSettings;
import app.util4.ActivityNavigator;
import app.util4.BottomSheetHolder;

@SuppressLint({"ViewConstructor"})
public class BaseDialogLayout extends RelativeLayout {
    // Set for every type before the view is placed, so it points at the content view even when
    // that view sits inside the sheet or an unknown type left it unattached.
    public View dialogView;
    public Context context;
    public RelativeLayout.LayoutParams overlayParams;
    public LayoutInflater inflater;
    // Null unless type 2 or 4 placed the view; each showBottomSheet call replaces it with a new
    // holder.
    public BottomSheetHolder bottomSheetUtils;
    public int type = 0;
    public View overlayView;

    public BaseDialogLayout(Context context, int layoutResId, int type, View.OnClickListener onClickListener) {
        super(context);
        init(context, layoutResId, type, onClickListener, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    }

    public BaseDialogLayout(Context context, int layoutResId, int type, View.OnClickListener onClickListener,
            RelativeLayout.LayoutParams layoutParams) {
        super(context);
        init(context, layoutResId, type, onClickListener, layoutParams);
    }

    public BottomSheetHolder getBottomSheetUtils() {
        return this.bottomSheetUtils;
    }

    // The fields come first because inflateAndAdd inflates through this.inflater and
    // showBottomSheet builds the sheet from this.context.
    public final void init(Context context, int layoutResId, int type, View.OnClickListener onClickListener, RelativeLayout.LayoutParams layoutParams) {
        this.context = context;
        this.type = type;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        inflateAndAdd(layoutParams, type, layoutResId);
    }

    // Types 0 and 1 add the view directly, types 2 and 4 wrap it in a bottom sheet.
    public final void inflateAndAdd(RelativeLayout.LayoutParams layoutParams, int type, int layoutResId) {
        // Passing this as root with attachToRoot false inflates the view without adding it, so
        // each type can decide where the view goes.
        View inflate = this.inflater.inflate(layoutResId, this, false);
        this.dialogView = inflate;
        if (type == 0 || type == 1) {
            addChild(inflate, layoutParams);
        } else if (type == 2) {
            showBottomSheet(inflate, layoutParams, true);
        } else if (type == 4) {
            showBottomSheet(inflate, layoutParams, false);
        }
    }

    // Does nothing unless type is 1 and the overlay already exists, so a call made before the
    // first layout pass after showOverlayOnLayout leaves the AppSettings flag unchanged.
    public void hideOverlay() {
        View view = this.overlayView;
        if ((view != null) & (this.type == 1)) {
            view.setVisibility(View.GONE);
            AppSettings.setOverlayShowing(false);
        }
    }

    public final void addChild(View view, RelativeLayout.LayoutParams layoutParams) {
        addView(view, layoutParams);
    }

    // This constructor takes an existing view instead of inflating one; types 2 and 4 wrap it in
    // a bottom sheet as inflateAndAdd does, the sheet as wide as the window.
    public BaseDialogLayout(Context context, View view, int type, View.OnClickListener onClickListener) {
        super(context);
        this.context = context;
        this.type = type;
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        attachView(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT), type, view);
    }

    public final void attachView(RelativeLayout.LayoutParams layoutParams, int type, View view) {
        this.dialogView = view;
        if (type == 0 || type == 1) {
            addChild(view, layoutParams);
        } else if (type == 2 || type == 4) {
            layoutParams.width = LayoutParams.MATCH_PARENT;
            // type == 2 selects the primary sheet layout and 4 the other one, the same choice
            // inflateAndAdd makes.
            showBottomSheet(view, layoutParams, type == 2);
        }
    }

    public void showOverlayOnLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so each showOverlayOnLayout call acts on one
                // layout pass only; by then getWidth and getHeight return the measured size.
                BaseDialogLayout.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (BaseDialogLayout.this.type == 1) {
                    // Built once and then reused; its size is taken from this layout at that first
                    // pass and is not updated afterwards.
                    if (BaseDialogLayout.this.overlayView == null) {
                        BaseDialogLayout baseDialogLayout = BaseDialogLayout.this;
                        baseDialogLayout.overlayView = new View(baseDialogLayout.context);
                        BaseDialogLayout.this.overlayView.setBackgroundColor(-1711276032);
                        BaseDialogLayout.this.overlayParams = new RelativeLayout.LayoutParams(BaseDialogLayout.this.getWidth(), BaseDialogLayout.this.getHeight());
                        BaseDialogLayout layout = BaseDialogLayout.this;
                        // Added after the dialog view, so it is drawn on top of it.
                        layout.addView(layout.overlayView, BaseDialogLayout.this.overlayParams);
                    }
                    BaseDialogLayout.this.overlayView.setVisibility(View.VISIBLE);
                    AppSettings.setOverlayShowing(true);
                }
            }
        });
    }

    // Builds the sheet, moves the content view into the sheet's content layout, and adds the sheet
    // to this layout. The navigation-bar adjustment runs after addChild, so findViewById searches
    // the sheet's views as well as this layout's.
    public final void showBottomSheet(View view, RelativeLayout.LayoutParams layoutParams, boolean primaryStyle) {
        BottomSheetHolder sheetUtils = new BottomSheetHolder();
        this.bottomSheetUtils = sheetUtils;
        View sheetView = sheetUtils.inflateSheet(this.context, primaryStyle ? 2131493031 : 2131493032);
        Activity activity = ActivityNavigator.findActivity(getContext());
        FrameLayout container = this.bottomSheetUtils.getContentLayout();
        // With no content layout, the view stays unattached and is reachable only through
        // dialogView.
        if (container != null) {
            container.addView(view);
        }
        addChild(sheetView, layoutParams);
        ScreenUtils.adjustForNavigationBar(activity, container, findViewById(2131300165));
    }
}
