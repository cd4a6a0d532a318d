/*
 * Wraps one screen's content view in a RelativeLayout together with a set of sibling state panels:
 * header, empty, error, a network notice bar, and two loading views. It can also add a top title
 * bar and a status-bar mask, all chosen by a numeric layout type at construction. Every
 * constructor runs init first and then setupLayout, which inflates each panel, adds it after the
 * content in draw order and hides it. The show* methods then act as a state switch: each makes one
 * panel visible, hides the rest and cancels the delayed loading animation posted on a main-thread
 * handler shared by every instance. Title bars are filled later through ViewStubs, and their
 * buttons, like the network bar's, report clicks to the single OnClickListener given at
 * construction.
 */
package com.telsavo.reader.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.telsavo.reader.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.ui.read.view.SpeechFloatButton;
import com.telsavo.reader.view.FadeAnimationView;
import com.telsavo.reader.view.FilterImageButton;
import com.telsavo.reader.view.FrameAnimationView;

import app.audio.control.SpeechServiceManager;
import app.shelf.LayoutSizes;
import app.util4.ActivityNavigator2;
import app.util4.AppPrefs;
import app.util4.ColorDrawableUtils;
import app.util4.DisplayUtils;
import app.util4.ScreenUtils;

public class BaseLayout extends RelativeLayout {
    /**
     * Static, so one handler on the main looper serves every BaseLayout; runnables posted through
     * it run on the UI thread, and each instance cancels only its own showAnimationRunnable
     * because removeCallbacks matches by identity.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept from the constructor and used for inflation, colors, drawables and starting the
     * settings screen; addMaskView only adds a mask when this is an Activity.
     */
    public Context context;
    /**
     * Receives clicks from the title bar's left, right and text views, the network bar's close
     * button, and the close click that openWirelessSettings forwards.
     */
    public OnClickListener clickListener;
    public LayoutInflater inflater;
    /**
     * When true, layout types 1, 3, 7 and 9 give the content whole-layout params without the BELOW
     * rule, so it extends under the title bar instead of starting beneath it; other types ignore
     * the flag.
     */
    public boolean fullscreen = false;
    /**
     * Also applied through setFitsSystemWindows in init; when false, addTitleBarView pads the
     * title bar by the status bar height on API 23 and above.
     */
    public boolean fitSystemWindows = false;

    /**
     * 状态栏遮罩
     */
    public View maskView;

    /**
     * Header panel built by createHeaderView, starting GONE and shown by showHeaderOnly,
     * showHeader and setHeaderBackground; the five header fields below point inside it and are
     * filled by applyTitleBar.
     */
    public View headerView;
    public LinearLayout headerLayout;
    public ImageView headerIcon;
    public TextView headerTitle;
    public TextView headerSubtitle;
    public Button headerButton;

    /**
     * Empty-state panel; setEmptyView fills its icon, text and button, and showEmptyView reveals
     * it.
     */
    public View emptyView;
    public ImageView emptyIcon;
    public TextView emptyText;
    public Button emptyButton;

    /**
     * The wrapped page content, inflated from a layout id or passed in; setupLayout assigns it
     * before choosing which views to add.
     */
    public View contentView;
    /**
     * Set only after addSpeechButton ran while the speech service was enabled.
     */
    public SpeechFloatButton speechButton;

    /**
     * Notice bar with a settings button and a close button, revealed by showNetworkBar.
     */
    public View networkBar;
    public Button wirelessSettingsButton;
    public Button wirelessCloseButton;

    /**
     * Error panel filled by setErrorView and revealed by showErrorView.
     */
    public View errorView;
    public ImageView errorIcon;
    public TextView errorTitle;
    public TextView errorMessage;
    public Button errorButton;

    /**
     * Frame-animation loading panel, added only by addNetworkAndAnimation (types 2, 3, 8 and 9);
     * it is revealed by showAnimationRunnable after a delay, not directly.
     */
    public View animationContainer;
    public FrameAnimationView animationView;

    /**
     * Fade loading panel, added only by addNetworkAndFade and revealed directly by
     * showFadeLoading.
     */
    public View fadeContainer;
    public FadeAnimationView fadeAnimation;

    /**
     * Stub inside the inflated title bar; it stays null until createTitleBarView runs, so every
     * title setter needs a layout type that adds a title bar (1, 3, 7 or 9).
     */
    public ViewStub titleStub;
    public View titleBarView;
    /**
     * These three stubs and titleLine are looked up only after one of the setTitleWith* methods
     * inflated the title frame; before that they are null.
     */
    public ViewStub textStub;
    public ViewStub leftStub;
    public ViewStub rightStub;
    public View titleLine;
    /**
     * Posted with a 300 ms delay by showContentDelayed and showLoadingDelayed and removed by every
     * show* method and hideLoading, so the animation appears only if no other state is chosen
     * within the delay.
     */
    public final Runnable showAnimationRunnable = new Runnable(){

        @Override
        public void run() {
            // If two posts are pending, the second run finds the container already VISIBLE and
            // does nothing; in types 1, 6 and 7 the container is null and every run is a no-op.
            if(animationContainer != null && animationContainer.getVisibility() != View.VISIBLE){
                animationContainer.setVisibility(View.VISIBLE);
                // Forces the frame animation to redraw at the moment it becomes visible.
                invalidateView(animationView);
            }
        }
    };

