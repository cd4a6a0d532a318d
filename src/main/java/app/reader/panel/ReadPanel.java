/*
 * Base class for the reader's menu panel, which has two looks chosen by PanelStatus. In normal
 * reading it shows the top and bottom menu bars. During auto-read it shows a single content view
 * supplied by an AutoReadPanel callback. show3 builds the views on first use through the
 * subclass's showAutoRead, then either slides the bars in or animates the callback's view up into
 * contentFrame; close reverses whichever look is active. The view fields are never assigned in
 * this class, so the subclass must fill them before show3 or close reach them.
 */
package app.reader.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.shelf.home.ChargeCountDownView;

import app.reader.page.BrightnessController;
import app.reader.page.ReadBaseController;
import app.reader.page.ReadChapterManager;
import app.reader.page.ReadingSettings;
import app.reader.page.RecentIntPair;
import app.reader.statusbar.StatusBarUtil;
import app.util.unicode.Logger;
import app.util4.AppPrefs;
import app.util4.ScreenUtils;
import analytics.events.EventTracker;

/**
 * 阅读页顶部/底部面板的基类，负责面板的显示、隐藏与动画。
 */
public abstract class ReadPanel {

    protected final ActivityRead activity;
    protected final ReadPanel self = this;
    protected FrameLayout topContainer;
    protected LinearLayout topBar;
    protected FrameLayout bottomFrame;
    protected RelativeLayout bottomBar;
    protected LinearLayout bottomPanel;
    protected LinearLayout bottomLayout;
    protected RelativeLayout contentFrame;
    protected RelativeLayout loadingView;
    protected ChargeCountDownView countDownView;
    protected View paddingView;
    protected View rootView;
    protected RecentIntPair menuHelper;
    protected LayoutInflater inflater;
    protected ReadingSettings statusHelper;

    protected ReadBaseController readController;
    protected ReadChapterManager readSettings;
    protected BrightnessController pageHelper;
    /**
     * Must be set whenever status is AUTO_READ_STATUS, because close and show3 call it without a
     * null check.
     */
    private AutoReadPanel callback;
    /**
     * Starts in normal reading, and only setStatus changes it.
     */
    private PanelStatus status = PanelStatus.READ_STATUS;
    /**
     * Set and cleared only by the bottom slide-out animation, and read by close and
     * isPanelVisible.
     */
    protected boolean isAnimating = false;
    protected boolean active;

    /**
     * 构造或初始化阅读面板实例。
     */
    public ReadPanel(ActivityRead mActivity) {
        this.activity = mActivity;
        // Runs in the constructor, so the activity must already provide its controller and chapter
        // manager at that point.
        initHelpers();
    }

    /**
     * 获取对应的返回值。
     */
    public PanelStatus getStatus() {
        return status;
    }

    /**
     * 获取对应的返回值。
     */
    public boolean isPanelVisible() {
        // Example: the panel is shown, the bottom layout is GONE and no animation is running, so
        // the result is true. In auto-read the result is always true, even while the panel is
        // hidden.
        return (isContentShown() && bottomLayout.getVisibility() != View.VISIBLE && !isAnimating) ||
                (status == PanelStatus.AUTO_READ_STATUS);
    }

