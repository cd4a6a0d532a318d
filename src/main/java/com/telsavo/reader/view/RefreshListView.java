/*
 * ListView that adds pull-to-refresh through an optional header and auto-loading through an
 * optional footer, each attached at most once. onScroll picks the mode: state 1 when the first
 * item is at the top, state 3 when the last position is visible and a footer load starts, or state
 * 2 at the exact bottom when there is no footer. Touch handling then passes drags to the header
 * and a release on lift while state is 1. The owner must call completeRefresh or cancelRefresh
 * after a load. Until then loading stays true and blocks new header and footer activity.
 */
package com.telsavo.reader.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 用于刷新控制的列表控件
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    /** 上一次点击的屏幕X坐标，Y坐标，X坐标变化量总和，Y坐标变化量总和，下拉启动的Y坐标 */
    private float lastX, lastY, totalDx, totalDy;
    /**
     * Y where the current pull began, updated only in states 1 and 2.
     */
    private int touchStartY;
    /** 是否允许上拉和下拉 */
    private boolean pullEnabled;
    /** 滚定条监听器 */
    private AbsListView.OnScrollListener scrollListener;

    /** 刷新状态：1 下拉刷新，2 已到底部，3 底部正在载入 */
    private int state = 0;
    
    /** 底层刷新字段声明 */
    private RefreshHeader header;
    private boolean headerSet = false;
    private RefreshFooter footer;
    private boolean footerSet = false;
    /** 是否正在加载 */
    boolean loading = false;
    /**
     * Stops footer auto-loading. The owner sets it through setFooterExhausted, or onScroll sets it
     * when all items fit on screen.
     */
    boolean footerExhausted = false;

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerScrollListener();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerScrollListener();
    }

    private void registerScrollListener() {
        // Registers with the superclass directly because the overridden setOnScrollListener only
        // stores the caller's listener. That stored listener then gets each callback forwarded
        // from onScroll and onScrollStateChanged.
        super.setOnScrollListener(this);
    }

    public void setHeader(RefreshHeader header, ListHeaderListener listener) {
        // Later calls are ignored, so a second header cannot replace the first.
        if (!headerSet) {
            headerSet = true;
            this.header = header;
            this.header.attach(this, listener, getContext());
        }
    }

    public void setFooter(RefreshFooter footer, ListFooterListener listener) {
        if (!footerSet) {
            footerSet = true;
            this.footer = footer;
            this.footer.attach(this, listener, getContext());
        }
    }

    public void setFooterExhausted(boolean exhausted) {
        footerExhausted = exhausted;
    }

    public void completeRefresh() {
        // Only the part matching the current state is reset. The state itself is left as is and is
        // recomputed on the next scroll.
        if (state == 1) {
            header.reset();
        } else if (state == 3) {
            footer.onLoadComplete();
        }
        loading = false;
    }

    public void cancelRefresh() {
        if (state == 1) {
            header.reset();
        } else if (state == 3) {
            footer.onLoadCanceled();
        }
        loading = false;
    }

    /**
     * 重写后触发点击事件，上下移动事件，根据相应的事件改变刷新状态
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Example: a move of 30px sideways and 10px down gives totalDx 30 above totalDy 10, so the
        // list does not intercept and a horizontally scrolling child keeps the gesture.
        if (pullEnabled) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                totalDx = totalDy = 0;
                if (state == 1 || state == 2) {
                    touchStartY = (int) lastY;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = e.getY();
                float x = e.getX();

                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                
                lastX = x;
                lastY = y;

                if (totalDy < totalDx) {
                    return false; // dont' intercept event if we are mostly scrolling L or R
                }

                break;

            default:

                break;
            }
        }

        return super.onInterceptTouchEvent(e);
    }

    /**
     * 启动自动加载，切换加载动画
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        if (footerSet && !footerExhausted) {
            // 所有条目都已可见时不再自动加载
            if (firstVisibleItem == getFirstVisiblePosition() && totalItemCount != 0 && totalItemCount <= visibleItemCount) {
                footerExhausted = true;
            }
        }

        // Reset on every scroll so that only the branch matching the current position can enable
        // pulling again.
        pullEnabled = false;

        // The header wins whenever the first item is at the top and no footer load is running.
        if (headerSet && firstVisibleItem == 0 && !loading) {
            pullEnabled = true;
            state = 1;
        } else if (footerSet && !footerExhausted && !loading && footer.mode != 2) {
            // getCount includes footer views, so this fires when the very last row is visible.
            // Footer mode 2 skips auto-loading altogether.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                pullEnabled = true;
                state = 3;
                // beginFooterLoad sets loading first, so later scroll callbacks cannot start a
                // second load before completeRefresh or cancelRefresh.
                beginFooterLoad();
            }
        } else if (!footerSet && firstVisibleItem + visibleItemCount == totalItemCount) {
            View v = view.getChildAt(visibleItemCount - 1);
            if (v != null) {
                Rect rect = new Rect();
                v.getLocalVisibleRect(rect);
                // State 2 is set only when the last child's full height is visible, meaning the
                // list rests exactly at its bottom.
                if (v.getHeight() == rect.bottom) {
                    pullEnabled = true;
                    state = 2;
                }           
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 开始底部加载
     */
    private void beginFooterLoad() {
        loading = true;
        footer.startLoading(footerExhausted);         
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /** 重写事件，改变拖拽刷新图片位置和刷新事件的实现 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drags are ignored while a load runs. The event still reaches ListView below, so normal
        // scrolling keeps working.
        if (pullEnabled && !loading) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (state == 1 || state == 2) {
                        touchStartY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (state == 1) {
                        header.release();
                    } else if (state == 2) {

                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (state == 1) {
                        header.onPull(touchStartY, ev);
                    } else if (state == 2) {

                    }
                    break;
            }
        }
        // Handle ListView touch events.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stores the listener for forwarding instead of registering it, so the list's own scroll
        // logic always runs before the caller's.
        this.scrollListener = listener;
    }

}
