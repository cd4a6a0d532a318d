/*
 * Runs a floating bar that slides out of view while content scrolls down and slides back when
 * scrolling turns upward or pauses. It is fed either by a RecyclerView scroll listener or by a
 * ScrollTracker attached to a web view. Both paths call handleScrollDelta, which picks hide or
 * show and updates scrolledUp. hide and show animate the bottom margin between 0 and hiddenOffset,
 * the negative of the view's own height, through one shared ValueAnimator. Layout params and
 * height are read in a post after construction and after each setVisibility, so until then, or
 * when the params carry no margins, animation does nothing.
 */
package com.telsavo.reader.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.config.AbTestConfig;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.report.ReportUtil;
import com.telsavo.reader.webapi.BaseWebView;

/**
 * 悬浮按钮
 */
public class FloatingActionView extends FrameLayout {

    private RelativeLayout container;
    private TextView tipText;
    /**
     * Whether the last request was to show; hide returns early when this is already false.
     */
    private boolean visible = true;
    /**
     * True after a delta of zero or less; while it is set, show returns without animating, so
     * delayed shows are dropped once the user scrolls back up.
     */
    private boolean scrolledUp;
    /**
     * Current bottom margin in pixels; each new animation starts from here, so a reversal in the
     * middle of an animation continues from the current offset.
     */
    private int animatedMargin;
    private int hiddenOffset;

    private MarginLayoutParams layoutParams;
    private ValueAnimator animator;

    private BaseWebView.OnScrollChangedListener webViewScrollListener;
    /**
     * Used when a show has to wait for a running animation; hide and show with cancelCurrent
     * remove it from the handler.
     */
    private final Runnable showRunnable = () -> showWithDelay();


    public FloatingActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();

