/*
 * Presents a description card: it shows the holder's resources, caps text at collapsedLimit lines
 * through the resource params, and renders contents or a collapsed empty state.
 */
package app.baike.card2

import android.widget.TextView
import com.telsavo.reader.ui.user.author.card.bean.DesCardBean

class DesPresenter(imodel: DesCardBase) : BaseCardPresenter<DesCardBean, CardView2<String>>(imodel) {
    private val collapsedLimit = 7

    fun bindView(){
        view?.showInfo(model.resParams)
    }

    fun applyText(view:TextView?, charged:Boolean) {
        model.resParams.applyMaxLines(view, collapsedLimit, charged)
    }

    /**
     * True when notExpandedSize is null or at most 7; for example, 5 gives true and 8 gives false.
     */
    fun isCollapsible(): Boolean {
        val w = model.data
        return (w?.notExpandedSize ?: 0) <= collapsedLimit
    }

    override fun bindContent(bean: DesCardBean?, position: Int) {
        // Null contents become empty, so null and empty both take the collapsed branch; isExpanded
        // counts only when it is exactly true.
        val contents = bean?.contents.orEmpty()
        if (contents.isNotEmpty()) {
            view?.showContents(contents) ?: return
            view?.setExpanded(isExpanded = bean?.isExpanded == true) ?: return
        } else {
            view?.showEmpty() ?: return
            view?.setExpanded(isExpanded = false) ?: return
        }
    }

}
