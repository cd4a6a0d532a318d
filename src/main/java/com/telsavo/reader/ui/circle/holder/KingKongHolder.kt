/*
 * Binds the KingKong row of the circle feed into four fixed image slots. Each slot opens its entry
 * through KingKongPresenter2 when tapped. The presenter is built over a KingKongModelImpl,
 * attached to this holder and cleared at construction. A KingKongItemBean is handed to the
 * presenter's bindData and then drawn directly by bindItems; any other bean goes to bindEmpty. The
 * presenter's view callbacks are no-ops here, so what appears on screen comes from bindItems
 * alone.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import app.circle.detail.CircleViewParams
import app.circle.feed.KingKongModelImpl
import app.circle.feed.KingKongPresenter2
import app.circle.feed.KingKongView
import app.util4.ImageLoader
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.bean.KingKongItemBean

/**
 * 金刚区
 */
class KingKongHolder(item: View, circleItemPrams: CircleViewParams) :
    BaseCircleHolder(item, circleItemPrams),
    KingKongView {

    val kingKongPresenter: KingKongPresenter2 =
        KingKongPresenter2(KingKongModelImpl(circleItemPrams), circleItemPrams)

    val container: View? = item.findViewById(R.id.group_kingkong_layout)

    init {
        kingKongPresenter.attachView(this)
        kingKongPresenter.clearData()
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        if (bean is KingKongItemBean) {
            // This cast is unchecked at runtime because of type erasure, so a wrong element type
            // would only fail when an entry is read.
            kingKongPresenter.bindData(bean as BaseCircleItemBean<List<KingKongBean>>, position)
            bindItems(bean)
        } else {
            kingKongPresenter.bindEmpty(position)
        }
    }

    override fun onBindEmpty(position: Int) = Unit

    override fun showKingKongList(list: List<KingKongBean>) = Unit

    override fun onPageChanged(position: Int) = Unit

    override fun showLoading() = Unit


    /**
     * The slots are looked up on every bind. If group_kingkong_layout is missing, all four are
     * null and the row is left as it was.
     */
    fun bindItems(bean: KingKongItemBean) {
        val itemImage1 = container?.findViewById<ImageView>(R.id.item_image1)
        val itemImage2 = container?.findViewById<ImageView>(R.id.item_image2)
        val itemImage3 = container?.findViewById<ImageView>(R.id.item_image3)
        val itemImage4 = container?.findViewById<ImageView>(R.id.item_image4)

        val list = bean.content
        bindItemImage(itemImage1, 0, list)
        bindItemImage(itemImage2, 1, list)
        bindItemImage(itemImage3, 2, list)
        bindItemImage(itemImage4, 3, list)

    }

    /**
     * Shows the slot only when the list has an entry at index. For example, with 2 entries, slots
     * 0 and 1 are shown and slots 2 and 3 are set to GONE; entries past the fourth are never
     * displayed. The click listener is replaced on each bind, so a recycled holder opens its
     * current entry.
     */
    fun bindItemImage(itemViewView: ImageView?, index: Int, list: List<KingKongBean>) {
        if (list.size > index) {
            val itemBean = list[index]
            itemViewView?.let {
                it.visibility = View.VISIBLE
                ImageLoader.getInstance()
                    .loadImageWithRounding(it.context, it, itemBean.url, 8)
                it.setOnClickListener {
                    kingKongPresenter.onKingKongClick(itemBean)
                }
            }
        } else {
            itemViewView?.visibility = View.GONE
        }
    }
}
