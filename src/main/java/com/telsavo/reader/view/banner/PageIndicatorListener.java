package com.telsavo.reader.view.banner;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Page-change listener of a banner indicator that also takes the banner's current data list.
 */
public interface PageIndicatorListener<T> extends ViewPager.OnPageChangeListener {

    void setmDatas(List<T> datas);
}
