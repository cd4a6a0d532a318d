/*
 * Renders an author card in search results: avatar, name, an optional description, up to two tag
 * images and a list of the author's books. setData stores the data and fills every child view.
 * onClick later reads that stored data, so tapping the avatar, name, description or more link
 * opens the author page for its id and sends a tracking event. Tag images load through
 * WebpLoopRequestListener, which limits animated WebP tags to three loops. setViewSize and
 * setTopMargin take dp values and convert them with DisplayUtils.dp2px before applying them.
 */
package com.telsavo.reader.ui.search.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchResultAuthorData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.search.adapter.BookItemAdapter
import com.telsavo.reader.ui.setting.CircleImageView
import com.telsavo.reader.ui.user.author.AuthorActivity
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import kotlin.math.min

/**
 * 搜索结果页 author view
 */
class SearchAuthorView(context: Context, attrs: AttributeSet?) : ConstraintLayout(
    context,
    attrs
), View.OnClickListener {
    /**
     * 根布局
     */
    private var rootView: View? = null

    /**
     * 作者名称
     */
    private var nameView: TextView? = null

    /**
     * 简介描述
     */
    private var descriptionView: TextView? = null

    /**
     * 更多作品View
     */
    private var moreView: TextView? = null

    /**
     * 作者头像标签-1
     */
    private var tagImageView1: ImageView? = null

    /**
     * 作者头像标签-2
     */
    private var tagImageView2: ImageView? = null

    /**
     * 作者头像
     */
    private var avatarView: CircleImageView? = null

    /**
     * 作品列表
     */
    private var bookListView: RecyclerView? = null

    /**
     * 作品列表适配器
     */
    private var bookAdapter: BookItemAdapter? = null
    /**
     * Holds tagImageView1 and tagImageView2 in that order, so tag index 0 goes to the first image
     * and index 1 to the second.
     */
    private var tagImageViews: List<ImageView>? = null
    /**
     * Stays null until setData runs; a click before that opens the author page with id 0.
     */
    private var authorData: SearchResultAuthorData? = null

    init {
        rootView = LayoutInflater.from(context).inflate(R.layout.presentation_view_search_author,this)
        nameView = rootView?.findViewById(R.id.tvNickname)
        descriptionView = rootView?.findViewById(R.id.tvDescription)
        moreView = rootView?.findViewById(R.id.tvMore)
        tagImageView1 = rootView?.findViewById(R.id.iv1)
        tagImageView2 = rootView?.findViewById(R.id.iv2)
        avatarView = rootView?.findViewById(R.id.iv_avatar)
        bookListView = rootView?.findViewById(R.id.recyclerView)
        // Both tag images must exist in the inflated layout; if either lookup returns null, the !!
        // throws and the view cannot be constructed.
        tagImageViews = listOf(tagImageView1!!, tagImageView2!!)
        avatarView?.setOnClickListener(this)
        nameView?.setOnClickListener(this)
        moreView?.setOnClickListener(this)
        descriptionView?.setOnClickListener(this)
    }

    // ––––––
    // Private method
    // ––––––

    /**
     * 指定size
     */
    fun setViewSize(view: View?, wt: Int, hg: Int) {
        // Also makes the view visible; if the view has no layout params, its size is left
        // unchanged.
        view?.visibility = View.VISIBLE
        val layoutParams = view?.layoutParams
        layoutParams?.run {
            width = DisplayUtils.dp2px(wt.toFloat())
            height = DisplayUtils.dp2px(hg.toFloat())
        }
        view?.layoutParams = layoutParams
    }

    /**
     * 设置top margin
     */
    fun setTopMargin(marginTop: Int, view: View?) {
        val layoutParams = view?.layoutParams
        // A view whose parent gives plain LayoutParams has no margins, so nothing is changed for
        // it.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.run {
                topMargin = DisplayUtils.dp2px(marginTop.toFloat())
                view?.layoutParams = layoutParams
                view?.requestLayout()
            }
        }
    }

    // ––––––
    // OnClick method
    // ––––––
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // A click that follows the last one too closely is tracked but does not open the author
        // page.
        if (ClickUtils.isFastClick())
        {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when(view?.id)
        {
            // All four views share one action, so tapping any of them opens the same author page.
            R.id.tvMore,R.id.iv_avatar,R.id.tvNickname,R.id.tvDescription ->{
                // Falls back to 0 when setData has not been called yet.
                val authorId = authorData?.authorId ?: 0L
                AuthorActivity.startActivity(context, authorId)
                // 埋点
                EventTracker.trackAuthorSpecialClick(TelsaVoApp.mApp, "$authorId")
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    // ––––––
    // Public method
    // ––––––
    /**
     * 填充数据
     */
    fun setData(data: SearchResultAuthorData) {
        authorData = data
        // 加载头像
        ImageLoader.getInstance().loadImage(context, data.coverUrl, avatarView)
        nameView?.text = data.authorName

        // 根据简介描述是否为空，部分样式处理
        val isEmpty = !TextUtils.isEmpty(data.description)
        // isEmpty is true when the description has text, because TextUtils.isEmpty treats both
        // null and "" as empty; it controls whether the description shows, the 6 dp gap above the
        // book list and the second argument of BookItemAdapter.
        descriptionView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        descriptionView?.text = data.description

        // With no description the book list moves up flush to its top; with a description it keeps
        // a 6 dp gap below the text.
        setTopMargin(if (isEmpty) 6 else 0, bookListView) // 若简介为空，则与父容器top无间距

        // 标签逻辑
        for (tv in tagImageViews.orEmpty()) {
            // Both tags are hidden first, so tags from an earlier setData call do not stay visible
            // when the new author has fewer.
            tv.visibility= View.GONE
        }
        val tags = data.authorTags
        if (tags != null) {
            // Only two image views exist, so at most two tags show: with three tags i runs 0 and 1
            // and the third is ignored, and an empty list shows none.
            for (i in 0 until min(2, tags.size)) {
                tagImageViews?.get(i)?.visibility= View.VISIBLE
                // Each tag gets its own size from wt and hg, in dp, before its image loads.
                setViewSize(tagImageViews?.get(i), tags[i].wt, tags[i].hg)
                ImageLoader.getInstance().loadImageWithListener(
                    context,
                    tagImageViews?.get(i),
                    tags[i].url,
                    WebpLoopRequestListener()
                )
            }
        }
        // A new adapter is built on each setData call and replaces the previous book list.
        bookAdapter = BookItemAdapter(data.books, isEmpty)
        bookListView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        bookListView?.adapter = bookAdapter
    }

    /**
     * Webp loop request listener
     * */
    class WebpLoopRequestListener : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false leaves the failure to Glide's normal handling, such as an error
            // drawable if the request set one.
            return false
        }

        override fun onResourceReady(
            drawable: Drawable?,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // Only animated WebP drawables get the three-loop limit; any other drawable is passed
            // through unchanged.
            if (drawable is WebpDrawable) {
                drawable.setLoopCount(3)
            }
            // Returning false lets Glide go on and set the drawable on the target itself.
            return false
        }
    }
}