        // Height is 0 until the view is laid out, so reading it is deferred to the message queue.
        postUpdateLayout();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        postUpdateLayout();
    }

    private void postUpdateLayout() {
        post(() -> initLayoutParams());
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.float_action_view, this);
        container = root.findViewById(R.id.ac_recover_container);
        tipText = root.findViewById(R.id.tip_text);
    }

    private void initLayoutParams() {
        // Hiding sets the bottom margin to this value, moving the view down by its own height; for
        // example, a 120px tall view animates from 0 to -120.
        hiddenOffset = -getHeight();

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            layoutParams = (MarginLayoutParams) params;
        } else {
            layoutParams = null;
        }
    }

    private void showWithDelay() {
        animateMargin(800, 0);
    }

    private void applyAnimatedMargin(ValueAnimator animation) {
        animatedMargin = (int) animation.getAnimatedValue();
        applyBottomMargin();
    }

    private void applyBottomMargin() {
        MarginLayoutParams lp = layoutParams;
        // A parent whose params lack margins leaves the view where it is.
        if (lp == null) return;

        lp.bottomMargin = animatedMargin;
        setLayoutParams(lp);
    }

    /**
     * 根据实验分组设置提示文案和背景
     */
    private void updateTipText() {
        // These defaults apply unless one of the two experiment groups matches; the last else
        // keeps the default text but uses another background and a 54dp start margin instead of
        // 72dp.
        SpannableString spanStr = new SpannableString(getContext().getString(2131821246));
        AbTestConfig.Companion abTest = AbTestConfig.Companion;
        boolean inFirstGroup = abTest.isInGroup(null, 1);

        int marginDp = 72;
        int bgRes = 2131230992;

        if (inFirstGroup) {
            spanStr = new SpannableString(getContext().getString(2131821245));
            // Colours characters 5 to 8 red, since end index 9 is exclusive; the string must have
            // at least 9 characters or setSpan throws.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#E60000")), 5, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (abTest.isInGroup(null, 2)) {
            spanStr = new SpannableString(getContext().getString(2131821253));
            // Colours everything from index 4 to the end of the string red.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#E60000")), 4, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            bgRes = 2131230993;
            marginDp = 54;
        }
        container.setBackground(ContextCompat.getDrawable(TelsaVoApp.mApp, bgRes));

        tipText.setText(spanStr);

        ViewGroup.LayoutParams layoutParams = tipText.getLayoutParams();
        // The start margin is only applied when the tip sits in a RelativeLayout; the params are
        // set back either way, which requests a new layout.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).setMarginStart(DensityUtil.dp2px(marginDp));
        }
        tipText.setLayoutParams(layoutParams);
    }

    /**
     * Shows the view now, cancelling a running animation.
     */
    public void show() {
        show(0, true);
    }

    private void show(long startDelay, boolean cancelCurrent) {
        // handleScrollDelta calls this before it updates scrolledUp, so the first upward delta
        // still shows the view and only later calls return here.
        if (scrolledUp) return;

        visible = true;

        if (animator != null && animator.isStarted()) {
            // Without cancelling, the show waits for the running animation: for a 200ms animation
            // 50ms in, showRunnable is posted 150ms later and then waits its own 800ms start
            // delay.
            if (!cancelCurrent) {
                long duration = animator.getDuration();
                long elapsed = animator.getCurrentPlayTime();

                getHandler().postDelayed(showRunnable, duration - elapsed);
                return;
            }

            // Cancelling stops the old animation from writing margins after the new one starts,
            // and any queued showRunnable is dropped too.
            animator.cancel();
            animator.removeAllUpdateListeners();
            getHandler().removeCallbacks(showRunnable);
        }

        animateMargin(startDelay, 0);
    }

    private void animateMargin(long startDelay, int end) {
        if (layoutParams == null) return;

        // Animates from wherever the margin is now to end over 200ms; each frame rewrites
        // bottomMargin and re-applies the params.
        animator = ValueAnimator.ofInt(animatedMargin, end);
        animator.setDuration(200);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(animation -> applyAnimatedMargin(animation));
        animator.start();
    }

    private void handleScrollDelta(int dy) {
        if (dy > 0) {
            hide();
        } else {
            show(0, true);
        }
        // Set after show or hide so the show above sees the previous value; a delta of 0 counts as
        // upward.
        scrolledUp = dy <= 0;
    }

    private void hide() {
        if (!visible) return;

        visible = false;
        if (animator != null && animator.isStarted()) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            getHandler().removeCallbacks(showRunnable);
        }

        animateMargin(0, hiddenOffset);
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // When scrolling stops with the view hidden, it returns after 800ms, or after the
            // running animation ends plus 800ms.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !visible) {
                show(800, false);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            handleScrollDelta(dy);
        }
    };

    /**
     * 跟踪WebView的滚动, 向下滚动停止一段时间后重新显示悬浮按钮
     */
    private static class ScrollTracker implements BaseWebView.OnScrollChangedListener {

        private final FloatingActionView owner;
        private boolean dragging = false;
        private long lastScrollTime = 0;
        private long previousScrollTime = 0;
        private boolean hidePending = false;

        ScrollTracker(FloatingActionView floatingActionView) {
            owner = floatingActionView;
        }

        private final Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the button only when the last delta was downward and at least 90ms have
                // passed since it. While the downward gesture is still running, it checks again later.
                setHidePending(false);
                if (shouldHide()) {
                    if (isDragging()) scheduleHide();
                    return;
                }
                owner.show(0, false);
            }
        };

        @Override
        public void onScrollChanged(int l, int top, int oldl, int oldtop) {
            // top minus oldtop is positive when the page scrolls toward its end, the same sign
            // RecyclerView uses for dy.
            onScrolled2(top - oldtop);
        }

        private boolean shouldHide() {
            // True, meaning the runnable does not show the view yet, unless the last delta came at
            // least 90ms ago and was downward.
            return !hasScrollSettled() || !isDragging();
        }

        private void onScrolled2(int dy) {
            // The owner reacts to the delta first; the timing state below only controls the
            // delayed re-show.
            owner.handleScrollDelta(dy);
            onScrollStateUpdated(dy);

        }

        private Handler getOwnerHandler() {
            return owner.getHandler();
        }

        private boolean isDragging() {
            return dragging;
        }

        private boolean hasScrollSettled() {
            // 90ms without a delta counts as the scroll having stopped; a time of 0 means no delta
            // has been seen yet.
            return lastScrollTime > 0 && System.currentTimeMillis() - lastScrollTime >= 90;
        }

        private boolean isRapidScroll() {
            // Downward deltas less than 150ms apart count as one gesture; for example, deltas at
            // 1000ms and 1100ms are 100ms apart, so no new check is scheduled.
            return previousScrollTime != 0 && lastScrollTime - previousScrollTime < 150;
        }

        private boolean noHidePending() {
            return !hidePending;
        }

        private void cancelPendingHide() {
            if (noHidePending()) return;

            Handler ownerHandler = getOwnerHandler();
            if (ownerHandler == null) return;

            setHidePending(false);
            removeHideCallbacks(ownerHandler);
        }

        private void removeHideCallbacks(Handler ownerHandler) {
            ownerHandler.removeCallbacks(hideRunnable);
        }

        private void scheduleHide() {
            Handler ownerHandler = getOwnerHandler();
            if (ownerHandler == null) return;

            // Replaces any earlier check, so at most one runnable is queued, firing 800ms after
            // the latest gesture start.
            removeHideCallbacks(ownerHandler);
            setHidePending(true);
            ownerHandler.postDelayed(hideRunnable, 800);
        }

        private void onScrollStateUpdated(int dy) {
            recordScrollTime();
            // 向上滚动
            if (dy <= 0) {
                // An upward delta resets the gesture and cancels the delayed check, since the
                // owner has already shown the view for it.
                setPreviousScrollTime(0);
                setDragging(false);
                cancelPendingHide();
            } else {
                setDragging(true);
                // recordScrollTime has just run, but previousScrollTime still holds the prior
                // delta's time, so consecutive deltas are compared before markScrollEnd overwrites
                // it.
                if (isRapidScroll()) {
                    markScrollEnd();
                } else {
                    // 表示上一次滑动 到这次滑动 的时间间隔很长,
                    // 那可能是开始了一次新的滑动异动
                    // 此时需要记录状态
                    markScrollEnd();
                    scheduleHide();
                }
            }
        }

        private void setDragging(boolean dragging) {
            this.dragging = dragging;
        }

        /**
         * 把本次滚动时间记为上一次滚动时间
         */
        private void markScrollEnd() {
            setPreviousScrollTime(getLastScrollTime());
        }

        private void setPreviousScrollTime(long previousScrollTime) {
            this.previousScrollTime = previousScrollTime;
        }

        private void setHidePending(boolean hidePending) {
            this.hidePending = hidePending;
        }

        private void recordScrollTime() {
            lastScrollTime = System.currentTimeMillis();
        }

        public long getLastScrollTime() {
            return lastScrollTime;
        }
    }

    public BaseWebView.OnScrollChangedListener getWebViewScrollChanged() {
        // One tracker is created and reused, so every web view given this listener shares its
        // timing state.
        if (webViewScrollListener != null) return webViewScrollListener;

        webViewScrollListener = new ScrollTracker(this);
        return webViewScrollListener;
    }

    /**
     * 设置显示状态, 显示时刷新文案并上报
     *
     * @param state 状态
     * @param url   上报用的url
     */
    public void setTipState(int state, String url) {
        // Only VISIBLE refreshes the tip text and reports the url; any other state just changes
        // visibility.
        if (state == VISIBLE) {
            updateTipText();
            ReportUtil.reportTipShown(url);
        }
        setVisibility(state);
    }

    public void setButtonClickListener(View.OnClickListener l) {
        // Looks up the btn_recover view inside the inflated layout on each call.
        findViewById(R.id.btn_recover).setOnClickListener(l);
    }

    /**
     * 绑定一个RecyclerView或其子类, 达到滚动时, 隐藏悬浮按钮的效果
     *
     * @param recyclerView 列表控件
     */
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // A null list is ignored; the same listener object is added on every call.
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void attachTo(RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
    }

}