    /**
     * Inflates layoutId and builds the chosen layout type on the default background_color_primary
     * resource.
     */
    public BaseLayout(Context context, int layoutId, int layoutType, OnClickListener listener, boolean fullscreen, boolean fitSystemWindows) {
        super(context);
        init(context, listener, fullscreen, fitSystemWindows);
        initWithLayout(layoutType, layoutId);
    }

    /**
     * Wraps an existing view instead of inflating one, with the same default background.
     */
    public BaseLayout(Context context, View contentView, int layoutType, OnClickListener listener, boolean fullscreen, boolean fitSystemWindows) {
        super(context);
        init(context, listener, fullscreen, fitSystemWindows);
        initWithView(layoutType,contentView);
    }

    /**
     * bkColor here is a color resource id resolved by ContextCompat.getColor in setupLayout, not a
     * literal ARGB value.
     */
    public BaseLayout(Context context, int layoutId, int layoutType, OnClickListener listener, boolean fullscreen, boolean fitSystemWindows, int bkColor) {
        super(context);
        init(context, listener, fullscreen, fitSystemWindows);
        initWithLayout(layoutType, layoutId, bkColor);
    }

    /**
     * Wraps an existing view with a caller-chosen background color resource.
     */
    public BaseLayout(Context context, View contentView, int layoutType, OnClickListener listener, boolean fullscreen, boolean fitSystemWindows, int bkColor) {
        super(context);
        init(context, listener, fullscreen, fitSystemWindows);
        setupLayout(layoutType,contentView,bkColor);
    }

    /**
     * Must run before setupLayout, which reads inflater and fullscreen; addTitleBarView reads
     * fitSystemWindows, and createNetworkBar reads clickListener.
     */
    public final void init(Context context, OnClickListener listener, boolean fullscreen, boolean fitSystemWindows) {
        this.context = context;
        this.clickListener = listener;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fullscreen = fullscreen;
        this.fitSystemWindows = fitSystemWindows;
        // Applied to this view right away, before any child is added.
        setFitsSystemWindows(fitSystemWindows);
    }


    /**
     * Inflated without a parent, so the XML root's layout attributes are dropped and
     * addTitleBarView supplies params; each call also replaces the titleStub reference with the
     * stub from the new view.
     */
    public View createTitleBarView() {
        titleBarView = inflater.inflate(R.layout.header_title, null);
        titleStub = titleBarView.findViewById(R.id.header_title_stub);
        return titleBarView;
    }

