/*
 * Connects an AutoTurnViewPager to a PageIndicatorListener so the indicator gets the same data and
 * the current page. bind registers the listener and setListener swaps it. setDatas pushes new data
 * to both, keeps the pager on its page and reports that page to the listener.
 */
package g.t.o.w.pager.banner;

import com.telsavo.reader.view.banner.AutoTurnViewPager;
import com.telsavo.reader.view.banner.PageIndicatorListener;

import java.util.List;

/**
 * 轮播图数据的绑定
 */
public class BannerBinder {
    public AutoTurnViewPager pager;
    public PageIndicatorListener listener;

    public BannerBinder(AutoTurnViewPager pager, PageIndicatorListener listener) {
        this.pager = pager;
        this.listener = listener;
    }

    /**
     * 绑定轮播图的滚动事件和数据的显示的pager
     */
    public static BannerBinder bind(AutoTurnViewPager bannerPager, PageIndicatorListener listener) {
        // The binder is returned even when the pager or listener is null; its methods then skip
        // the missing side.
        if (bannerPager != null && listener != null) {
            bannerPager.addOnPageChangeListener(listener);
        }
        return new BannerBinder(bannerPager, listener);
    }

    /**
     * 设置轮播图的页面切换监听，并同步当前数据和选中页
     */
    public void setListener(PageIndicatorListener listener) {
        removeListener(this.listener);
        this.listener = listener;
        if (listener == null)
            return;
        if (pager == null)
            return;
        listener.setmDatas(pager.getAdapter().getItems());
        // Removing first keeps an already registered listener from being added twice and receiving
        // every page change twice.
        removeListener(listener); //先删除,防止重复添加
        pager.addOnPageChangeListener(listener);
        // Reports the current page at once, so the indicator matches without waiting for a page
        // change.
        listener.onPageSelected(pager.getCurrentItem());
    }

    /**
     * 移除事件监听
     */
    public void removeListener(PageIndicatorListener listener) {
        if (listener == null)
            return;
        if (pager == null)
            return;
        pager.removeOnPageChangeListener(listener);
    }

    /**
     * 设置轮播图的数据
     */
    public <T> BannerBinder setDatas(List<T> datas) {
        if (listener != null) {
            listener.setmDatas(datas);
        }
        if (pager != null) {
            // The position is saved before the new data replaces the pages, then restored without
            // animation after the forced refresh.
            int position = pager.getCurrentItem();
            pager.setDatas(datas);
            pager.getAdapter().forceRefresh(true);
            pager.setCurrentItem(position, false);
        }
        if (listener != null && pager != null) {
            // Sent after the restore, so the listener sees the page the pager ended up on.
            listener.onPageSelected(pager.getCurrentItem());
        }
        return this;
    }
}
