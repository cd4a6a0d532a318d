/*
 * Hosts a list of developer data in a floating window that can be moved with a hand icon, resized
 * with a grip icon, and made more or less transparent with a hidden seek bar. Construction reads
 * limits and the starting position from the FloatLayoutParams, inflates the content, wires the
 * listeners, registers the list adapter with ProviderRegistry, and posts a SizeRestorer that
 * reapplies the saved size after layout. Moves and resizes write into the shared
 * WindowManager.LayoutParams and push them with updateViewLayout. The dragging flag is shared by
 * both touch listeners, so that a grip resize suppresses window moves. getParams copies the
 * current geometry back into the same params object, and unregisterAdapter undoes the registry
 * entry.
 */
package com.telsavo.display.widget.floatlayout;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.display.R;
import com.telsavo.display.adapter.DataDeveloperAdapter;
import com.telsavo.display.widget.SpacesItemDecoration;

import app.display.data.ProviderRegistry;
import app.util2.CommonUtils;
import app.ui.floatwindow.FloatWindowManager;
import app.ui.floatwindow.FloatViewAdapter;
import app.ui.floatwindow.FloatLayoutParams;
import app.ui.floatwindow.FloatView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class FloatWindowView extends FrameLayout implements FloatView {

    /**
     * Shared with the WindowManager: every move and resize edits this object and then passes it to
     * updateViewLayout.
     */
    public WindowManager.LayoutParams layoutParams = null; // 窗口布局参数
    /**
     * Supplies the limits and starting geometry in loadConfig, and is the object that getParams
     * overwrites and returns.
     */
    public FloatLayoutParams params = null; // 自定义布局参数
    public ConstraintLayout contentLayout; // 内容布局

    public RecyclerView developerList; // 开发者列表
    public DataDeveloperAdapter adapter; // 开发者列表适配器

    public Context context; // 上下文
    public FloatViewAdapter listener; // 悬浮窗口监听器
    public WindowManager windowManager = null; // 窗口管理器
    public int statusBarHeight = 0; // 状态栏高度
    /**
     * Becomes true only once a hand-icon drag leaves the touch slop; until then, move events do
     * not reposition the window.
     */
    public boolean moved = false; // 是否移动过悬浮窗口
    /**
     * Set by the grip listener and read by handleTouch, which ignores every event while it is
     * true.
     */
    public boolean dragging = false; // 是否正在拖动悬浮窗口
    /**
     * Running totals of half of each resize step since the grip was pressed; moveWindow offsets
     * the window from windowX and windowY by these totals, and the grip listener zeroes them on
     * down, up and cancel.
     */
    public int deltaX = 0; // 调整大小时累计的X方向偏移
    public int deltaY = 0; // 调整大小时累计的Y方向偏移
    public int maxWidth; // 最大宽度
    public int maxHeight; // 最大高度
    public int minWidth; // 最小宽度
    public int minHeight; // 最小高度
    public float currentRawX; // 当前触摸点的X坐标
    public float currentRawY; // 当前触摸点的Y坐标
    public float touchX; // 触摸点相对于悬浮窗口的X坐标
    public float touchY; // 触摸点相对于悬浮窗口的Y坐标
    public float downRawX; // 按下时的原始X坐标
    public float downRawY; // 按下时的原始Y坐标
    /**
     * Changed only by loadConfig and updateWindowPosition, so during a resize moveWindow offsets
     * from a fixed origin instead of compounding.
     */
    public int windowX = 0; // 窗口的X坐标
    public int windowY = 0; // 窗口的Y坐标
    public SeekBar brightnessSeekBar;

    /**
     * 构造函数
     *
     * @param context 上下文对象
     * @param params 自定义布局参数
     * @param layoutParams 窗口布局参数
     */
    public FloatWindowView(
            Context context, FloatLayoutParams params, WindowManager.LayoutParams layoutParams) {
        super(context);
        this.params = params;
        this.layoutParams = layoutParams;
        init();
    }

    /**
     * 初始化
     */
    public final void init() {
        // An exception from either step is only printed, which leaves the view partly built; for
        // example, a null params makes loadConfig fail before anything is inflated.
        try {
            loadConfig();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 加载参数 */
    public final void loadConfig() {
        // The limits are copied once here, so later changes to params do not affect the clamps.
        context = getContext();
        windowManager = CommonUtils.getWindowManager(context);

        statusBarHeight = params.getStatusBarHeight();
        maxWidth = params.getRightEdge();
        maxHeight = params.getBottom();
        minWidth = params.getScaledHeight();
        minHeight = params.getScaledWidth();

        windowX = params.getPosX();
        windowY = params.getPosY();
    }

    /** 初始化视图组件 */
    public final void initViews() {
        // Inflated with no parent, and added to this FrameLayout only after its content size has
        // been set below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.b, null);
        contentLayout = view.findViewById(R.id.a);

        ImageView backImageView = view.findViewById(R.id.G);
        ImageView gripImageView = view.findViewById(R.id.I);
        ImageView closeImageView = view.findViewById(R.id.K);
        ImageView brightnessView = view.findViewById(R.id.H);
        brightnessSeekBar = view.findViewById(R.id.e0);
        ImageView resetImageView = view.findViewById(R.id.F);
        ImageView handImageView = view.findViewById(R.id.L);
        developerList = view.findViewById(R.id.d0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        developerList.setLayoutManager(layoutManager);
        // SpacesItemDecoration uses the 8 directly as pixels.
        developerList.addItemDecoration(new SpacesItemDecoration(8));
        initAdapter();

        // The range is 0 to 255, starting at the maximum. This runs before the listener is
        // attached, so it does not trigger a transparency change.
        brightnessSeekBar.setMax(255);
        brightnessSeekBar.setProgress(255);
        brightnessSeekBar.setVisibility(GONE);
        brightnessSeekBar.setOnSeekBarChangeListener(brightnessChangeListener);

        handImageView.setOnTouchListener(touchListener);
        gripImageView.setOnTouchListener(dragListener);

        brightnessView.setOnClickListener(showListener);
        resetImageView.setOnClickListener(clickListener);
        backImageView.setOnClickListener(v -> onMinimizeClick(v));
        closeImageView.setOnClickListener(v -> onCloseClick(v));

        // The saved reference size is applied to the content now and to the window after layout;
        // getParams later writes the measured content size back into these same fields.
        int width = params.getRefWidth();
        int height = params.getRefHeight();
        setContentLayoutSize(width, height);
        addView(view);

        // Posting on contentLayout delays the window resize until the message queue runs it after
        // attachment. The runnable holds this view weakly and does nothing if the view has been
        // collected.
        contentLayout.post(new SizeRestorer(this, width, height));
    }

    /** 初始化数据适配器 */
    public final void initAdapter() {
        // Items are rebuilt before they are read, so the new adapter starts from the current
        // provider data.
        ProviderRegistry.getInstance().rebuildItems();
        adapter = new DataDeveloperAdapter(context, ProviderRegistry.getInstance().getItems());
        developerList.setAdapter(adapter);
        adapter.disableItemAnimation(developerList);
        // With two or more items, the list opens scrolled to the last one; with zero or one item,
        // no scroll is needed.
        if (adapter.getItemCount() > 1) {
            developerList.scrollToPosition(adapter.getItemCount() - 1);
        }
        adapter.setOnItemSelectListener((type, content) -> FloatWindowManager.getInstance().updateContent(type, content));
        adapter.setOnTextCopyListener(CommonUtils::showErrorMessage);
        // The registry keeps this adapter until unregisterAdapter is called with the same
        // instance.
        ProviderRegistry.getInstance().addAdapter(adapter);
    }

    public void unregisterAdapter() {
        ProviderRegistry.getInstance().removeAdapter(adapter);
    }

    /**
     * 设置悬浮窗口监听器
     *
     * @param listener 悬浮窗口监听器
     */
    @Override
    public void setFloatViewListener(FloatViewAdapter listener) {
        this.listener = listener;
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     * @return 是否处理了触摸事件
     */
    public boolean handleTouch(MotionEvent event) {
        // While the grip is held, every hand-icon event is consumed without moving the window, so
        // a resize and a move never run together.
        if (dragging) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                // getX and getY are relative to the touched icon, so this offset keeps the same
                // point of the icon under the finger during the move.
                touchX = event.getX();
                touchY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                currentRawX = downRawX;
                currentRawY = downRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                // X and Y are taken as the raw screen coordinates.
                currentRawX = event.getRawX();
                currentRawY = event.getRawY();
                // The event that first leaves the slop only sets moved, and positioning starts
                // with the next move event; with a slop of 16 px, a 10 px drag leaves the window
                // where it is.
                if (!moved) {
                    moved = !isWithinTapSlop();
                } else {
                    updateWindowPosition();
                }
                break;
            case MotionEvent.ACTION_UP:
                // onRelease fires on every lift, whether or not the window moved; the case then
                // falls through to default, which does nothing.
                if (listener != null) listener.onRelease();
                moved = false;
            default:
                break;
        }
        return true;
    }

    /** 检查是否在点击阈值内 */
    public final boolean isWithinTapSlop() {
        int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Both axes must stay within the slop for the gesture to still count as a tap; with a slop
        // of 16, moves of 5 px in X and 20 px in Y return false.
        return Math.abs(downRawX - currentRawX) <= touchSlop
                && Math.abs(downRawY - currentRawY) <= touchSlop;
    }

    /** 更新窗口位置 */
    public final void updateWindowPosition() {
        int statusBarHeight = this.statusBarHeight;
        // The new origin is the finger's screen point minus the offset recorded on down; for
        // example, a finger at (400, 30) with an offset of (20, 10) gives (380, 20), and a status
        // bar height of 50 then raises Y to 50.
        int newWindowX = (int) (currentRawX - touchX);
        int newWindowY = (int) (currentRawY - touchY);
        // 窗口的Y坐标不小于状态栏高度
        if (newWindowY < statusBarHeight) {
            newWindowY = statusBarHeight;
        }
        windowX = newWindowX;
        windowY = newWindowY;
        setWindowPosition(newWindowX, newWindowY);
    }

    /** 设置窗口位置 */
    public final synchronized void setWindowPosition(int x, int y) {
        // Without a WindowManager nothing is pushed, even if a caller has already changed fields
        // of layoutParams.
        if (windowManager != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /** 设置窗口大小 */
    public final synchronized void setWindowSize(int width, int height) {
        if (windowManager != null) {
            // Because both methods share layoutParams, this update also applies any x and y that
            // moveWindow set just before.
            layoutParams.width = width;
            layoutParams.height = height;
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    /** 设置内容布局大小 */
    public final void setContentLayoutSize(int width, int height) {
        if (contentLayout != null) {
            // The cast requires contentLayout's parent in the inflated layout to be a
            // LinearLayout; any other parent type throws ClassCastException.
            LinearLayout.LayoutParams contentParams =
                    (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            contentParams.height = height;
            contentParams.width = width;
            contentLayout.setLayoutParams(contentParams);
        }
    }

    /** 获取内容高度 */
    public int getContentViewHeight() {
        // getHeight is 0 until the layout has been measured, so an early call returns 0 rather
        // than the minimum.
        return contentLayout != null ? contentLayout.getHeight() : minHeight;
    }

    /** 获取内容视图宽度 */
    public int getContentViewWidth() {
        return contentLayout != null ? contentLayout.getWidth() : minWidth;
    }

    public DataDeveloperAdapter getDataDeveloperAdapter() {
        return adapter;
    }

    /** 获取参数 */
    public FloatLayoutParams getParams() {
        // Overwrites and returns the shared params object rather than a copy, filling it with the
        // current content size, window position and window size.
        params.setRefWidth(getContentViewWidth());
        params.setRefHeight(getContentViewHeight());
        params.setPosX(layoutParams.x);
        params.setPosY(layoutParams.y);
        params.setWidthValue(layoutParams.width);
        params.setHeight(layoutParams.height);
        return params;
    }

    /** 获取RecyclerView */
    public RecyclerView getRecyclerView() {
        return developerList;
    }

    /** OnTouchListener */
    public final OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return handleTouch(event);
        }
    };

    /** 自适应拖动事件 */
    public final OnTouchListener dragListener =
            new OnTouchListener() {
                // Belongs to this listener alone: each move is measured from the previous event,
                // not from the down point.
                public float lastRawX = 0; // 上次移动的X坐标
                public float lastRawY = 0; // 上次移动的Y坐标

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Blocks handleTouch from the moment the grip is pressed. It is
                            // cleared on ACTION_UP or ACTION_CANCEL.
                            dragging = true;
                            lastRawX = event.getRawX();
                            lastRawY = event.getRawY();
                            deltaX = 0;
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            handleMove(event);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (listener != null) listener.onMove();
                            dragging = false;
                            deltaX = 0;
                            deltaY = 0;
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            dragging = false;
                            deltaX = 0;
                            deltaY = 0;
                            break;
                        default:
                            break;
                    }
                    return true;
                }

                /** 处理移动事件 */
                public final void handleMove(MotionEvent event) {
                    // Set again here so that dragging stays on even if this listener did not
                    // receive the down event.
                    dragging = true;
                    // The deltaX and deltaY declared below are locals that shadow the fields of
                    // the same names, which change only in moveWindow and in this listener's down,
                    // up and cancel cases.
                    float newRawX = event.getRawX();
                    float newRawY = event.getRawY();

                    // 计算移动距离
                    float deltaX = newRawX - lastRawX;
                    float deltaY = newRawY - lastRawY;
                    // Steps under 2 px skip the resize, and because lastRawX and lastRawY are
                    // still updated at the end, such small steps do not add up across events.
                    double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

                    // 如果移动距离不小于2个像素，处理窗口的宽高变化
                    if (distance >= 2) {
                        int width = contentLayout.getWidth(); // 获取内容布局的宽度
                        int height = contentLayout.getHeight(); // 获取内容布局的高度
                        // The branches map direction to size change: left grows the width and
                        // right shrinks it; up shrinks the height and down grows it; up-right
                        // shrinks both and down-left grows both; up-left and down-right change
                        // nothing. For example, a move from (100, 200) to (90, 200) has a distance
                        // of 10 and grows the width by 10.
                        int deltaWidth = 0; // 窗口宽度变化
                        int deltaHeight; // 窗口高度变化

                        // 判断移动方向并计算窗口宽高变化
                        if ((newRawY != lastRawY && !(Math.abs(deltaY) < 1)) || !(newRawX < lastRawX)) {
                            if (newRawY < lastRawY && (newRawX == lastRawX || Math.abs(deltaX) < 1)) { // 向上移动
                                deltaHeight = limitShrink((int) -distance, height, minHeight);
                            } else if (newRawY < lastRawY && newRawX > lastRawX) { // 向右上移动
                                deltaWidth = limitShrink((int) (Math.cos(45) * -distance), width, minWidth);
                                deltaHeight = limitShrink((int) (-distance * Math.cos(45)), height, minHeight);
                            } else if (newRawY > lastRawY && (newRawX == lastRawX || Math.abs(deltaX) < 1)) { // 向下移动
                                deltaHeight = limitGrow((int) distance, height, maxHeight);
                            } else if ((newRawY != lastRawY && !(Math.abs(deltaY) < 1)) || !(newRawX > lastRawX)) {
                                if (newRawY > lastRawY && newRawX < lastRawX) { // 向左下移动
                                    deltaWidth = limitGrow((int) (Math.cos(45) * distance), width, maxWidth);
                                    deltaHeight = limitGrow((int) (distance * Math.cos(45)), height, maxHeight);
                                } else {
                                    deltaHeight = 0;
                                }
                            } else { // 向右移动
                                deltaWidth = limitShrink((int) -distance, width, minWidth);
                                deltaHeight = 0;
                            }
                        } else { // 向左移动
                            deltaWidth = limitGrow((int) distance, width, maxWidth);
                            deltaHeight = 0;
                        }

                        // 根据 Android 版本选择调整窗口或内容布局
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            // Above API 23, the content is resized and the window is set to the
                            // same size in place; on API 23 and below, resizeWindow also shifts
                            // the window by half of the accumulated change.
                            resizeContent(deltaWidth, deltaHeight);
                        } else {
                            resizeWindow(deltaWidth, deltaHeight);
                        }
                    }

                    lastRawX = newRawX; // 更新上次移动的X坐标
                    lastRawY = newRawY; // 更新上次移动的Y坐标
                }

                /** 尺寸已等于最大值时不再变化 */
                public final int limitGrow(int difference, int dimension, int max) {
                    // Only an exact match with the maximum blocks growth; a smaller size grows by
                    // the full step, and clampContentWidth or clampContentHeight then caps the
                    // result.
                    return dimension == max ? 0 : difference;
                }

                /** 尺寸小于最小值时不再变化 */
                public final int limitShrink(int difference, int dimension, int min) {
                    // Shrinking is blocked only once the size is already below the minimum; at
                    // exactly the minimum the step passes and is then clamped back up.
                    return dimension < min ? 0 : difference;
                }
            };

    /**
     * Only shows the bar; the seek bar listener hides it again when a drag on it ends.
     */
    public final OnClickListener showListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            brightnessSeekBar.setVisibility(VISIBLE);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * The reset icon calls CommonUtils.resetState and records the click; none of this view's
     * geometry is touched here.
     */
    public final OnClickListener clickListener = v -> {
        CommonUtils.resetState();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

    public final SeekBar.OnSeekBarChangeListener brightnessChangeListener = new OnBrightnessSeekBarListener();

    /**
     * 调整窗口大小
     *
     * @param deltaX 宽度变化
     * @param deltaY 高度变化
     */
    public final void resizeWindow(int deltaX, int deltaY) {
        // Starts from the current window size, not the content size; for example, a width of 600,
        // a deltaX of 30 and a maxWidth of 620 give 620.
        int width = clampContentWidth(layoutParams.width + deltaX); // 计算新的窗口宽度并限制在最小和最大宽度之间
        int height = clampContentHeight(layoutParams.height + deltaY); // 计算新的窗口高度并限制在最小和最大高度之间
        // Must come before setWindowSize: moveWindow only edits layoutParams, checks the width and
        // height from before this resize, and relies on the updateViewLayout that follows to apply
        // the position.
        moveWindow(deltaX, deltaY); // 移动窗口
        setWindowSize(width, height); // 设置窗口大小
        setContentLayoutSize(width, height); // 设置内容布局大小
    }

    /**
     * 调整内容布局大小
     *
     * @param deltaX 宽度变化
     * @param deltaY 高度变化
     */
    public final void resizeContent(int deltaX, int deltaY) {
        // Starts from the measured content size, which changes only after layout, so a step that
        // arrives before the previous resize is laid out builds on the older size.
        int width = clampContentWidth(contentLayout.getWidth() + deltaX); // 计算新的内容布局宽度并限制在最小和最大宽度之间
        int height = clampContentHeight(contentLayout.getHeight() + deltaY); // 计算新的内容布局高度并限制在最小和最大高度之间
        setWindowSize(width, height); // 设置窗口大小
        setContentLayoutSize(width, height); // 设置内容布局大小
    }

    /**
     * 移动窗口
     *
     * @param deltaX X方向的移动距离
     * @param deltaY Y方向的移动距离
     */
    public final void moveWindow(int deltaX, int deltaY) {
        // Integer halving drops remainders: a step of 7 adds 3 and a step of -7 adds -3. The field
        // is updated, and its new total is used below.
        deltaX = this.deltaX += deltaX / 2; // 累计X方向变化的一半
        deltaY = this.deltaY += deltaY / 2; // 累计Y方向变化的一半
        // Subtracting moves the window left and up as it grows by half of the total; for example,
        // a windowX of 100 and a total of 15 give an x of 85.
        int x = windowX - deltaX; // 计算新的窗口X坐标
        int y = windowY - deltaY; // 计算新的窗口Y坐标
        int width = layoutParams.width; // 获取当前窗口宽度
        int height = layoutParams.height; // 获取当前窗口高度
        // Each coordinate changes only while the current size on that axis lies within its limits;
        // otherwise the old position stays.
        if (width >= minWidth && width <= maxWidth) {
            layoutParams.x = x; // 设置新的窗口X坐标
        }
        if (height >= minHeight && height <= maxHeight) {
            layoutParams.y = y; // 设置新的窗口Y坐标
        }
    }

    /**
     * 调整内容高度
     *
     * @param height 内容高度
     */
    public final int clampContentHeight(int height) {
        // The maximum is applied first, so if minHeight exceeded maxHeight the result would be
        // minHeight; with limits of 200 to 800, 900 gives 800 and 150 gives 200.
        if (height > maxHeight) {
            height = maxHeight; // 如果内容高度超过最大值，则为最大值
        }
        if (height < minHeight) {
            height = minHeight; // 如果内容高度低于最小值，则为最小值
        }
        return height;
    }

    /**
     * 调整内容宽度
     *
     * @param width 内容宽度
     */
    public final int clampContentWidth(int width) {
        if (width > maxWidth) {
            width = maxWidth; // 如果内容宽度超过最大值，则为最大值
        }
        if (width < minWidth) {
            width = minWidth; // 如果内容宽度低于最小值，则为最小值
        }
        return width;
    }

    /** 点击后通知监听器打开 */
    @SensorsDataInstrumented
    private void onMinimizeClick(View v) {
        // Calls the listener's onOpen and then records the click; with no listener, only the click
        // is recorded.
        if (listener != null) listener.onOpen();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** 关闭按钮 */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        if (listener != null) listener.onClose();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /** 内容布局完成后按给定大小设置窗口 */
    public static class SizeRestorer implements Runnable {

        /**
         * Held weakly so that a pending run does not keep a discarded window view in memory; run
         * then returns without effect.
         */
        public final Reference<FloatWindowView> viewRef;
        public int width;
        public int height;

        public SizeRestorer(FloatWindowView parent, int width, int height) {
            viewRef = new WeakReference<>(parent);
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            FloatWindowView view = viewRef.get();
            if (view == null) return;
            // Only the window size is applied here, because the content size was already set
            // before addView.
            view.setWindowSize(width, height);
        }
    }

    /** SeekBar监听 */
    private class OnBrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /** 进度改变事件 */
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Each progress value, from 0 to 255, goes straight to setAlphaAll, including values
            // set from code, since the fromUser flag is not checked.
            FloatWindowManager.getInstance().setAlphaAll(i);
        }

        /** 开始拖动事件 */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // 拖动时，不进行任何操作
        }

        /** 停止拖动事件 */
        @SensorsDataInstrumented
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Hides the bar again once the user lifts from it, the counterpart of showListener.
            brightnessSeekBar.setVisibility(GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    }
}
