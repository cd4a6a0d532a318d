/*
 * A full-screen dialog whose content is placed in a bottom sheet inside a CoordinatorLayout. All
 * setContentView overloads go through wrapInBottomSheet, which inflates the container, skins it
 * for day or night, attaches a BottomSheetBehavior with a 95% peek height and wires outside taps
 * and accessibility dismissal. The cancelableEnabled, canceledOnTouchOutside and
 * windowCloseResolved fields are shared by setCancelable, setCanceledOnTouchOutside, the
 * outside-click handler, the accessibility delegate and the sheet's hideable flag.
 * setupTouchListener does nothing until setContentView has created the coordinator, and onStart
 * collapses the sheet to its peek height each time the dialog starts.
 */
package com.telsavo.reader.ui.read.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.view.SlidingIndicatorBar;

import app.reader.page.IconResourceMaps;
import app.util4.AppUtils;

public class ReadCommentListDialog extends AppCompatDialog {
    /**
     * Stays null until a setContentView overload runs. onStart, setCancelable and the touch
     * listener check for null before using it.
     */
    public BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    public Activity activity;
    public CoordinatorLayout coordinatorLayout;
    public FrameLayout bottomSheetContainer;
    /**
     * Decides whether the sheet can be hidden by dragging, whether an outside tap cancels, and
     * whether the accessibility dismiss action is offered.
     */
    public boolean cancelableEnabled = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Once true, canceledOnTouchOutside is used as it stands and the theme attribute is no longer
     * read.
     */
    public boolean windowCloseResolved;
    public boolean nightMode;
    public SlidingIndicatorBar slidingIndicator;
    /**
     * Reused rect holding the sheet's global visible bounds. It is updated on each ACTION_MOVE and
     * read on ACTION_UP.
     */
    public final Rect tempRect = new Rect();

