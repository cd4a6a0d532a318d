/*
 * Pages a list of items through a CommonPagerAdapter built from a holder factory, and can advance
 * itself on a timer. setHolderFactory has to come before setData, because each setData builds a
 * new adapter from the factory stored at that moment and restarts at offsetToCenter(0). The turner
 * runnable re-posts itself on this view every requestTimeout ms while turning is true and there is
 * more than one item; startTurn and stopTurn flip that flag and its posting. With autoTurn on, a
 * touch pauses turning and a lift or cancel resumes it, and detaching from the window stops it.
 */
package com.telsavo.reader.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.view.banner.adapter.CommonPagerAdapter;

import java.util.List;

import g.t.o.w.pager.banner.BannerHolderFactory;

/**
 * ViewPager over a CommonPagerAdapter that can loop endlessly and turn to the next page every
 * requestTimeout ms while auto turn is on.
 */
public class AutoTurnViewPager<T> extends ViewPager {

    private BannerHolderFactory<T> holderFactory;
    private CommonPagerAdapter<T> pagerAdapter;
    private int requestTimeout = 3000;
    private boolean canLoop = true;
    private boolean touchScroll = true;
    /**
     * autoTurn is the requested mode; turning says whether the timer loop is active right now, and
     * stopTurn clears it during touches and on detach.
     */
    private boolean autoTurn;
    private boolean turning;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // If this check fails the runnable does not re-post, so turning stays stopped until
            // startTurn runs again.
            if (turning && pagerAdapter != null && pagerAdapter.getDataCount() > 1) {
                setCurrentItem(getCurrentItem() + 1, true);
                postDelayed(this, requestTimeout);
            }
        }
    };

    public AutoTurnViewPager(Context context) {
        this(context, null);
    }

    public AutoTurnViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHolderFactory(BannerHolderFactory<T> factory) {
        this.holderFactory = factory;
    }

    /** Shows the items through the holder factory, starting at the first item. */
    public void setData(List<T> items) {
        // Stopping first keeps the timer from advancing the pager while the adapter is swapped.
        stopTurn();
        pagerAdapter = new CommonPagerAdapter<T>(holderFactory);
        pagerAdapter.setViewPager(this);
        pagerAdapter.setItems(items);
        pagerAdapter.updateLooping(canLoop);
        setAdapter(pagerAdapter);
        setCurrentItem(pagerAdapter.offsetToCenter(0), false);
        if (autoTurn) {
            startTurn();
        }
    }

    public void setDatas(List<T> items) {
        setData(items);
    }

    /**
     * Returns the typed adapter kept here, which is null before setData.
     */
    @Override
    public CommonPagerAdapter<T> getAdapter() {
        return pagerAdapter;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    /**
     * A new timeout applies from the next post; a tick already pending keeps the old delay.
     */
    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (pagerAdapter != null) {
            // The real item is read before looping changes, and the pager is then put back on that
            // same item under the new position mapping.
            int real = pagerAdapter.toRealPosition(getCurrentItem());
            pagerAdapter.updateLooping(canLoop);
            pagerAdapter.notifyDataSetChanged();
            setCurrentItem(pagerAdapter.offsetToCenter(real), false);
        }
    }

    public void setTouchScroll(boolean touchScroll) {
        this.touchScroll = touchScroll;
    }

    public boolean isAutoTurn() {
        return autoTurn;
    }

    public boolean isTurning() {
        return turning;
    }

    public void setAutoTurn(boolean autoTurn) {
        this.autoTurn = autoTurn;
        if (autoTurn) {
            startTurn();
        } else {
            stopTurn();
        }
    }

    private void startTurn() {
        // Removing first keeps repeated calls from stacking several turner posts, which would turn
        // pages faster than requestTimeout.
        removeCallbacks(turner);
        turning = true;
        postDelayed(turner, requestTimeout);
    }

    public void stopTurn() {
        turning = false;
        removeCallbacks(turner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before children see the event, so turning pauses for any touch on the pager,
        // even one a child consumes.
        if (autoTurn) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                stopTurn();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startTurn();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurn();
        super.onDetachedFromWindow();
    }
}
