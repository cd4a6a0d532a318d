/*
 * Base dialog fragment whose subclasses build content through createView, createContentView or
 * createBaseLayout. A theme number picks a bare inflated view, a BottomSheetHolder sheet, a
 * BottomSheetPanel or a BaseDialogLayout, and createWrappedView can stack a hidden loading view
 * above the content. The builders read the context field, which onAttach sets, so they work only
 * after attach. onCreate sets the style and registers with EventBus, onCreateDialog returns the
 * preset or default dialog, and onActivityCreated then styles its window. Lifecycle, visibility
 * and click callbacks are also reported to the analytics tracking helper.
 */
package com.telsavo.reader.ui.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.R;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseLayout;

import app.common.reader.event.DialogDismissEvent;
import app.util4.ActivityNavigator;
import app.util4.BottomSheetHolder;
import app.util4.BottomSheetPanel;
import app.util4.ScreenUtils;
import com.telsavo.reader.utils.DrawableUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * dialog基类
 */
public class BaseDialogFragment extends DialogFragment implements View.OnClickListener, BottomSheetHolder.DismissListener, BottomSheetHolder.PanelStateListener, DialogInterface.OnKeyListener {

    /**
     * Both context fields hold the attached activity from onAttach onward and are null before it.
     * The view builders all inflate through context.
     */
    public Context context;
    public Context mContext;
    /**
     * Set only by inflateLoadingView, so it stays null unless a wrapped view was built, and
     * showLoadingView and hideLoadingView then do nothing.
     */
    public View loadingView;
    /**
     * Set only by createBaseLayout. The layout getters return null, and the colour and state
     * methods do nothing, while it is null.
     */
    public BaseLayout baseLayout;
    /**
     * Set by createContentView only when theme matches none of its listed cases.
     */
    public BaseDialogLayout dialogLayout;

    /**
     * Returned by onCreateDialog in place of a new dialog. A fragment recreated by the system goes
     * through the no-argument constructor, so this field is then null and the default dialog is
     * used.
     */
    public Dialog presetDialog;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment(Dialog dialog) {
        this.presetDialog = dialog;
    }


    /**
     * 获得标题布局
     */
    public LinearLayout getTitleLayout() {
        // Each getter looks up a fixed view id inside baseLayout. It returns null when
        // createBaseLayout has not run or the id is not found.
        if (baseLayout == null) {
            return null;
        }
        return baseLayout.findViewById(2131297914);
    }

    /**
     * 获得主体内容布局
     */
    public LinearLayout getContentLayout() {
        if (baseLayout == null) {
            return null;
        }
        return baseLayout.findViewById(2131297913);
    }

    /**
     * 获取上半部分布局
     */
    public LinearLayout getTopLayout() {
        if (baseLayout == null) {
            return null;
        }
        return baseLayout.findViewById(2131297898);
    }

    /**
     * 获取根布局
     */
    public RelativeLayout getRootLayout() {
        if (baseLayout == null) {
            return null;
        }
        return baseLayout.findViewById(2131298700);
    }

    /**
     * 子类可重写
     *
     * @param style 样式
     * @param theme 主题色
     * @param title title
     */
    public View createBaseLayout(int style, int theme, boolean title, int mode) {
        // Overwrites baseLayout, which every layout getter, colour setter and state method below
        // reads.
        baseLayout = new BaseLayout(context, style, theme, this, title, false, mode);
        return baseLayout;
    }

    /**
     * 设置背景颜色
     */
    public void setColors(int color, int textColor) {
        // Applies the same colours to the top, content and title sections, in that order; any
        // section whose layout is missing is skipped.
        setTopStyle(color, textColor);
        setContentBackground(color);
        setTitleStyle(color, textColor);
    }

