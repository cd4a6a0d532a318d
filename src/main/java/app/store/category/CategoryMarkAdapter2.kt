/*
 * Binds a tag-style category entry per CategoryMarkBean and handles its taps. convert sets the
 * name, picks a NEW or HOT badge, and attaches a listener that passes the bound item and badge
 * view to clickMark. A NEW badge shows only until the first tap. clickMark stores a marker in
 * FileCache under the item id, and convert treats any stored value as already seen.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CategoryMarkBean

import com.chad.library.adapter.base.binder.BaseItemBinder
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.FileCache
import app.util4.ImageLoader
import analytics.events.EventTracker

class CategoryMarkAdapter2(private val gender: String) : BaseItemBinder<CategoryMarkBean, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rank_cate2, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun convert(helper: BaseViewHolder, item: CategoryMarkBean) {
        val name = helper.getView<TextView>(R.id.tv_book_name)
        val ivTag = helper.getView<ImageView>(R.id.ivTag)
        // Names longer than four characters are shown at 13sp.
        if (item.name.length > 4) {
            name.textSize = 13f
        }
        name.text = item.name
        // The badge is reset to visible first because a recycled view may have been hidden by an
        // earlier item without a badge.
        ivTag.visibility = View.VISIBLE
        if ("NEW" == item.logo && FileCache.getDefault(context).readString(item.itemId) == null) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, ivTag, "", R.drawable.bg_cate_new)
        } else if ("HOT" == item.logo) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, ivTag, "", R.drawable.bg_cate_hot)
        } else {
            ivTag.visibility = View.GONE
        }
        // The listener is replaced on every bind so that it captures the current item and its
        // badge view, not those of an earlier item.
        helper.itemView.setOnClickListener { view: View -> clickMark(item, ivTag, view) }
    }

    @SensorsDataInstrumented
    fun clickMark(item: CategoryMarkBean, ivTag: ImageView, v: View) {
        if (ClickUtils.isFastClick(v.id, 400)) {
            val deepLink = DeepLinkBuilder.buildBookMarkLink(gender, item.name, item.itemId)
            ProtocolExecutor.execute(context, deepLink)
            if ("NEW" == item.logo) {
                // Writing under the item id makes the next convert skip the NEW badge, and hiding
                // ivTag here updates the visible row at once.
                FileCache.getDefault(context).writeString(item.itemId, "NEW")
                ivTag.visibility = View.GONE
            }
            EventTracker.trackCategoryIndexClick(context, item.name,
                    gender, item.title, item.itemId)
        }

        //神策自动埋点
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun getGender(): String {
        return gender
    }
}
