package app.circle.feed

import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean

/**
 * 圈子条目数据持有者基类：记录当前绑定的条目及其在列表中的位置
 */
abstract class CircleDetailPresenterBase<T>(protected val circleItemPrams: CircleViewParams) {

    /**
     * Null until the first bind and after an empty bind.
     */
    var currentItem: BaseCircleItemBean<T>? = null
        private set

    /**
     * -1 until the first bind.
     */
    private var position = -1

    fun getPosition(): Int = position

    fun updateItem(item: BaseCircleItemBean<T>?, position: Int) {
        currentItem = item
        this.position = position
    }
}
