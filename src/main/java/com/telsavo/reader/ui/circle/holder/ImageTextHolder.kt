/*
 * Renders an image-text post in the circle feed. It does this by acting as the view of an
 * ImagePostPresenter that does the binding work. Construction attaches the holder to the presenter
 * and builds a nested vertical list whose ImageTextAdapter shares that presenter. The presenter
 * then calls back showImageTexts to fill and reveal the list, and onLoadFinished to empty and hide
 * it. Only ImageTextItemBeam beans reach the presenter's bindData; any other bean goes through
 * bindEmpty, and most other view callbacks do nothing.
 */
package com.telsavo.reader.ui.circle.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.circle.detail.CircleViewParams
import app.circle.feed.BaseCirclePostPresenter
import app.circle.feed.CirclePostModel
import app.circle.feed.CircleSubPresenter
import app.circle.feed.ImagePostPresenter
import app.circle.feed.ImageTextView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.ImageText
import com.telsavo.reader.ui.circle.adapter.ImageTextAdapter
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.ImageTextItemBeam
import com.telsavo.reader.ui.circle.bean.PostPicChildBean
import com.telsavo.reader.ui.circle.bean.RecommendViewBean

class ImageTextHolder(
    item: View,
    circleItemPrams: CircleViewParams
) : BasePostHolder<CirclePostModel, ImageTextView>(item, 9, circleItemPrams), ImageTextView {

    val imageTextPresenter: ImagePostPresenter =
        ImagePostPresenter(CircleSubPresenter(circleItemPrams), circleItemPrams)
    val recyclerView: RecyclerView? = item.findViewById(R.id.rv_post_content)

    var adapter: ImageTextAdapter? = null

    init {
        // The presenter has this holder attached before initRecyclerView hands the same presenter
        // to the nested adapter.
        imageTextPresenter.attachView(this)
        initRecyclerView()
    }

    override fun onBindEmpty(position: Int) {
        imageTextPresenter.bindEmpty(position)
    }

    override fun onBindItem(bean: BaseCircleItemBean<*>, position: Int) {
        if (bean is ImageTextItemBeam) {
            // This generic cast is unchecked at runtime because of type erasure. A content type
            // other than CirclePostBean would therefore only fail later, where the content is
            // actually read.
            imageTextPresenter.bindData(bean as BaseCircleItemBean<CirclePostBean>, position)
        } else {
            imageTextPresenter.bindEmpty(position)
        }
    }

    override fun postPresenter(): BaseCirclePostPresenter<CirclePostModel, ImageTextView> = imageTextPresenter

    /**
     * If rv_post_content is absent, adapter stays null. In that case showImageTexts and
     * onLoadFinished leave the holder unchanged.
     */
    fun initRecyclerView() {
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(it.context, RecyclerView.VERTICAL, false)
            adapter = ImageTextAdapter(imageTextPresenter)
            it.adapter = adapter
        }
    }

    /**
     * Replaces the nested list's items and makes the list visible. It may have been hidden by an
     * earlier onLoadFinished.
     */
    override fun showImageTexts(list: List<ImageText>) {
        adapter?.setItems(list)
        recyclerView?.visibility = View.VISIBLE
    }

    override fun showRecommend(list: List<RecommendViewBean>) = Unit

    override fun reloadPosts() = Unit

    override fun onPictureClick(thumbnailPicture: CommentBean.ThumbnailPicture?) = Unit

    override fun onTagClick(count: Int?, numStr: String, position: Int) = Unit

    override fun onUserClick(count: Int?, quoteLikeNum: String, position: Int) = Unit

    override fun setFollowed(isLike: Boolean) = Unit

    override fun showLoadingPage() = Unit

    override fun setLoading(loading: Boolean) = Unit

    override fun onLoadFinished() {
        // Passing null to setItems clears the nested list. GONE, rather than INVISIBLE, makes it
        // take no space in the post layout.
        adapter?.setItems(null)
        recyclerView?.visibility = View.GONE
    }
    override fun showPostPics(list: List<PostPicChildBean?>?) = Unit
}
