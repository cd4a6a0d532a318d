/*
 * Presents the top navigation grid of the circle feed. bindItem shows a non-empty KingKongBean
 * list, and a tap opens that bean's link through ProtocolExecutor and tracks the tap.
 */
package app.circle.feed

import android.text.TextUtils
import app.card.feed.ProtocolExecutor
import app.circle.detail.CircleViewParams
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.bean.KingKongItemBean

class KingKongPresenter2(
    model: KingKongPresenter,
    circleItemPrams: CircleViewParams
) : BaseCirclePresenter<List<KingKongBean>, KingKongPresenter, KingKongView>(model, circleItemPrams) {

    fun onKingKongClick(kingKongBean: KingKongBean) {
        val kingKongItemBean = getKingKongItem() ?: return
        // A null link becomes an empty string, which openLink ignores, but the click is still
        // tracked.
        openLink(kingKongBean.link?: "")
        getSensors().onTopNavClick(kingKongItemBean, kingKongBean)
    }

    /**
     * Shows loading and passes 1 to onPageChanged; position is not used.
     */
    override fun showEmptyState(position: Int) {
        getView()?.showLoading()
        getView()?.onPageChanged(1)
    }

    fun clearData() {

    }

    override fun bindItem(basicInfoHeader: BaseCircleItemBean<List<KingKongBean>>, position: Int) {
        val content = basicInfoHeader.content
        if (content.size > 0) {
            getView()?.showKingKongList(content)
            // The bean's backgroundType goes to onPageChanged.
            getView()?.onPageChanged(basicInfoHeader.backgroundType)
        } else {
            showEmptyState(position)
        }
    }

    fun getKingKongItem(): KingKongItemBean? {
        val currentBean = getModel().currentItem
        return currentBean as? KingKongItemBean
    }

    fun openLink(link: String) {
        if (TextUtils.isEmpty(link)) return
        val activity = getActivity() ?: return
        ProtocolExecutor.execute(activity, link)
    }

}
