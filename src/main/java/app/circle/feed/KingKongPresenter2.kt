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
) : BaseCirclePresenter(model, circleItemPrams) {

    /**
     * Returns when the current bean is not a KingKongItemBean. A null link becomes "", which
     * openLink skips, but the click is still tracked.
     */
    fun onKingKongClick(kingKongBean: KingKongBean) {
        val kingKongItemBean = getKingKongItem() ?: return
        openLink(kingKongBean.link?: "")
        getEventTracker().trackKingKong(kingKongItemBean, kingKongBean)
    }

    /**
     * Empty content shows loading and switches the page background to 1.
     */
    override fun showEmpty(position: Int) {
        getView<KingKongView?>()?.showLoading()
        getView<KingKongView?>()?.onPageChanged(1)
    }

    fun clearData() {

    }

    override fun bindContent(basicInfoHeader: BaseCircleItemBean<*>, position: Int) {
        // content must be a non-null List, or this cast throws.
        val content = basicInfoHeader.content as List<Any?>
        if (content.size > 0) {
            getView<KingKongView?>()?.showKingKongList(content)
            getView<KingKongView?>()?.onPageChanged(basicInfoHeader.backgroundType)
        } else {
            showEmpty(position)
        }
    }

    fun getKingKongItem(): KingKongItemBean? {
        val currentBean = (getModel() as KingKongPresenter).getCurrentBean()
        return currentBean as? KingKongItemBean
    }

    fun openLink(link: String) {
        if (TextUtils.isEmpty(link)) return
        val activity = getActivity() ?: return
        ProtocolExecutor.open(activity, link)
    }

}
