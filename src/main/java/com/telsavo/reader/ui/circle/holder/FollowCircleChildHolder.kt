/*
 * Draws one entry of the horizontal followed-circles row and sends taps to
 * FollowCirclePresenter2.onAttentionClick. The presenter's isAllFlagOff test picks the mode. When
 * it holds, the entry shows the bean's image and title with no arrow; otherwise it shows a
 * placeholder avatar, the create-circle string and an arrow. The shared imageCallback handles load
 * failures by falling back either to the placeholder background or to a tinted themed image,
 * choosing with the same test on the currently bound data.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.circle.feed.FollowCirclePresenter2
import app.image.ImageLoader
import app.util4.ClickUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.FollowCircleBean

class FollowCircleChildHolder(item: View, parentPresenter: FollowCirclePresenter2) : BaseCircleThirdHolder<FollowCircleBean, FollowCirclePresenter2>(item, parentPresenter) {
    private val clickView: View? = item.findViewById(R.id.item_follow_circle_layout)
    private val avatarView: ImageView? = item.findViewById(R.id.iv_avatar)
    private val arrowView: ImageView? = item.findViewById(R.id.iv_arrow)
    private val titleView: TextView? = item.findViewById(R.id.tv_create_circle)

    private val imageCallback = object : ImageLoader.ImageLoadListener {
        override fun onLoadFailed() {
            val bean = data
            val styler = parentPresenter.styler()
            // The bean is read when the failure arrives, not when the load was requested, so a
            // recycled holder uses its current bean; with no bean bound it takes the tinted
            // branch.
            if (bean != null && parentPresenter.isAllFlagOff(bean)) {
                styler.applyImageBackground(avatarView, styler.getPlaceholderRes())
            } else {
                styler.applyTintedImage(avatarView, styler.cornerRadius, styler.getThemeColorRes())
            }
        }

        override fun onLoadSuccess() {}
    }

    init {
        clickView?.setOnClickListener(this)
    }

    override fun onBindEmpty(position: Int) {
        // An empty slot requests an empty URL with thumbRadius and leaves the callback to supply
        // the fallback image, then hides the arrow.
        parentPresenter.imageLoadHelper().loadImageWithPlaceholder(avatarView, "", parentPresenter.styler().thumbRadius, imageCallback)
        setArrowVisible(false)
    }

    override fun onViewClick(v: View) {
        val id = v.getId()
        if (id == R.id.item_follow_circle_layout) {
            val bean: FollowCircleBean? = data
            // Ignored when nothing is bound or when ClickUtils reports a fast click.
            if (bean == null || ClickUtils.isFastClick()) {
                return
            }
            parentPresenter.onAttentionClick(bean)
        }
    }

    override fun onBindItem(bean: FollowCircleBean, position: Int) {
        if (parentPresenter.isAllFlagOff(bean)) {
            // A null image URL is passed as empty text, so the load goes through the same failure
            // fallback.
            parentPresenter.imageLoadHelper().loadImageWithPlaceholder(avatarView, bean.imgUrl ?: "", parentPresenter.styler().cornerRadius, imageCallback)
            var title: String? = bean.title
            if (title == null) {
                title = ""
            }
            titleView?.text = title
            setArrowVisible(false)
        } else {
            avatarView?.setTag(null)
            parentPresenter.imageLoadHelper().loadImageWithPlaceholder(avatarView, "", parentPresenter.styler().thumbRadius, imageCallback)
            titleView?.text = parentPresenter.styler().getStringRes(R.string.create_circle)
            setArrowVisible(true)
        }
    }

    private fun showArrowIfEmpty() {
        val arrowView = arrowView ?: return
        // The star drawable is set only when the arrow has no drawable; an arrow that already has
        // one keeps it.
        if (arrowView.getDrawable() != null) {
            return
        }
        val styler = parentPresenter.styler()
        arrowView.setImageDrawable(styler.getDrawable(styler.getStarRes()))
    }

    private fun setArrowVisible(hasSource: Boolean) {
        if (hasSource) {
            showArrowIfEmpty()
            ScreenUtils.setViewVisible(arrowView, View.VISIBLE)
        } else {
            // Hiding routes the arrow through the helper's clearImage before setting it GONE.
            parentPresenter.imageLoadHelper().clearImage(arrowView)
            ScreenUtils.setViewVisible(arrowView, View.GONE)
        }
    }
}
