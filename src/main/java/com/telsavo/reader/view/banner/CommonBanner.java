/*
 * Hosts its own ViewPager and an optional DefaultPageIndicator, and turns pages on a main-thread
 * Handler. setAdapter builds a new CommonPagerAdapter for the factory and items, forwards item
 * clicks to the listener, sizes the indicator and starts turning. A page-change listener keeps the
 * indicator on adapter.toRealPosition of the current page. Turning runs only while both autoLoop
 * and autoPlay are true and the adapter has more than one item; it pauses on touch and stops on
 * detach.
 */
package com.telsavo.reader.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.telsavo.reader.view.banner.adapter.CommonPagerAdapter;

import java.lang.reflect.Field;
import java.util.List;

import g.t.o.w.pager.PageSelectListener;
import g.t.o.w.pager.banner.BannerHolderFactory;
import g.t.o.w.pager.banner.ViewPagerScroller;

/**
 * Banner: a ViewPager over a CommonPagerAdapter with an optional dot indicator at the bottom
 * centre, endless looping, automatic turning every delay ms and a click callback with the real
 * item index.
 */
public class CommonBanner extends RelativeLayout {

    private final ViewPager pager;
    private final ViewPagerScroller scroller;
    /**
     * Tied to the main looper, so turner runs on the UI thread whichever thread starts turning.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CommonPagerAdapter adapter;
    private DefaultPageIndicator indicator;
    private PageSelectListener itemClickListener;
    /**
     * Both default to false, so the banner does not turn by itself until setAutoLoop(true) and
     * setAutoPlay(true) have both been called.
     */
    private boolean autoLoop;
    private boolean autoPlay;
    private boolean infiniteLoop = true;
    private boolean touchScroll = true;
    private int delay = 3000;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // isTurning is re-checked on each tick, so clearing either flag ends the loop at the
            // next tick even without stopTurning.
            if (adapter != null && adapter.getDataCount() > 1 && isTurning()) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                handler.postDelayed(this, delay);
            }
        }
    };

    public CommonBanner(Context context) {
        this(context, null);
    }

    public CommonBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An anonymous subclass lets touchScroll block swipes, and the flag is read afresh on
        // every touch event.
        pager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return touchScroll && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return touchScroll && super.onTouchEvent(ev);
            }
        };
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroller = new ViewPagerScroller(context);
        // Puts this scroller into ViewPager's private scroller field by reflection, so the
        // duration set through setScrollDuration can reach the pager's page animation. If the
        // lookup fails, the trace is printed and the pager keeps its own scroller.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(pager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are mapped to real item indexes before they reach the indicator.
                if (indicator != null && adapter != null) {
                    indicator.select(adapter.toRealPosition(position));
                }
            }
        });
    }

    /** Shows the items through the factory's holders, starting at the first item. */
    public <T> void setAdapter(BannerHolderFactory<T> factory, List<T> items) {
        // Stopping first keeps a pending tick from moving the pager while the adapter is replaced.
        stopTurning();
        adapter = new CommonPagerAdapter<T>(factory);
        adapter.setViewPager(pager);
        // The adapter's click position is passed on unchanged; the listener field is read at click
        // time, so a listener set later still gets clicks.
        adapter.setItemClickListener(position -> {
            if (itemClickListener != null) {
                itemClickListener.selectPosition(position);
            }
        });
        adapter.setItems(items);
        adapter.updateLooping(infiniteLoop);
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.offsetToCenter(0), false);
        // An indicator set after this call has no dots until the next setAdapter, unless
        // attachIndicator is used.
        if (indicator != null) {
            indicator.setCount(adapter.getDataCount());
        }
        // Posts a tick only when isTurning is true.
        startTurning();
    }

    /** Puts the indicator at the bottom centre of the banner. */
    public void setIndicator(DefaultPageIndicator indicator) {
        // When an indicator is replaced, the old one is removed from the layout first.
        if (this.indicator != null) {
            removeView(this.indicator);
        }
        this.indicator = indicator;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicator, lp);
    }

    /** Gives the indicator one dot per item and keeps it on the current item. */
    public void attachIndicator(DefaultPageIndicator indicator) {
        // Unlike setIndicator, this does not add the view, so it suits an indicator placed
        // elsewhere; it is synced at once if an adapter exists.
        this.indicator = indicator;
        if (adapter != null) {
            indicator.setCount(adapter.getDataCount());
            indicator.select(adapter.toRealPosition(pager.getCurrentItem()));
        }
    }

    /** Margins in dp: horizontal for both sides, vertical below the indicator. */
    public void setIndicatorMargin(int horizontal, int bottom) {
        // This works only once the indicator has RelativeLayout params from this banner, as
        // setIndicator gives it; otherwise nothing changes. 8 dp at density 2.5 gives 20 px.
        if (indicator == null || !(indicator.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.leftMargin = Math.round(horizontal * density);
        lp.rightMargin = Math.round(horizontal * density);
        lp.bottomMargin = Math.round(bottom * density);
        indicator.setLayoutParams(lp);
    }

    public void setAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        restartTurning();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartTurning();
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        if (adapter != null) {
            // The real item is read before looping changes, so the pager returns to the same item
            // under the new mapping.
            int real = adapter.toRealPosition(pager.getCurrentItem());
            adapter.updateLooping(infiniteLoop);
            adapter.notifyDataSetChanged();
            pager.setCurrentItem(adapter.offsetToCenter(real), false);
        }
    }

    public void setTouchScroll(boolean touchScroll) {
        this.touchScroll = touchScroll;
    }

    public void setDelay(int delay) {
        this.delay = delay;
        // Restarting drops the pending tick, so the new delay applies right away.
        restartTurning();
    }

    public void setScrollDuration(int duration) {
        scroller.setDuration(duration);
    }

    public void setOnItemClickListener(PageSelectListener listener) {
        this.itemClickListener = listener;
    }

    public boolean isTurning() {
        return autoLoop && autoPlay;
    }

    public void startTurning() {
        handler.removeCallbacks(turner);
        if (isTurning()) {
            handler.postDelayed(turner, delay);
        }
    }

    public void stopTurning() {
        handler.removeCallbacks(turner);
    }

    private void restartTurning() {
        // Before any adapter exists nothing is posted here, because setAdapter starts turning
        // itself.
        if (adapter != null) {
            startTurning();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // This runs for every touch whatever the flags are; on a lift, startTurning re-posts only
        // if isTurning is true.
        if (action == MotionEvent.ACTION_DOWN) {
            stopTurning();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTurning();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }
}