    /**
     * 设置背景颜色
     */
    public final void setContentBackground(int color) {
        View view;
        if ((view = getContentLayout()) != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * 设置前景色
     */
    public final void setTitleStyle(int color, int textColor) {
        View view;
        if ((view = getTitleLayout()) != null) {
            view.setBackgroundColor(color);
            TextView text = view.findViewById(2131297807);
            if (text != null) {
                text.setTextColor(textColor);
            }
        }
    }

    /**
     * 设置上半部分layout样式
     */
    public final void setTopStyle(int color, int textColor) {
        View view;
        if ((view = getTopLayout()) != null) {
            view.setBackgroundColor(color);
            //  dialog标题
            TextView textView = view.findViewById(2131299656);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
    }


    /**
     * 子类可重写
     *
     * @param style 布局
     * @param theme 样式
     */
    public View createContentView(int style, int theme, ViewGroup root) {
        // Theme picks the wrapper: 0 is the bare inflated view, 2 is BottomSheetHolder with a title, 4
        // is BottomSheetHolder without one, 3 is BottomSheetPanel. Any other value builds a
        // BaseDialogLayout from style without inflating here. Root only supplies layout params and
        // is never attached.
        switch (theme) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return inflater.inflate(style, root, false);
            case 2:
                return createLayoutWithContent(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(style, root, false), true);
            case 3:
                return createSimpleLayout(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(style, root, false));
            case 4:
                return createLayoutWithContent(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(style, root, false), false);
            default:
                dialogLayout = new BaseDialogLayout(context, style, theme, this);
                return dialogLayout;
        }
    }

    public View createView(int style, int theme, ViewGroup root) {
        // Defaults bottom to false, so the content is built against root's layout params with no
        // loading overlay.
        return createView(style, theme, root, false);
    }

    /**
     * 子类可重写
     *
     * @param style  样式
     * @param theme  主题
     */
    public View createView(int style, int theme, ViewGroup root, boolean bottom) {
        // With bottom set, root is ignored and a new full-size FrameLayout becomes the parent
        // instead.
        if (bottom) {
            return createWrappedView(style, theme);
        } else {
            return createContentView(style, theme, root);
        }
    }

    /**
     * 主布局里面嵌套一个loading的布局
     */
    public final View createWrappedView(int style, int theme) {
        FrameLayout parent = new FrameLayout(context);
        parent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The content is inflated against parent for its layout params and added before the
        // loading view. FrameLayout draws children in order, so the loading view sits on top.
        View actual = createContentView(style, theme, parent);
        // loading
        View loading = inflateLoadingView(parent);
        parent.addView(actual);
        parent.addView(loading);
        return parent;
    }

    /**
     * 获得加载页面
     */
    public final View inflateLoadingView(ViewGroup root) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call replaces loadingView, so the show and hide methods act on the latest one; it
        // starts out GONE.
        loadingView = inflater.inflate(2131493492, root, false);
        loadingView.setVisibility(View.GONE);
        return loadingView;
    }

    /**
     * 显示加载更多数据的布局
     */
    public void showLoadingView() {
        // Controls only the overlay from createWrappedView; the baseLayout loading state is driven
        // by showLoadingLayout instead.
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载更多数据的布局
     */
    public void hideLoadingView() {
        if (loadingView == null) {
            return;
        }
        if (loadingView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 主体内容布局
     */
    public View createLayoutWithContent(View contentView, boolean hasTitle) {
        // Subclasses can supply their own holder through createBottomSheetHelper, and this
        // fragment is registered as its listener.
        BottomSheetHolder helper = createBottomSheetHelper();
        helper.setListener(this);
        // hasTitle picks one of two sheet layouts; createContentView passes true for theme 2 and
        // false for theme 4.
        View layoutView = helper.inflateSheet(context, hasTitle ? 2131493031 : 2131493032);
        Activity activity = ActivityNavigator.findActivity(getContext());
        FrameLayout container = helper.getContentLayout();
        // Content is added only when the dialog window already exists. DialogFragment creates the
        // dialog before onCreateView, so building from there works, while an earlier call returns
        // the sheet without the content.
        if (getDialog() != null && getDialog().getWindow() != null && container != null) {
            //添加内容
            container.addView(contentView);
            // When a navigation bar is detected, the window is made translucent behind it and
            // ScreenUtils adjusts the container against a view inside the sheet.
            if (hasNavigationBar(activity)) {
                getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                View v = layoutView.findViewById(2131300165);
                ScreenUtils.adjustForNavigationBar(activity, container, v);
            }
        }
        return layoutView;
    }


    /**
     * 内容
     */
    public final View createSimpleLayout(View contentView) {
        BottomSheetPanel helper = new BottomSheetPanel();
        helper.setDismissListener(this);
        helper.setPanelStateListener(this);
        View layoutView = helper.createView(context, 2131493033);
        FrameLayout container = helper.getSheetContainer();
        // A null contentView leaves the panel empty and the bare panel view is still returned.
        if (container != null && contentView != null) {
            container.addView(contentView);
        }
        return layoutView;
    }


    /**
     * Override point for a customised holder; createLayoutWithContent asks for a new one on every
     * build.
     */
    public BottomSheetHolder createBottomSheetHelper() {
        return new BottomSheetHolder();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The dialog is always made cancelable. Outside touches follow isCanceledOnTouchOutside,
        // which is true unless overridden.
        Dialog dialog = this.presetDialog != null ? this.presetDialog : super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.mContext = activity;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Window styling waits until here because the dialog and its window exist by now. A
        // subclass may enable both the bottom-sheet attributes and the transparent background.
        if (isBottomSheetStyle()) {
            applyBottomSheetStyle(getDialog());
        }
        if (isTransparentBackground() && getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Skips DialogFragment.show and adds the fragment through commitDialog, so showing after
        // the host has saved state does not throw.
        commitDialog(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initDialog runs before EventBus registration and setStyle. setStyle takes effect because
        // it runs here, before onCreateDialog creates the dialog.
        initDialog();
        // Registration succeeds because onDialogDismissEvent is a @Subscribe method; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        setCancelable(true);
        setStyle(STYLE_NO_TITLE, com.telsavo.reader.R.style.common_dialog_display_style);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void initDialog() {
    }

    public boolean hasNavigationBar(Activity activity) {
        // With no activity, only the app-wide flag counts. Otherwise the navigation bar height
        // from ScreenUtils must also exceed 44: with the flag set, a height of 48 gives true and 0
        // gives false.
        return null == activity ? TelsaVoApp.isHasNavigationBar :
                TelsaVoApp.isHasNavigationBar && ScreenUtils.getNavigationBarHeight(activity) > 44;
    }

    /**
     * 是否在外部点击dismiss dialog
     */
    public boolean isCanceledOnTouchOutside() {
        // Read once in onCreateDialog, so the value at that moment applies to the created dialog.
        return true;
    }


    public boolean isBottomSheetStyle() {
        return false;
    }

    /** Subclasses return true to show their content on a transparent window. */
    public boolean isTransparentBackground() {
        return false;
    }

    /**
     * 底部默认样式
     */
    public final void applyBottomSheetStyle(Dialog dialog) {
        if (null != dialog && null != dialog.getWindow()) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            // R here is the Material library's R, so this is its bottom-sheet animation. The
            // window sits at the bottom, spans the screen width and wraps its content height.
            attributes.windowAnimations = R.style.Animation_Design_BottomSheetDialog;
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = DrawableUtils.getScreenWidth(TelsaVoApp.mApp);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(attributes);
        }
    }

    public void showDialog(FragmentManager manager) {
        // Every dialog shown this way uses the same fixed tag.
        commitDialog(manager, "BaseDialogFragment");
    }

    public final void commitDialog(FragmentManager manager, String tag) {
        // The add is committed asynchronously, and a commit made after state is saved is not kept
        // if the activity is later restored.
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }


    public void setTitleResId(int resId) {
        // This and the state methods below act on baseLayout and do nothing when the content was
        // built without createBaseLayout.
        if (baseLayout == null) {
            return;
        }
        baseLayout.setTitle(resId);
    }

    public void showErrorLayout() {
        if (baseLayout == null) {
            return;
        }
        baseLayout.showErrorView();
    }

    public void hideLayout() {
        if (baseLayout == null) {
            return;
        }
        baseLayout.showContentView();
    }

    public void showLoadingLayout() {
        if (baseLayout == null) {
            return;
        }
        baseLayout.showLoadingDelayed();
    }

    @Override
    public void dismiss() {
        // Always dismisses allowing state loss, so a dismiss after onSaveInstanceState does not
        // throw. onDialogClose, the Back key and DialogDismissEvent all end here.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss2() {
        // Routes through onDialogClose so a subclass can change what closing does before dismiss.
        onDialogClose();
    }

    public void onDialogClose() {
        dismiss();
    }

    public boolean needsLogin() {
        return false;
    }

    @Override
    public void onPanelExpanded() {

    }

    @Override
    public void onPanelCollapsed() {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Back is consumed and closes the dialog; any other key returns false so default handling
        // continues.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    // dialog关闭监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogDismissEvent(DialogDismissEvent event) {
        // Delivered on the main thread to every registered instance, so one posted
        // DialogDismissEvent closes all open dialogs of this class.
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        // Each lifecycle override calls super first and then reports the change to the analytics
        // tracking helper.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The base click handler only records the click for analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