    /**
     * Hides header, empty, error, network bar and content, but leaves the animation and fade
     * containers and any pending showAnimationRunnable alone, which showLoadingDelayed and
     * showFadeLoading build on.
     */
    public final void hideAllViews() {
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }
        if (emptyView != null && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }
        if (errorView != null && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }
        if (networkBar != null && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }
        if (contentView != null && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Inflating with this as root but attachToRoot false yields RelativeLayout params from the
     * XML, but setupLayout's addView replaces them with its own params.
     */
    public final void initWithLayout(int layoutType, int layoutId) {
        initWithView(layoutType, inflater.inflate(layoutId, this, false));
    }

    public final void initWithLayout(int layoutType, int layoutId, int bkColor) {
        View view = inflater.inflate(layoutId, this, false);
        setupLayout(layoutType, view,bkColor);
    }

    /**
     * A ViewStub inflates only once and then leaves its parent, so a second title call on the same
     * stub throws IllegalStateException; without a title bar this does nothing.
     */
    public void setTitle(int titleId) {
        if (titleStub != null) {
            titleStub.setLayoutResource(titleId);
            titleStub.inflate();
        }
    }

    /**
     * titleLine is set only by the setTitleWith* methods, so one of them must run first.
     */
    public void setTitleLineVisibility(int line) {
        titleLine.setVisibility(line);
    }

    /**
     * 设置标题布局并指定其高度
     *
     * @param titleId     自定义的标题布局
     * @param titleHeight 标题的高度
     */
    public void setTitle(int titleId, int titleHeight) {
        // The height goes into the stub's params before inflating because ViewStub hands its own
        // layout params to the inflated view; like any LayoutParams height it is in pixels.
        if (titleStub != null) {
            titleStub.setLayoutResource(titleId);
            ViewGroup.LayoutParams params = titleStub.getLayoutParams();
            params.height = titleHeight;
            titleStub.setLayoutParams(params);
            titleStub.inflate();
        }
    }

    /**
     * Falls back to background_color_primary as the background resource.
     */
    public final void initWithView(int layoutType, View view) {
        setupLayout(layoutType, view, R.color.background_color_primary);
    }

    /**
     * Children are added in draw order, so later ones sit above earlier ones. Example: type 3 with
     * fullscreen false adds content, header, empty, error, a network bar, the animation container,
     * a second network bar, the fade container and the title bar. That is nine children, with
     * every state panel hidden.
     */
    public final void setupLayout(int layoutType, View view, int bkColor) {
        try {
            // Runs first, so a bkColor that is not a color resource throws
            // Resources.NotFoundException here. The catch below swallows it, no view is added, and
            // contentView stays unset.
            setBackgroundColor(ContextCompat.getColor(context, bkColor));
            // 标题栏，宽度填充、高度包裹内容，顶部对齐
            RelativeLayout.LayoutParams wrapTop = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            wrapTop.addRule(ALIGN_PARENT_TOP);

            // 宽高填充父容器，顶部位于标题栏下方
            LayoutParams match = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Views using match are laid out below the sibling with id header_title_view; types 2,
            // 6 and 8 add no title bar from this class.
            match.addRule(BELOW, R.id.header_title_view);

            // 全屏
            LayoutParams full = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Assigned before the switch, so a layoutType with no case (4 or 5, for example)
            // leaves contentView set but never added as a child.
            contentView = view;
            // Types 1 and 7 add a title bar; 2 and 8 add the network and loading panels; 3 and 9
            // add both. Types 6, 7, 8 and 9 also add the status-bar mask.
            switch (layoutType) {
                case 1:
                    addContentView(view, fullscreen ? full : match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    // Added after the panels so it draws above them; the panels start under it
                    // through the BELOW rule in match.
                    addTitleBarView(wrapTop);
                    break;

                case 2:
                    addContentView(view, match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    addNetworkAndAnimation(match);
                    addNetworkAndFade(match);
                    break;

                case 3:
                    addContentView(view, fullscreen ? full : match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    addNetworkAndAnimation(match);
                    addNetworkAndFade(match);
                    addTitleBarView(wrapTop);
                    break;

                case 6:
                    addContentView(view, match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    // The mask is added last so it draws over the top strip of everything added
                    // earlier.
                    addMaskView();
                    break;

                case 7:
                    addContentView(view, fullscreen ? full : match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    addTitleBarView(wrapTop);
                    addMaskView();
                    break;

                case 8:
                    addContentView(view, match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    addNetworkAndAnimation(match);
                    addNetworkAndFade(match);
                    addMaskView();
                    break;



                case 9:
                    addContentView(view, fullscreen ? full : match);
                    addHeaderView(match);
                    addEmptyView(match);
                    addErrorView(match);
                    addNetworkAndAnimation(match);
                    addNetworkAndFade(match);
                    addTitleBarView(wrapTop);
                    addMaskView();
                    break;

            }
        } catch (Resources.NotFoundException e) {
            // A missing resource only prints the stack trace; the layout keeps whatever children
            // were added before the failure.
            e.printStackTrace();
        }
    }

    /**
     * Not final, so a subclass may change how the content is attached; every case in setupLayout
     * goes through here.
     */
    public void addContentView(View contentView, LayoutParams layoutParams) {
        addView(contentView, layoutParams);
    }

    /**
     * Replaces titleBarView on each call. The white background and the top padding equal to the
     * status bar height apply only when the layout does not fit system windows and the API level
     * is 23 or higher, so the title content starts below a status bar drawn over it.
     */
    public final void addTitleBarView(LayoutParams layoutParams) {
        titleBarView = createTitleBarView();
        if (!fitSystemWindows) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                titleBarView.setBackgroundColor(ColorDrawableUtils.getColorFromContext(context, R.color.white));
                titleBarView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
            }
        }
        addView(titleBarView, layoutParams);
    }

    /**
     * Adds the mask at most once per layout, and only for an Activity context on API 28 or higher.
     * It is as tall as the status bar and has no position rules, so it covers the top strip; its
     * first visibility follows the saved day-night flag, true meaning shown.
     */
    public void addMaskView() {
        if (context instanceof Activity && maskView == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                        DisplayUtils.getStatusBarHeight(context));
                maskView = new View(context);
                maskView.setBackgroundColor(0x9A000000);
                addView(maskView, params);
                //判断一下当前是夜间模式？
                if (AppPrefs.isAppDayNightMode()) {
                    maskView.setVisibility(VISIBLE);
                } else {
                    maskView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Saves false to the preference that also sets the mask's first visibility in layouts built
     * later; the flag is written even when this layout has no mask.
     */
    public void hideMask() {
        if (maskView != null) {
            maskView.setVisibility(View.GONE);
        }
        AppPrefs.setAppDayNightMode(false);
    }

    /**
     * Counterpart of hideMask: shows the mask if there is one and saves true.
     */
    public void showMask() {
        if (maskView != null) {
            maskView.setVisibility(View.VISIBLE);
        }
        AppPrefs.setAppDayNightMode(true);
    }

    /**
     * Inflated without a parent; the field references are refreshed on every call, so after a
     * second call they point only into the new view.
     */
    public View createHeaderView() {
        headerView = inflater.inflate(R.layout.header_view, null);
        headerLayout = headerView.findViewById(R.id.header_layout);
        headerIcon = headerView.findViewById(R.id.header_icon);
        headerTitle = headerView.findViewById(R.id.header_title);
        headerSubtitle = headerView.findViewById(R.id.header_subtitle);
        headerButton = headerView.findViewById(R.id.header_button);

        return headerView;
    }

    /**
     * Starts hidden; only the show* methods reveal it.
     */
    public final void addHeaderView(LayoutParams layoutParams) {
        headerView = createHeaderView();
        addView(headerView, layoutParams);
        headerView.setVisibility(GONE);
    }

    /**
     * Adds the empty panel hidden, the same way addHeaderView adds the header.
     */
    public final void addEmptyView(LayoutParams layoutParams) {
        emptyView = createEmptyView();
        addView(emptyView, layoutParams);
        emptyView.setVisibility(GONE);
    }

    /**
     * Fills the header panel with defaults: no bottom padding, the button's own background and
     * text color, and no arrow.
     */
    public void setTitleBar(int icon, String title, String subTitle, String buttonTitle, OnClickListener listener) {
        applyTitleBar(icon, title, subTitle, buttonTitle, false, null, -1, false, listener);
    }

    /**
     * Edits the header panel, not the top title bar. An empty title keeps earlier text, an empty
     * subtitle hides the subtitle, and icon -1 hides the icon. The button shows only with
     * non-empty text and a listener, otherwise it is hidden. buttonTextColor -1 keeps the current
     * color, so a color whose int value is -1 (opaque white) cannot be set here. Any exception is
     * printed, leaving the views partly updated.
     */
    public final void applyTitleBar(
            int icon,
            String title,
            String subTitle,
            String buttonTitle,
            boolean paddingBottom,
            Drawable buttonBackground,
            int buttonTextColor,
            boolean showArrow,
            OnClickListener listener) {
        try {
            // Sets the bottom padding to LayoutSizes.columnWidth and keeps the other three sides;
            // passing false never removes padding set by an earlier call.
            if (headerLayout != null && paddingBottom) {
                headerLayout.setPadding(headerLayout.getPaddingLeft(),
                        headerLayout.getPaddingTop(),
                        headerLayout.getPaddingRight(),
                        LayoutSizes.columnWidth);
            }
            if (headerTitle != null && !TextUtils.isEmpty(title)) {
                headerTitle.setText(title);
            }
            if (headerSubtitle != null && !TextUtils.isEmpty(subTitle)) {
                headerSubtitle.setVisibility(VISIBLE);
                headerSubtitle.setText(subTitle);
            } else if (headerSubtitle != null) {
                headerSubtitle.setVisibility(GONE);
            }
            if (headerIcon != null) {
                if (icon != -1) {
                    headerIcon.setImageResource(icon);
                    headerIcon.setVisibility(VISIBLE);
                } else {
                    headerIcon.setVisibility(GONE);
                }
            }
            if (headerButton != null && !TextUtils.isEmpty(buttonTitle) && listener != null) {
                if (buttonBackground != null) {
                    headerButton.setBackground(buttonBackground);
                }
                if (buttonTextColor != -1) {
                    headerButton.setTextColor(buttonTextColor);
                }
                // The arrow sits to the right of the text with a gap of 4 scaled by app density.
                if (showArrow) {
                    Drawable drawableRight = ContextCompat.getDrawable(context, R.drawable.arrow_right);
                    headerButton.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
                    headerButton.setCompoundDrawablePadding(DisplayUtils.scaleIntByAppDensity(4));
                }
                headerButton.setVisibility(VISIBLE);
                headerButton.setText(buttonTitle);
                headerButton.setOnClickListener(listener);
            } else if (headerButton != null) {
                headerButton.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setTitleBar, but can add the bottom padding.
     */
    public void setTitleBarPadded(int icon, String title, String subTitle, String buttonTitle, boolean paddingBottom, OnClickListener listener) {
        applyTitleBar(icon, title, subTitle, buttonTitle, paddingBottom, null, -1, false, listener);
    }

    /**
     * Colors the button text with recommend_text_color and gives it a stroked background in the
     * same color, built with sizes 1 and 22 scaled by app density, plus the right arrow.
     */
    public void setTitleBarStyled(int icon, String title, String subTitle, String buttonTitle, OnClickListener listener) {
        int buttonTextColor = ColorDrawableUtils.getColorFromContext(context, R.color.recommend_text_color);
        Drawable buttonBackground = ColorDrawableUtils.createStrokedDrawable(
                0,
                buttonTextColor,
                DisplayUtils.scaleIntByAppDensity(1),
                DisplayUtils.scaleIntByAppDensity(22));
        applyTitleBar(icon, title, subTitle, buttonTitle, false, buttonBackground, buttonTextColor, true, listener);
    }

    /**
     * Inflated without a parent like the other panels; refreshes the emptyIcon, emptyText and
     * emptyButton references.
     */
    public View createEmptyView() {
        emptyView = inflater.inflate(R.layout.header_empty, null);
        emptyIcon = emptyView.findViewById(R.id.header_empty_icon);
        emptyText = emptyView.findViewById(R.id.header_empty_text);
        emptyButton = emptyView.findViewById(R.id.header_empty_button);
        return emptyView;
    }

    /** The empty page's root, the LinearLayout of header_empty. */
    public LinearLayout getEmptyLayout() {
        // Null when no empty panel was created; the cast throws ClassCastException if the inflated
        // root is another type.
        return (LinearLayout) emptyView;
    }

    /**
     * 淡入淡出加载视图
     * @return
     */
    public View createFadeView() {
        // Inflated without a parent; refreshes the fadeAnimation reference.
        fadeContainer = inflater.inflate(R.layout.header_fade, null);
        fadeAnimation = fadeContainer.findViewById(R.id.header_fade_frame);
        return fadeContainer;
    }

    /**
     * 添加网络提示栏和淡入淡出加载视图
     * @param layoutParams
     */
    public void addNetworkAndFade(LayoutParams layoutParams) {
        // Adds its own network bar and overwrites networkBar, so in types that also call
        // addNetworkAndAnimation the field refers to this later bar.
        networkBar = createNetworkBar();
        addView(networkBar, layoutParams);
        fadeContainer = createFadeView();
        addView(fadeContainer, layoutParams);
        fadeContainer.setVisibility(GONE);
        networkBar.setVisibility(GONE);
    }

    /**
     * Returns without adding when the speech service is disabled; otherwise the button is added
     * with RelativeLayout's default params, above every child added earlier.
     */
    public void addSpeechButton() {
        if (!SpeechServiceManager.getInstance().getServiceEnabled()) {
            return;
        }
        speechButton = new SpeechFloatButton(getContext());
        addView(speechButton);
    }

    /**
     * Removes the view from the layout but keeps the field reference.
     */
    public void removeSpeechButton() {
        if (speechButton != null) {
            removeView(speechButton);
        }
    }

    /**
     * 设置空页面
     * @param icon
     * @param title
     * @param buttonTitle
     * @param listener
     */
    public void setEmptyView(int icon, String title, String buttonTitle, OnClickListener listener) {
        // An empty title and icon -1 keep what is already shown; the button appears only with
        // non-empty text and a listener, and is hidden otherwise.
        if (emptyText != null && !TextUtils.isEmpty(title)) {
            emptyText.setText(title);
        }
        if (emptyIcon != null && icon != -1) {
            emptyIcon.setImageResource(icon);
        }
        if (emptyButton != null) {
            if (!TextUtils.isEmpty(buttonTitle) && listener != null) {
                emptyButton.setVisibility(VISIBLE);
                emptyButton.setText(buttonTitle);
                emptyButton.setOnClickListener(listener);
            } else {
                emptyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inflated without a parent; refreshes errorIcon, errorTitle, errorMessage and errorButton.
     */
    public View createErrorView() {
        errorView = inflater.inflate(R.layout.header_error, null);
        errorIcon = errorView.findViewById(R.id.header_error_icon);
        errorTitle = errorView.findViewById(R.id.header_error_text);
        errorMessage = errorView.findViewById(R.id.error_message);
        errorButton = errorView.findViewById(R.id.error_button);
        return errorView;
    }

    /**
     * Adds the error panel hidden, like the header and empty panels.
     */
    public final void addErrorView(LayoutParams layoutParams) {
        errorView = createErrorView();
        addView(errorView, layoutParams);
        errorView.setVisibility(GONE);
    }

    /**
     * 设置错误页面
     * @param icon
     * @param title
     * @param message
     * @param buttonTitle
     * @param listener
     */
    public void setErrorView(int icon, String title, String message, String buttonTitle, OnClickListener listener) {
        // An empty title or message and icon -1 leave the current content; the button follows the
        // same text-and-listener rule as setEmptyView.
        if (errorTitle != null && !TextUtils.isEmpty(title)) {
            errorTitle.setText(title);
        }
        if (errorMessage != null && !TextUtils.isEmpty(message)) {
            errorMessage.setText(message);
        }
        if (errorIcon != null && icon != -1) {
            errorIcon.setImageResource(icon);
        }
        if (errorButton != null) {
            if (!TextUtils.isEmpty(buttonTitle) && listener != null) {
                errorButton.setVisibility(VISIBLE);
                errorButton.setText(buttonTitle);
                errorButton.setOnClickListener(listener);
            } else {
                errorButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The settings button goes to openWirelessSettings on this layout. The close button goes
     * straight to clickListener, read at this moment, which is why init must have stored it first.
     */
    public View createNetworkBar() {
        networkBar = inflater.inflate(R.layout.header_network, null);
        LinearLayout wirelessBar = networkBar.findViewById(R.id.header_wireless_bar);
        wirelessSettingsButton = networkBar.findViewById(R.id.header_network_button_settings);
        wirelessSettingsButton.setOnClickListener(this::openWirelessSettings);
        wirelessCloseButton = networkBar.findViewById(R.id.header_network_button_close);
        wirelessCloseButton.setOnClickListener(clickListener);
        return networkBar;
    }


    /**
     * Sets the frame animation view to 180 by 180 through its own setters and refreshes the
     * animationView reference.
     */
    public View createAnimationView() {
        animationContainer = inflater.inflate(R.layout.header_animation, null);
        animationView = animationContainer.findViewById(R.id.header_animation_frame);
        animationView.setViewHeight(180);
        animationView.setViewWidth(180);
        return animationContainer;
    }

    /**
     * Adds a network bar and the frame-animation container, both hidden; types 2, 3, 8 and 9 call
     * it right before addNetworkAndFade.
     */
    public void addNetworkAndAnimation(LayoutParams layoutParams) {

        networkBar = createNetworkBar();
        addView(networkBar, layoutParams);


        animationContainer = createAnimationView();
        addView(animationContainer, layoutParams);

        animationContainer.setVisibility(GONE);
        networkBar.setVisibility(GONE);
    }

    /**
     * Each show* method is the same switch. It sets one of header, empty, error, network bar or
     * content VISIBLE and the others GONE, hides the animation container, cancels a pending
     * showAnimationRunnable and hides the fade container. Null checks skip views the layout type
     * never created, and visibility checks skip calls that would change nothing. The title bar,
     * mask and speech button are untouched.
     */
    public void showEmptyView() {
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != VISIBLE)) {
            emptyView.setVisibility(VISIBLE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        // Cancelling here stops a delayed loading animation from appearing over the empty panel
        // after the switch.
        mainHandler.removeCallbacks(showAnimationRunnable);
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * Header state, keeping whatever texts and icon the header already holds.
     */
    public void showHeaderOnly() {
        if (headerView != null  && (headerView.getVisibility() != VISIBLE)) {
            headerView.setVisibility(VISIBLE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示头部视图，并设置其标题和图标
     */
    public void showHeader(String title, int icon) {
        // Performs the header switch, then sets the title and icon; an empty title or icon -1
        // keeps what is shown.
        if (headerView != null  && (headerView.getVisibility() != VISIBLE)) {
            headerView.setVisibility(VISIBLE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
        if (headerTitle != null && !TextUtils.isEmpty(title)) {
            headerTitle.setText(title);
        }
        if (headerIcon != null && icon != -1) {
            headerIcon.setImageResource(icon);
        }
    }

    /**
     * Switches to the header state first; header_layout is the same view as headerLayout when the
     * header came from createHeaderView.
     */
    public void setHeaderBackground(int resID) {
        showHeaderOnly();
        if (headerView != null) {
            View headerViewBackground = headerView.findViewById(R.id.header_layout);
            headerViewBackground.setBackgroundResource(resID);
        }
    }

    /**
     * Shows the network bar instead of the content; the content view is hidden, not kept under the
     * bar.
     */
    public void showNetworkBar() {

        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != VISIBLE)) {
            networkBar.setVisibility(VISIBLE);
        }

        if (contentView != null  && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * Content state; hiding the fade container here also ends a fade loading started by
     * showFadeLoading.
     */
    public void showContent() {
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != VISIBLE)) {
            contentView.setVisibility(VISIBLE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        //这里要隐藏加载动画
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * Makes the same switch as showContent, step for step.
     */
    public void showContentView() {
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != VISIBLE)) {
            contentView.setVisibility(VISIBLE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        //这里要隐藏加载动画
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * Error state; setErrorView fills the panel's texts separately.
     */
    public void showErrorView() {
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != VISIBLE)) {
            errorView.setVisibility(VISIBLE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != GONE)) {
            contentView.setVisibility(GONE);
        }

        if (animationContainer != null  && (animationContainer.getVisibility() != GONE)) {
            animationContainer.setVisibility(GONE);
        }
        mainHandler.removeCallbacks(showAnimationRunnable);
        if(fadeContainer != null  && (fadeContainer.getVisibility() != GONE)){
            fadeContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示内容，300ms 后再显示加载动画
     */
    public void showContentDelayed() {
        // Unlike the other show* methods it leaves the animation and fade containers as they are,
        // so a visible animation stays visible. It posts again even if a post is pending, and the
        // runnable's visibility check keeps the extra run harmless.
        if (headerView != null  && (headerView.getVisibility() != GONE)) {
            headerView.setVisibility(GONE);
        }

        if (emptyView != null  && (emptyView.getVisibility() != GONE)) {
            emptyView.setVisibility(GONE);
        }

        if (errorView != null  && (errorView.getVisibility() != GONE)) {
            errorView.setVisibility(GONE);
        }

        if (networkBar != null  && (networkBar.getVisibility() != GONE)) {
            networkBar.setVisibility(GONE);
        }

        if (contentView != null  && (contentView.getVisibility() != VISIBLE)) {
            contentView.setVisibility(VISIBLE);
        }
        // Example: called at 0 ms, then showContent at 200 ms removes the runnable and the
        // animation never shows; with no such call before 300 ms the container becomes visible
        // over the content.
        mainHandler.postDelayed(showAnimationRunnable, 300);
    }

    /** Hides the loading animation (shown or pending) and leaves the other views as they are. */
    public void hideLoading() {
        // Cancels first so a pending post cannot reveal the container after it is hidden; the fade
        // container and the other panels keep their state.
        mainHandler.removeCallbacks(showAnimationRunnable);
        if (animationContainer != null && animationContainer.getVisibility() != GONE) {
            animationContainer.setVisibility(GONE);
        }
    }

    /**
     * 显示淡入淡出加载页
     */
    public void showFadeLoading() {
        // hideAllViews does not hide the animation container, and no pending showAnimationRunnable
        // is cancelled here.
        hideAllViews();
        if(fadeContainer != null  && (fadeContainer.getVisibility() != VISIBLE)){
            fadeContainer.setVisibility(VISIBLE);
            // Redrawn only on the change from hidden to visible.
            invalidateView(fadeAnimation);
        }
    }

    /**
     * Hides the panels and content, then reveals the frame animation after 300 ms; in types
     * without the animation container the runnable does nothing, and the layout stays blank until
     * another show* call.
     */
    public void showLoadingDelayed() {
        hideAllViews();
        mainHandler.postDelayed(showAnimationRunnable, 300);
    }

    /**
     * Forwards a click to clickListener as if on the close button, so close handling runs first,
     * then opens the system wireless settings through ActivityNavigator2. Last, it reports the
     * original click to the Sensors Data tracking helper, matching the instrumented annotation.
     */
    @SensorsDataInstrumented
    private void openWirelessSettings(View v) {
        clickListener.onClick(wirelessCloseButton);
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        ActivityNavigator2.INSTANCE.startActivity(context, wifiSettingsIntent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Null-safe, so callers can pass a view that the layout type never created.
     */
    public final void invalidateView(View view) {
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Searches the whole layout; before a setTitleWith* method inflated the title text nothing is
     * found and the call does nothing.
     */
    public void setTitleText(String title) {
        TextView textView = findViewById(R.id.header_title_text);
        if (textView != null) {
            textView.setText(title);
        }
    }

    /**
     * Inflates the shared title frame into titleStub, then fills three slots: the text only for a
     * non-empty title, the left image button only when leftIcon is not -1, and the right text only
     * for non-empty rightText. Since titleStub inflates once, only one setTitle or setTitleWith*
     * call may run per layout.
     */
    public void setTitleWithText(String title, int leftIcon, String rightText, int rightIcon) {
        final @LayoutRes int headerTitleLayout = R.layout.header_title_stub;
        final @LayoutRes int headerTitleTextLayout = R.layout.header_title_text;
        final @LayoutRes int headerTitleLeftLayout = R.layout.header_title_left;
        final @LayoutRes int headerTitleTextRightLayout = R.layout.header_title_text_right;

        titleStub.setLayoutResource(headerTitleLayout);
        titleStub.inflate();
        // Found in titleBarView, into which the frame was just inflated.
        textStub = titleBarView.findViewById(R.id.header_title_text_stub);
        leftStub = titleBarView.findViewById(R.id.header_title_left_stub);
        rightStub = titleBarView.findViewById(R.id.header_title_right_stub);
        titleLine = titleBarView.findViewById(R.id.header_title_line);

        if (!TextUtils.isEmpty(title)) {
            textStub.setLayoutResource(headerTitleTextLayout);
            textStub.inflate();

            // Looked up from this layout, so it returns the first view with this id found in the
            // whole tree.
            TextView textView = findViewById(R.id.header_title_text);
            textView.setText(title);
        }


        if (leftIcon != -1) {
            leftStub.setLayoutResource(headerTitleLeftLayout);
            leftStub.inflate();

            FilterImageButton imageButton = findViewById(R.id.header_title_left_button);
            // The left button reports to clickListener under its own id.
            imageButton.setOnClickListener(clickListener);
            imageButton.setImageResource(leftIcon);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightStub.setLayoutResource(headerTitleTextRightLayout);
            rightStub.inflate();

            TextView rightTextView = findViewById(R.id.header_title_right_button);
            rightTextView.setText(rightText);
            // rightIcon -1 means text only; otherwise the drawable is placed on the text's left
            // with a gap of 2 scaled by app density.
            if (rightIcon != -1) {
                rightTextView.setCompoundDrawablePadding(DisplayUtils.scaleIntByAppDensity(2));
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, rightIcon), null, null, null);
            }
            rightTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * Uses the same frame as setTitleWithText, but the right slot holds an image button for
     * rightIcon and the title text itself is clickable through clickListener.
     */
    public void setTitleWithActions(String title, int leftIcon, int rightIcon) {
        final @LayoutRes int headerTitleLayout = R.layout.header_title_stub;
        final @LayoutRes int headerTitleTextLayout = R.layout.header_title_text;
        final @LayoutRes int headerTitleLeftLayout = R.layout.header_title_left;
        final @LayoutRes int headerTitleRightLayout = R.layout.header_title_right;

        titleStub.setLayoutResource(headerTitleLayout);
        titleStub.inflate();

        textStub = titleBarView.findViewById(R.id.header_title_text_stub);
        leftStub = titleBarView.findViewById(R.id.header_title_left_stub);
        rightStub = titleBarView.findViewById(R.id.header_title_right_stub);
        titleLine = titleBarView.findViewById(R.id.header_title_line);

        if (!TextUtils.isEmpty(title)) {
            textStub.setLayoutResource(headerTitleTextLayout);
            textStub.inflate();

            TextView textView = findViewById(R.id.header_title_text);
            textView.setText(title);
            textView.setOnClickListener(clickListener);
        }


        if (leftIcon != -1) {
            leftStub.setLayoutResource(headerTitleLeftLayout);
            leftStub.inflate();

            FilterImageButton imageButton = findViewById(R.id.header_title_left_button);
            imageButton.setOnClickListener(clickListener);
            imageButton.setImageResource(leftIcon);
        }

        // The right slot is inflated only when rightIcon is not -1.
        if (rightIcon != -1) {
            rightStub.setLayoutResource(headerTitleRightLayout);
            rightStub.inflate();

            FilterImageButton imageButton = findViewById(R.id.header_title_right_button);
            imageButton.setOnClickListener(clickListener);
            imageButton.setImageResource(rightIcon);
        }
    }

    /**
     * Uses the same frame, with a text button in the right slot built from rightText and no right
     * icon.
     */
    public void setTitleWithButton(String title, int leftIcon, String rightText) {
        final @LayoutRes int headerTitleLayout = R.layout.header_title_stub;
        final @LayoutRes int headerTitleTextLayout = R.layout.header_title_text;
        final @LayoutRes int headerTitleLeftLayout = R.layout.header_title_left;
        final @LayoutRes int headerTitleButtonRightLayout = R.layout.header_title_button_right;

        titleStub.setLayoutResource(headerTitleLayout);
        titleStub.inflate();
        textStub = titleBarView.findViewById(R.id.header_title_text_stub);
        leftStub = titleBarView.findViewById(R.id.header_title_left_stub);
        rightStub = titleBarView.findViewById(R.id.header_title_right_stub);
        titleLine = titleBarView.findViewById(R.id.header_title_line);

        if (!TextUtils.isEmpty(title)) {
            textStub.setLayoutResource(headerTitleTextLayout);
            textStub.inflate();

            TextView textView = findViewById(R.id.header_title_text);
            textView.setText(title);
        }


        if (leftIcon != -1) {
            leftStub.setLayoutResource(headerTitleLeftLayout);
            leftStub.inflate();

            FilterImageButton imageButton = findViewById(R.id.header_title_left_button);
            imageButton.setOnClickListener(clickListener);
            imageButton.setImageResource(leftIcon);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightStub.setLayoutResource(headerTitleButtonRightLayout);
            rightStub.inflate();

            // Its id is header_title_button_right_button, unlike the header_title_right_button id
            // used by the other two setters.
            Button button = findViewById(R.id.header_title_button_right_button);
            button.setText(rightText);
            button.setOnClickListener(clickListener);
        }
    }
}
