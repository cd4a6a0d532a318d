/*
 * Drives the film and TV card. bindContent shows the selected index and the non-null film list,
 * and onItemSelected records a new selection and asks the view to show that film's name,
 * description and line count. The expanded state lives on the model's data, so selection and
 * binding read the same flag.
 */
package app.baike.card2

import android.widget.TextView
import com.telsavo.reader.ui.user.author.card.bean.MoviesBean
import com.telsavo.reader.ui.user.author.card.bean.MoviesCardBean

class MoviesCardPresenter(model: MoviesCardBase)
    : BaseCardPresenter<MoviesCardBean, MoviesView>(model) {

    /**
     * 刷新 View（发生在外部改变 View 并且改变颜色与尺寸时）
     */
    fun refreshView() {
        getView()?.showInfo(model.resParams)
    }

    /**
     * 绑定数据
     */
    override fun bindContent(bean: MoviesCardBean?, position: Int) {
        getView()?.let { view ->
            view.showCount(bean?.selectPosition ?: 0)
            val list = bean?.contents
            if (list?.isNotEmpty() == true) {
                view.showContents(list.filterNotNull())
                view.setExpanded(bean!!.isExpanded)
            } else {
                view.showEmpty()
                view.setExpanded(false)
            }
        }
    }

    /**
     * 未展开的行数是否不超过列数
     */
    fun isCollapsible(): Boolean {
        val bean = model.data?.getCurrentMoviesBean()
        val row = bean?.notExpandedLine ?: 0
        // For example, notExpandedLine 2 gives true and 4 gives false against 3 columns; with no
        // current film the row count is 0, so the result is true.
        return row <= columnCount
    }

    /**
     * 列数
     */
    fun getColumnCount() = columnCount

    /**
     * 尺寸控制
     */
    fun setLayoutParams(tv: TextView, marginSize: Int, selected: Boolean) {
        model.resParams.applyMaxLines(tv, marginSize, selected)
    }

    fun getCoverText(bean: MoviesBean?): String {
        return bean?.coverUrl ?: ""
    }

    /**
     * 点击
     */
    fun onItemSelected(bean: MoviesBean?, marginSize: Int) {
        model.data?.selectPosition = marginSize
        // While the view reports loading, the card is collapsed first, so the flag read below is
        // false.
        if (getView()?.isLoading() == true) {
            model.data?.isExpanded = false
        }
        getView()?.run {
            // Missing fields fall back to empty text and 0 lines rather than skipping the detail
            // update.
            val bookName = bean?.bookName ?: ""
            val filmDesc = bean?.filmDesc ?: ""
            val size = bean?.notExpandedLine ?: 0
            val flag = model.data?.isExpanded ?: false
            showDetail(bookName, filmDesc, size, flag)
        }
    }

    fun getTextSize(selected: Boolean): Float {
        return model.resParams.getLineWidth(selected)
    }

    fun getMaxLines(selected: Boolean): Int {
        return model.resParams.getTextColor(selected)
    }

    private val columnCount = 3
}
