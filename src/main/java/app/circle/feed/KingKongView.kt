/*
 * View callbacks that show the 金刚区 entry list, report page changes and show loading.
 */
package app.circle.feed

import com.telsavo.reader.ui.circle.bean.KingKongBean

/**
 * 金刚区加载接口
 */
interface KingKongView {
    fun showKingKongList(imgList: List<KingKongBean>)
    fun onPageChanged(pos: Int)
    fun showLoading()
}