    /**
     * 底部菜单是否显示。
     */
    public boolean isPanelShowing() {
        return isContentShown() && bottomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 处理返回键，优先隐藏面板。
     */
    public void onKeyBack() {
        // In auto-read with the panel hidden, back asks the callback to confirm leaving instead of
        // closing anything.
        if (isContentShown()) {
            close();
        } else if (status == PanelStatus.AUTO_READ_STATUS) {
            if (callback != null) {
                callback.showExitConfirm();
            }
        }
    }

    /**
     * 关闭控件或对话框并重置状态。
     */
    public void close() {
        // Nothing has been built yet, so there is nothing to hide.
        if (rootView == null) {
            return;
        }
        if (status == PanelStatus.AUTO_READ_STATUS) {
            // In auto-read, contentFrame slides down and is cleared, and then the callback is told
            // the drag ended.
            slideOut(contentFrame);
            callback.notifyDragEnd();
        } else {
            // A close that arrives while the bottom slide-out is running is ignored, so the
            // slide-out is not restarted and onMenuHidden is not repeated.
            if (!isAnimating) {
                slideOutBottom();
                onMenuHidden();
            }
        }
        if (countDownView != null) {
            countDownView.hide();
        }
    }

    /**
     * 重置相关状态。
     */
    public void resetCountDown(String tag) {
        // tag is checked for null only; any non-null value has the same effect.
        if (tag == null) {
            return;
        }
        if (countDownView == null) {
            return;
        }
        countDownView.hideIfInvalid();
    }

    /**
     * 显示控件或对象。
     */
    public void show3() {
        // showAutoRead is expected to create rootView. The code below uses it without a null
        // check.
        if (rootView == null) {
            showAutoRead();
        }
        if (status == PanelStatus.AUTO_READ_STATUS) {
            callback.notifyDragStart();
            showContentView(callback.createView());
            // Set after showContentView made the bar GONE; INVISIBLE keeps the bar's space in the
            // layout without drawing it.
            topBar.setVisibility(View.INVISIBLE);
        } else {
            rootView.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            contentFrame.setVisibility(View.GONE);
            // Pads the top by the status bar height so the menu content sits below the status bar.
            paddingView.setPadding(0, ScreenUtils.getStatusBarHeight(), 0, 0);
            if (StatusBarUtil.needsCustomStatusBar()) {
                FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottomFrame.getLayoutParams();
                FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) topContainer.getLayoutParams();
                // The value is the navigation bar height only when the orientation setting is 0,
                // and 0 otherwise. It is used both as the bottom frame's margin and as the top
                // container's height.
                int bottomPadding = (StatusBarUtil.needsCustomStatusBar() && AppPrefs.getReadScreenOrientation() == 0)
                        ? StatusBarUtil.getNavigationBarHeight(activity) : 0;
                bottomParams.setMargins(0, 0, 0, bottomPadding);
                topParams.height = bottomPadding;
                topContainer.setLayoutParams(topParams);
            }
            bottomPanel.setVisibility(View.GONE);
            // Runs the subclass's applyVisibility(false) before the panel is raised and the
            // slide-in starts.
            hide();
            // Moves the panel to the top of its parent's children so the menu draws over the page.
            rootView.getParent().bringChildToFront(rootView);
            rootView.requestLayout();
            slideIn();
            onMenuShown();
        }
        // Both paths end the same way: the loading view is hidden, the countdown is refreshed and
        // a page-view event is sent.
        loadingView.setVisibility(View.GONE);
        if (countDownView != null) {
            countDownView.refresh();
        }
        EventTracker.trackPageViewSimple(activity, "openSetting", null);
    }

    private void showContentView(View content) {
        StatusBarUtil.setLightSystemUi(activity);
        rootView.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        contentFrame.removeAllViews();
        int height = content.getHeight();
        // A newly created view that has not been laid out reports 0. In that case 700 pixels is
        // used, so the view starts 700 pixels below its place and slides up.
        if (height <= 0) {
            height = 700;
        }
        animateView(content, height, 0);
        contentFrame.addView(content);
        contentFrame.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化相关依赖。
     */
    private void initHelpers() {
        inflater = LayoutInflater.from(activity);
        statusHelper = ReadingSettings.getInstance();
        readController = activity.getReadBaseController();
        readSettings = activity.getReadChapterManager();
        pageHelper = new BrightnessController(activity);
        menuHelper = new RecentIntPair();
    }

    /**
     * 判断面板是否显示。
     */
    public boolean isContentShown() {
        // False before the root exists, and also when the root or any ancestor is not visible.
        return rootView != null && rootView.isShown();
    }

    /**
     * 面板暂停时恢复系统亮度。
     */
    public void onPause() {
        pageHelper.restoreBrightness();
    }

    /**
     * 刷新或重新拉取最新数据。
     */
    public void refreshSettings() {
        // Fetches the objects again so the panel uses whatever instances the activity holds at
        // call time.
        readController = activity.getReadBaseController();
        readSettings = activity.getReadChapterManager();
    }

    /**
     * 设置对应的配置或状态。
     */
    public void setCallback(AutoReadPanel callback) {
        this.callback = callback;
    }

    /**
     * 设置对应的配置或状态。
     */
    public void setStatus(PanelStatus status) {
        this.status = status;
    }

    /**
     * 面板恢复时重新应用亮度。
     */
    public void onResume() {
        pageHelper.applyBrightness();
    }

    /**
     * 隐藏控件或对话框。
     */
    public void hide() {
        applyVisibility(false);
    }

    /**
     * 滑动组件到屏幕外并在动画结束后隐藏。
     */
    public void slideOut(final ViewGroup viewGroup) {
        if(viewGroup==null){
            return;
        }
        // The offsets are relative to the group's own size: y moves from 0 to one full height,
        // which drops the group out of view over 300 ms.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(300);
        viewGroup.startAnimation(animation);
        // The 300 ms delay matches the animation length, so the group is cleared and hidden once
        // it is off screen; a TranslateAnimation alone does not change the view's real position or
        // visibility.
        viewGroup.postDelayed(() -> hideGroup(viewGroup), 300);
    }

    /**
     * 加载控件或数据。
     */
    public void onLoad() {
    }

    /**
     * 发表评论成功后按一次加载处理（圈子计数加一）。
     */
    public void onCommentSent() {
        // Delegates to onLoad, which is empty in this class.
        onLoad();
    }

    /**
     * 加入书架后调用。
     */
    public void onAddedToShelf() {
    }

    /**
     * 余额变化后：倒计时数据已不存在时隐藏倒计时。
     */
    public void refreshBalance() {
        if (countDownView != null) {
            countDownView.hideIfInvalid();
        }
    }

    /**
     * 收到倒计时事件时刷新倒计时。
     */
    public void showCountDown(String text) {
        if (countDownView != null) {
            countDownView.refresh();
        }
    }

    /**
     * 重新读取控制器与章节数据；refreshList 为 true 且面板显示时刷新面板。
     */
    public void updateContent(String cacheKey, boolean refreshList) {
        refreshSettings();
        if (refreshList && isContentShown()) {
            // onShow runs only when a list refresh was requested and the panel is currently shown.
            onShow();
        }
    }

    /**
     * 设置面板是否处于活动状态。
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * 暂停面板。
     */
    public void pause() {
        onPause();
    }

    /**
     * 销毁时取消倒计时。
     */
    public void onDestroy() {
        if (countDownView != null) {
            countDownView.hide();
        }
    }

    /**
     * 应用状态或配置。
     */
    public abstract void applyVisibility(boolean isChangeState);

    /**
     * 内容视图尚未创建时调用。
     */
    public abstract void showAutoRead();

    /**
     * 显示控件或对象。
     */
    public void onShow() {
    }

    /**
     * 处理菜单的显示或隐藏。
     */
    public abstract void onMenuHidden();

    /**
     * 处理菜单的显示或隐藏。
     */
    public abstract void onMenuShown();

    /**
     * 响应组件或系统事件并更新状态。
     */
    public abstract void onOptionChanged(String name, boolean enable);

    /**
     * 隐藏控件或对话框。
     */
    public void onHide() {
    }

    /**
     * 应用动画到指定视图。
     */
    public void animateView(View view, float top, float bottom) {
        // The offsets are absolute pixels: top is the starting y offset and bottom is the ending
        // one. For example, (700, 0) moves the view up by 700 pixels into place over 250 ms.
        Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, top,
                Animation.ABSOLUTE, bottom);
        animation.setDuration(250);
        view.startAnimation(animation);
    }

