/*
 * Feeds a ViewPager banner from a list of items, optionally looping by reporting 600 times the
 * item count and mapping each pager position back to an item with a modulo. Pages are built by a
 * BannerHolderFactory. Holders move into activeViews when a page is instantiated and into
 * scrapViews when it is destroyed. obtainView reuses scrapped holders and rebinds data only when
 * the position changed or a forced refresh is running. Looping is recomputed by updateLooping
 * whenever the items or the loop request change, and setViewPager must be called before the first
 * page is created because new holders take their Context from it.
 */
package com.telsavo.reader.view.banner.adapter;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import g.t.o.w.pager.PageSelectListener;
import g.t.o.w.pager.banner.BannerHolderFactory;
import g.t.o.w.pager.banner.BannerViewHolder;

import java.util.LinkedList;
import java.util.List;

public class CommonPagerAdapter<T> extends PagerAdapter {

    public List<T> items;
    /**
     * Separate from PagerAdapter's own observers: addObserver registers on it and only
     * updateLooping notifies it.
     */
    public DataSetObservable dataSetObservable = new DataSetObservable();
    /**
     * Starts true so the constructor's updateLooping call, made while the list is still empty,
     * sees a change to false and notifies.
     */
    public boolean looping = true;
    public BannerHolderFactory viewFactory;
    /**
     * The loop setting asked for by the caller, kept so setItems can re-evaluate it against the
     * new item count.
     */
    public boolean loopRequested;
    public PageSelectListener itemClickListener;
    public LinkedList<BannerViewHolder> scrapViews = null;
    public LinkedList<BannerViewHolder> activeViews = null;
    public ViewPager viewPager;
    /**
     * True only while forceRefresh(boolean) is inside its notifyDataSetChanged call.
     */
    public boolean forceRefresh = false;

    public CommonPagerAdapter(BannerHolderFactory viewFactory) {
        this.viewFactory = viewFactory;
        this.scrapViews = new LinkedList<>();
        this.activeViews = new LinkedList<>();
        updateLooping(true);
    }

    public int toRealPosition(int position) {
        int realCount = getDataCount();
        // Guards against modulo by zero when there are no items; with five items, position 1502
        // maps to 2.
        if (realCount == 0) {
            return 0;
        }
        return position % realCount;
    }

    /**
     * With looping on, keeps a position inside the band from 200 to 400 times the item count and
     * outside it jumps to the same item in the centre cycle: with five items, 2003 is above 2000
     * and becomes offsetToCenter(3) = 1503, while 1200 is returned as is.
     */
    public int normalizePosition(int position) {
        if (looping){
            return position > getDataCount() * 400 ||position < getDataCount() * 200 ? offsetToCenter(toRealPosition(position)) : position;
        } else {
            return position;
        }
    }

    public int getDataCount() {
        return items == null ? 0 :items.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        BannerViewHolder viewHolder = null;
        // Finds the active holder last placed at this pager position and moves it to the scrap
        // list so obtainView can reuse it.
        for (int i = activeViews.size() - 1; i >= 0; i--) {
            if (activeViews.get(i).getPosition() == position) {
                viewHolder = activeViews.get(i);
                activeViews.remove(viewHolder);
                break;
            }
        }
        if (null != viewHolder) {
            scrapViews.add(viewHolder);
        }
    }

    public View obtainView(final int position, ViewGroup container) {
        final int realPosition = toRealPosition(position);
        int viewType = viewFactory.getItemType(realPosition);
        BannerViewHolder viewHolder = null;
        // First choice is a scrapped holder of the same view type that last showed this exact
        // position, which lets the binding step below be skipped.
        for (int i = scrapViews.size() - 1; i >= 0; i--) {
            if (scrapViews.get(i).getViewType() == viewType && scrapViews.get(i).getPosition() == position) {
                viewHolder = scrapViews.get(i);
                scrapViews.remove(viewHolder);
                break;
            }
        }
        if (null == viewHolder) {
            // Otherwise any scrapped holder of the same type is taken; it gets rebound because its
            // stored position differs.
            for (int i = scrapViews.size() - 1; i >= 0; i--) {
                if (scrapViews.get(i).getViewType() == viewType) {
                    viewHolder = scrapViews.get(i);
                    scrapViews.remove(viewHolder);
                    break;
                }
            }
        }
        if (viewHolder == null) {// 缓存中没有可复用的holder时新建
            viewHolder = viewFactory.createHolder(viewPager.getContext(), container, realPosition, viewType);
        }
        activeViews.add(viewHolder);
        // The listener is replaced on every obtain so a reused holder reports the real item index
        // of its current position, not its previous one.
        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (null != itemClickListener)
                    itemClickListener.selectPosition(realPosition);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // With no items nothing is bound, but the holder still records the position.
        if (null != items && !items.isEmpty()) {
            if (forceRefresh || position != viewHolder.getPosition()) {
                // 强制刷新或位置变化时重新绑定数据
                viewFactory.bindHolder(container.getContext(), viewHolder, realPosition, items.get(realPosition));
            }
        }
        // Recorded after the comparison above, so later calls to obtainView and destroyItem can
        // match holders by pager position.
        viewHolder.setPosition(position);
        return viewHolder.getItemView();
    }

    public List<T> getItems() {
        return items;
    }

    public boolean isLooping() {
        return looping;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = obtainView(position, container);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        // Looping multiplies the count by 600 so there is room to swipe far in either direction
        // from the centre set by offsetToCenter.
        return looping ? getDataCount() * 600 : getDataCount();
    }

    @Override
    public int getItemPosition(Object object) {
        if (forceRefresh) {
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    /**
     * Because the flag is cleared right after the notify call, getItemPosition returns
     * POSITION_NONE and obtainView rebinds unconditionally only for work done within that call.
     */
    public void forceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
        super.notifyDataSetChanged();
        this.forceRefresh = false;
    }

    public int offsetToCenter(int position) {
        // Places a real index at 300 times the item count, the middle of the 600-times range; with
        // five items, index 2 becomes 1502.
        return looping ? getDataCount() * 300 + position : position;
    }

    /**
     * When looping, keeps the cycle of position and replaces its real index with currentPosition:
     * with five items, position 1502 and currentPosition 4 give 1504. Without looping,
     * currentPosition is returned with negatives clamped to 0.
     */
    public int adjustScrollPosition(int position, int currentPosition) {
        return looping ? position + currentPosition - toRealPosition(position) : currentPosition < 0 ? 0 : currentPosition;
    }

    public void addObserver(DataSetObserver dataSetObserver) {
        this.dataSetObservable.registerObserver(dataSetObserver);
    }

    public void updateLooping(boolean loop) {
        loopRequested = loop;
        // Looping needs at least two items; the XOR notifies observers only when the effective
        // value actually flips.
        boolean canLoop = loop && getDataCount() > 1;
        if (looping ^ canLoop) {
            looping = canLoop;
            dataSetObservable.notifyChanged();
        }
    }

    public void setItemClickListener(PageSelectListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setItems(List<T> items) {
        this.items = items;
        // Re-applies the stored loop request, since the new item count can switch looping on or
        // off.
        updateLooping(loopRequested);
    }
}
