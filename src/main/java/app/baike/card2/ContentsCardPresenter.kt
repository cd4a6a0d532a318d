/*
 * Presents a contents card by pushing the holder's resource params to the view and rendering its
 * strings, or an empty state that is always collapsed.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.ContentsCardBean

class ContentsCardPresenter(imodel: ContentsCardBase) :
        BaseCardPresenter<ContentsCardBean, CardView2<List<String>>>(imodel) {

    private val itemLimit = 3

    fun bindResParams() {
        view?.run { showInfo(model.resParams) }
    }

    /**
     * The returned ResParams carries itemLimit, 3, in its position field.
     */
    fun buildResParams(): ResParams {
        return ResParams(baikeResParams = model.resParams, position = itemLimit)
    }

    override fun bindContent(bean: ContentsCardBean?, position: Int) {
        // Null or empty contents take the empty branch; a null view ends the method before any
        // view call.
        if (bean?.contents.isNullOrEmpty()) {
            view?.showEmpty() ?: return
            view?.setExpanded(isExpanded = false) ?: return
        } else {
            view?.showContents(bean?.contents ?: emptyList()) ?: return
            view?.setExpanded(isExpanded = bean?.isExpanded == true) ?: return
        }
    }

}
