/*
 * Records exposures for the read-end pages shown in a ViewPager2 backed by ReadEndPageAdapter.
 * start checks the current page at once, schedules a delayed check and registers the page
 * callback. Every scroll step stops checking and reports cached exposures. When paging settles, it
 * checks again, but only if isDebounceElapsed accepts the time since lastCheckTime. A check covers
 * the current and next page: each page with a positive bookId yields a CH record when isCH, plus
 * an ExposureDataInfo carrying its page index.
 */
package com.telsavo.reader.exposure

import androidx.viewpager2.widget.ViewPager2
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.ui.read.endPage.ReadEndPageAdapter
import app.exposure.BookReadRecord
import app.exposure.ExposureDataInfo
import app.exposure.ExposureDataManager
import app.exposure.ExposureTracker
import app.util.unicode.Logger

/**
 * 阅读末页的数据的埋点操作
 */
class ViewPagerExposureTracker(
    private val viewPager2: ViewPager2,
    debounceInterval: Long
) :
    ExposureTracker(debounceInterval) {

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            Logger.logErrorChunked("阅读末页","开始滚动了"+positionOffset)
            // Runs on every scroll step, not just once per swipe.
            stopCheck()
            reportCachedExposures()
        }
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    val now = System.currentTimeMillis()
                    // lastCheckTime moves to now only after the gate passes, so refused events do
                    // not push the window forward.
                    if (!isDebounceElapsed(now,lastCheckTime)) return
                    lastCheckTime = now
                    checkVisiblePages(viewPager2)
                    scheduleDelayedCheck()
            }
        }
    }

    override fun start() {
        checkCurrentPage()
        viewPager2.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun cancelTracking() {
        super.cancelTracking()
        viewPager2.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    private fun checkVisiblePages(viewPager: ViewPager2) {
        val currentItem = viewPager.currentItem
        val adapter = viewPager.adapter
        // Pages from any other adapter type are ignored.
        if (adapter !is ReadEndPageAdapter) return

        val items = adapter.getData()
        val index = 2
        // Window of two pages: with currentItem 4 and five items, only page 4 is checked.
        items.subList(currentItem, kotlin.math.min(currentItem + index, items.size))
            .forEachIndexed { index, bean ->
                        if (bean.bookId <= 0) return@forEachIndexed
                        Logger.logErrorChunked("阅读末页","开始曝光检测了-->"+bean.name+"是否是曝光数据:"+bean.isCH+"获取的bookId--->"+bean.bookId)
                        // 执行曝光上报
                        reportChExposure(bean)
                        // The lambda's index is the offset inside the window, so currentItem plus
                        // offset gives the absolute page index.
                        reportLastChapterRecommend(bean, currentItem + index)
            }
    }

    private fun reportChExposure(bean: ReadEndPageBean) {
        val lists = ArrayList<BookReadRecord>()
        // Non-CH pages add nothing here; the record is keyed by chUniqueCharId.
        if (bean.isCH) {
            Logger.logErrorChunked("阅读末页","数据曝光加入进去---"+bean.name)
            lists.add(BookReadRecord(bean.bookId.toLong(), System.currentTimeMillis()))
            ExposureDataManager.addDataList(bean.chUniqueCharId, lists)
        }
    }

    /**
     * setType is the page's absolute index in the pager.
     */
    private fun reportLastChapterRecommend(bean: ReadEndPageBean, setType: Int) {
        // Sent under a fixed module name, with empty card fields and pos 0, and reported
        // with the other cached card data through putExposureDataList.
        val exposureData = ExposureDataInfo(
            "bookLastChapterRecommend", "", "",
            "", 0, bean.sourceType,
            bean.bookId.toLong(), System.currentTimeMillis(), setType
        )
        ExposureDataManager.putExposureDataList(listOf(exposureData))
    }

    private fun checkCurrentPage() {
        // This first check bypasses the debounce gate and leaves lastCheckTime unchanged.
        checkVisiblePages(viewPager2)
        scheduleDelayedCheck()
    }
}
