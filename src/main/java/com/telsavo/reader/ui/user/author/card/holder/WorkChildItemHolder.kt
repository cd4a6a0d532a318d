/*
 * Binds one work entry into a list row. The presenter supplies the title, description, cover URL
 * and info line for each bean, and also the text colors that are set once at construction. The row
 * remembers its last bound position, so a tap reports that position back through
 * presenter.dispatchClick.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.WorksBean

import app.baike.card.ImageTagListener
import app.baike.card2.WorksPresenter
import app.util4.ImageLoader

// 作品item
class WorkChildItemHolder(
    item: View,
    presenterParams: WorksPresenter
) : BasicChildItemHolder<WorksBean?>(
    item
) {
    val presenter: WorksPresenter

    private val coverView: ImageView
    private val titleView: TextView
    private val infoView: TextView
    private val tagView: TextView

    /**
     * Stays -1 until the first bindItem, so a tap before any bind dispatches -1.
     */
    private var position = -1

    init {
        presenter = presenterParams
        coverView = item.findViewById(R.id.iv_works_cover)
        titleView = item.findViewById(R.id.tv_works_name)
        infoView = item.findViewById(R.id.tv_works_desc)
        tagView = item.findViewById(R.id.tv_works_info)
        // Colors are applied once per holder, not on each bind, so they stay the same for every
        // bean this row later shows.
        titleView.setTextColor(presenter.getHeaderWidth())
        tagView.setTextColor(presenter.getLineCount())
        infoView.setTextColor(presenter.getCoverWidth())
        item.setPadding(0, 0, 0, 0)
        item.setOnClickListener(View.OnClickListener { v ->
            presenter.dispatchClick(position)
        })
    }

    override fun bindItem(bean: WorksBean?, position: Int) {
        this.position = position
        setTextValue(titleView, presenter.bookNameOf(bean))
        setTextValue(infoView, presenter.descriptionOf(bean))
        loadCover(coverView, presenter.coverOf(bean))
        setTextValue(tagView, presenter.buildInfoLine(bean))
    }

    private fun loadCover(imageView: ImageView?, imageUrl: String?) {
        if (imageView == null) {
            return
        }
        val currentTag = imageView.tag
        // A String tag equal to the new URL means the cover is treated as already shown, so
        // rebinding the same work skips a new request. A null URL never matches and always loads.
        if (currentTag is String && imageUrl == currentTag) {
            return
        }
        ImageLoader.getInstance().loadRoundedImageWithListener(
            imageView.context,
            imageView,
            imageUrl,
            6,
            ImageTagListener(imageView, imageUrl)
        )
    }
}
