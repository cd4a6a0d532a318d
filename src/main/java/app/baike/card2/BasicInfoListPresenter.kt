/*
 * Feeds basic-info rows to a CardView2 of InfoContent lists and answers per-row questions for it.
 * Label and value text default to empty, are coloured with the model's label and hint colours, and
 * are laid out in 7 columns.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.BasicInfoCardBean
import com.telsavo.reader.ui.user.author.card.bean.InfoContent

class BasicInfoListPresenter(model: BasicInfoCardBase)
    : BaseCardPresenter<BasicInfoCardBean, CardView2<List<InfoContent>>>(model) {

    /**
     * 刷新 View（发生在外部改变 View 并且改变颜色与尺寸时）
     */
    fun refreshView() {
        getView()?.showInfo(model.resParams)
    }

    /**
     * 绑定布局
     */
    override fun bindContent(bean: BasicInfoCardBean?, position: Int) {
        getView()?.let { view ->
            val list = bean?.contents
            if (list?.isNotEmpty() == true) {
                // Null rows are dropped before display, so a list holding only nulls still takes
                // this branch and shows zero rows.
                view.showContents(list.filterNotNull())
                view.setExpanded(bean!!.isExpanded)
            } else {
                view.showEmpty()
                view.setExpanded(false)
            }
        }
    }

    /**
     * 显示内容
     */
    fun getLeftText(content: InfoContent?): String {
        return content?.lText ?: ""
    }

    fun getLeftTextColor(): Int {
        return model.resParams.labelColor
    }

    /**
     * 显示值
     */
    fun getRightText(content: InfoContent?): String {
        return content?.rText ?: ""
    }

    fun getRightTextColor(): Int {
        return model.resParams.hintColor
    }

    /**
     * 列数
     */
    fun getColumnCount() = columnCount

    private val columnCount = 7
}
