/*
 * Base for card presenters: bind first updates the shared model with the bean and position, then
 * lets the subclass push content to its view, which getView may return as null.
 */
package app.baike.card2

import app.account.session.BaseDataHolder
import com.telsavo.reader.ui.user.author.card.bean.BaseCardBean

abstract class BaseCardPresenter<D : BaseCardBean, V>(model: BaseCardHolder<D>)
    : BaseDataHolder<BaseCardHolder<D>, V>(model) {
    
    /**
     * 绑定
     */
    fun bind(bean: D?, position: Int) {
        model.bind(bean, position)
        bindContent(bean, position)
    }

    /**
     * 绑定具体内容，比如 Title
     */
    abstract fun bindContent(bean: D?, position: Int)
}
