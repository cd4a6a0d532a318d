/*
 * Supplies a list card's collapse toggle: rotation animation settings (property name, 180 to 360
 * degrees, 300 ms), icon drawables and sizes from the model's resParams, and the expanded flag
 * stored on the model's data. bindContent only sets the title.
 */
package app.baike.card2

import android.graphics.drawable.Drawable
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

class RotatingCardPresenter<D : BaseCardBean>(model: GenericCardBase<D>) :
        BaseCardPresenter<D, ListCardView<D>>(model) {
    
    /**
     * 属性名称
     */
    fun getPropertyName() = propertyName
    
    /**
     * 开始角度
     */
    fun getStartAngle() = startAngle
    
    /**
     * 结束角度
     */
    fun getEndAngle() = endAngle
    
    /**
     * 动画持续时长
     */
    fun getDuration() = animDuration
    
    /**
     * 获取边框背景
     */
    fun getIconDrawable(): Drawable {
        return model.resParams.createBorderDrawable()
    }

    /**
     * 获取 icon Drawable
     */
    fun getIconDrawable(expanded: Boolean): Drawable {
        return model.resParams.createIcon(expanded)
    }

    /**
     * 获取 Icon 宽
     */
    fun getIconWidth(): Int {
        return model.resParams.marginLarge
    }

    /**
     * 获取 Icon 高
     */
    fun getIconHeight(): Int {
        return model.resParams.marginSmall
    }

    /**
     * 获取当前角度
     */
    fun getCurrentAngle() = currentAngle

    /**
     * 刷新 View（发生在外部改变 View 并且改变颜色与尺寸时）
     */
    fun refreshView() {
        getView()?.bindState(model.resParams)
    }

    /**
     * 更新 View 信息
     */
    override fun bindContent(bean: D?, position: Int) {
        // A null bean or a null title shows an empty title.
        getView()?.showTitle(bean?.title ?: "")
    }

    /**
     * 是否展开
     */
    fun isExpanded(): Boolean {
        // With no data, the card reads as expanded.
        return model.data?.isExpanded ?: true
    }

    /**
     * 设置是否展开
     */
    fun setExpanded(expanded: Boolean) {
        // The flag is written first, then the holder listener, if there is one, is told that the
        // item at the model's position changed, with -1 as the last argument; nothing is notified
        // when the view has no list holder.
        model.data?.isExpanded = expanded
        getView()?.getListHolder()?.let { holder ->
            model.listener.holderListener?.onItemChanged(holder, model.position, -1)
        }
    }

    private var currentAngle = 0f
    private val propertyName = "rotation"
    private val animDuration = 300L
    private val startAngle = 180f
    private val endAngle = 360f
}