    public final BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new  BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    try {
                        // A drag can only reach STATE_HIDDEN when the sheet is hideable, that is,
                        // when cancelable. cancel runs the cancel listeners, and the isShowing
                        // check skips a dialog already dismissed.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN && isShowing()) {
                            cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    // In BottomSheetBehavior an offset of 0 is the collapsed position, so this
                    // vibrates when a settling sheet lands exactly at peek height.
                    if (Float.compare(0f, slideOffset) == 0 && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) {
                        AppUtils.INSTANCE.vibrate();
                    }
                    // The offset is negated and doubled. For example, an offset of -0.25 (dragged
                    // below peek) gives 0.5, and an offset of 0.5 gives -1.
                    slidingIndicator.setBendingRatio(-slideOffset * 2);
                }
            };

    public ReadCommentListDialog(Context context, boolean nightMode) {
        this(context, 0);
        // Must be set before setContentView, because wrapInBottomSheet picks the skin map from
        // nightMode.
        this.nightMode = nightMode;
    }

    public ReadCommentListDialog(@NonNull Context context, int theme) {
        super(context, R.style.Dialog_FullScreen_night);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // The context must be an Activity or this cast throws. The activity's display metrics size
        // the peek height.
        activity = (Activity) context;
    }

    public void setupTouchListener() {
        if (coordinatorLayout == null) {
            return;
        }

        // Example: a 2000px screen gives 1236 visible and 764 invisible, so the collapse threshold
        // is 764 + 1236/4 = 1073. Releasing with the sheet's top at or above y = 1073 collapses it
        // back to peek.
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        final int bottomVisibleHeight = (int) (screenHeight * 0.618);  // 底栏可见高度
        final int topInvisibleHeight = screenHeight - bottomVisibleHeight;  // 背景不可见高度
        coordinatorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        bottomSheetContainer.getGlobalVisibleRect(tempRect);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 向上滑动越过中心点时自动缩回半屏
                        if (tempRect.top <= topInvisibleHeight + bottomVisibleHeight / 4) {
                            if (bottomSheetBehavior != null) {
                                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets the coordinator and its children still handle every event.
                return false;
            }
        });
    }

    public void hideSystemUi() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Hides the navigation bar. IMMERSIVE_STICKY lets a swipe show it briefly without clearing
        // these flags.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            // Clears translucent status and takes over drawing the system bars, then goes full
            // screen and fills the window in both directions.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (bottomSheetBehavior != null) {
            // Each start opens the sheet at peek height rather than expanded or hidden.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The dialog's own flag is always updated. The sheet only changes when the value actually
        // changes, and hideable follows cancelability so a non-cancelable sheet cannot be dragged
        // away.
        if (cancelableEnabled != cancelable) {
            cancelableEnabled = cancelable;
            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setHideable(cancelable);
            }
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Turning on outside cancel also makes the dialog cancelable. Setting windowCloseResolved
        // stops the theme attribute from overriding the explicit value.
        if (canceledOnTouchOutside && !cancelableEnabled) {
            cancelableEnabled = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        windowCloseResolved = true;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        // A layout id of 0 tells wrapInBottomSheet that a view is passed instead. A non-zero id is
        // inflated into the sheet.
        super.setContentView(wrapInBottomSheet(layoutResId, null /* view */, null /* layoutParams */));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(wrapInBottomSheet(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(wrapInBottomSheet(0, view, layoutParams));
    }

    public final boolean shouldWindowCloseOnTouchOutside() {
        if (!windowCloseResolved) {
            // Read lazily once from the theme, defaulting to true when the attribute is absent.
            // The TypedArray must be recycled after use.
            TypedArray a = getContext().obtainStyledAttributes(new int[] {android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            windowCloseResolved = true;
        }
        return canceledOnTouchOutside;
    }

    @Override
    public void show() {
        // Any exception while showing is printed and swallowed, so the window settings below are
        // skipped and the caller does not crash.
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.BottomSheetAnimation);
                // ADJUST_NOTHING keeps the soft keyboard from resizing or panning the sheet.
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                hideSystemUi();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    private void onOutsideClick(View v) {
        // All three conditions must hold: cancelable, still showing, and outside-close resolved to
        // true from the setter or the theme.
        if (cancelableEnabled && isShowing() && shouldWindowCloseOnTouchOutside()) {
            this.cancel();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final View wrapInBottomSheet(int layoutResId, View view, ViewGroup.LayoutParams params) {
        // The skin map is chosen by nightMode. Keys 72 and 62 select the sheet background and the
        // indicator colour resources from it.
        SparseIntArray skinConfig = nightMode ? IconResourceMaps.createQuinaryMap() : IconResourceMaps.createSecondaryMap();
        FrameLayout container = (FrameLayout) View.inflate(getContext(),
                R.layout.dialog_common_read_comment_container, null);
        coordinatorLayout = container.findViewById(R.id.coordinator);
        if (layoutResId != 0 && view == null) {
            // Inflated against the coordinator so layout params are generated, but not attached.
            // The view is added to the flowLayout frame below.
            view = getLayoutInflater().inflate(layoutResId, coordinatorLayout, false);
        }

        // design_bottom_sheet is the view the behavior controls. The content goes into its inner
        // flowLayout frame.
        bottomSheetContainer = coordinatorLayout.findViewById(R.id.design_bottom_sheet);
        bottomSheetContainer.setBackgroundResource(skinConfig.get(72));
        FrameLayout bottomSheet = coordinatorLayout.findViewById(R.id.flowLayout);

        // 滑动提示指示条
        slidingIndicator = coordinatorLayout.findViewById(R.id.sliding_indicator);
        int barColor = ContextCompat.getColor(TelsaVoApp.mApp, skinConfig.get(62));
        slidingIndicator.setBarColor(barColor);

        // BottomSheetBehavior.from throws if the view's layout params carry no
        // BottomSheetBehavior, so the container layout must declare one on design_bottom_sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback);
        bottomSheetBehavior.setHideable(cancelableEnabled);

        // 固定弹层高度
        int peekHeight = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95f);
        bottomSheetBehavior.setPeekHeight(peekHeight);

        if (params == null) {
            // With no params, the frame applies its default layout params to the view.
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }


        // 处理外部和底部点击
        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        coordinatorLayout.findViewById(R.id.touch_outside).setOnClickListener(v -> {
            onOutsideClick(v);
        });

        // 无障碍设置
        ViewCompat.setAccessibilityDelegate(bottomSheetContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The dismiss action is offered only while cancelable, matching the drag and
                // outside-tap rules.
                if (cancelableEnabled) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    info.setDismissable(true);
                } else {
                    info.setDismissable(false);
                }
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelableEnabled) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // 去掉点击事件的穿透
        bottomSheetContainer.setOnTouchListener((v, event) -> true);

        return container;
    }

}