    /**
     * 隐藏指定的 ViewGroup。
     */
    private void hideGroup(final ViewGroup viewGroup) {
        // Removing the children leaves contentFrame empty for the next showContentView, and hiding
        // rootView takes the whole panel off screen.
        viewGroup.removeAllViews();
        viewGroup.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        StatusBarUtil.applyDarkSystemUi(activity, true);
    }

    /**
     * 通过动画显示顶部与底部菜单。
     */
    private void slideIn() {
        // The top bar starts one bar height above its place and the bottom frame one height below,
        // and both settle at rest over 250 ms. A bar whose measured height is 0 appears without
        // any movement.
        TranslateAnimation ta1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -topBar.getMeasuredHeight(),
                Animation.ABSOLUTE, 0);
        ta1.setDuration(250);
        TranslateAnimation ta2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, bottomFrame.getMeasuredHeight(),
                Animation.ABSOLUTE, 0);
        ta2.setDuration(250);

        topBar.startAnimation(ta1);
        bottomFrame.startAnimation(ta2);
    }

    /**
     * 通过动画隐藏面板内容。
     */
    private void slideOutBottom() {

        //顶部
        TranslateAnimation ta1 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -topBar.getMeasuredHeight());
        ta1.setDuration(250);
        // When the top bar finishes sliding up, the panel is made invisible and
        // StatusBarUtil.setFullScreenMode is called with false.
        ta1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setVisibility(View.INVISIBLE);
                StatusBarUtil.setFullScreenMode(activity, false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //底部
        TranslateAnimation ta2 = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, bottomFrame.getMeasuredHeight());
        ta2.setDuration(250);
        ta2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isAnimating follows only the bottom animation, because that one always runs
                // while the top bar animates only when visible.
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.logErrorChunked(ReadPanel.class.getSimpleName(), " mBottomAnimation onAnimationEnd");
                isAnimating = false;
                // The bottom end handler also hides rootView, since the top animation may not have
                // run, and it empties contentFrame.
                rootView.setVisibility(View.INVISIBLE);
                contentFrame.removeAllViews();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (topBar.getVisibility() == View.VISIBLE) {
            topBar.startAnimation(ta1);
        }

        bottomFrame.startAnimation(ta2);

    }

    /**
     * 自动阅读面板的页面状态。
     */
    public enum PanelStatus {
        READ_STATUS,
        AUTO_READ_STATUS
    }

}
