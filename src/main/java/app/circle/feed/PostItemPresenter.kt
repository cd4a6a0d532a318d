/*
 * Presenter for a post card in the circle list that binds a PostItemBean to a CirclePostView2 and
 * handles card clicks. bindItem routes an item to the image-text or recommended-book binding and
 * updates the top icon, while any other item is cleared in the model and shown as empty. Follow,
 * like and upvote changes are first synced into the current post bean and only then pushed to the
 * view. Picture sizing, preview and shelf actions read the current post bean and quit silently
 * when it or the host Activity is missing.
 */
package app.circle.feed

import android.graphics.Rect
import android.text.TextUtils
import android.widget.ImageView
import app.circle.detail.CircleViewParams
import app.readtask.ui.TaskSyncHelper
import app.shelf.ShelfUtils
import app.util4.StringUtils
import com.telsavo.reader.net.bean.CommentBean
import com.telsavo.reader.net.bean.RecommendBook
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.circle.bean.PostItemBean
import com.telsavo.reader.ui.cover.BookCoverActivity
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo

/**
 * 圈子卡片 Presenter 继承基类
 */
class PostItemPresenter(
    model: CirclePostModel, circleItemPrams: CircleViewParams
) : BaseCirclePostPresenter<CirclePostModel, CirclePostView2>(model, circleItemPrams) {
    /**
     * Grid constants set to 3 and 9 in init, while spanCount is fixed at 4; they are read only
     * through the getters below.
     */
    private val columnCount: Int
    private val maxPicCount: Int
    private val spanCount = 4

    override fun onFollowStateChanged(bean: BasePostItemBean, position: Int) {
        val data = getCurrentPostBean() ?: return
        // The view is refreshed only when syncFollowState reports that the change was applied to
        // the current bean.
        if (!syncFollowState(data, bean, position)) return
        getView()?.setFollowed(data.isFollow)
    }

    override fun onLikeStateChanged(bean: BasePostItemBean, position: Int) {
        val data = getCurrentPostBean() ?: return
        if (!syncLikeState(data, bean, position)) return
        // Sends the star icon, the formatted like count and the colour, all derived from the
        // bean's updated like state.
        getView()?.onTagClick(
            styler.getStarIconRes(
                data.isLike()
            ), styler.formatLikeCount(data.likeNum),
            styler.getLikeColor(data.isLike())
        )
    }

    override fun onUpvoteStateChanged(bean: BasePostItemBean, highQua: HighQuaPostBean, position: Int) {
        val data = getCurrentPostBean() ?: return
        // Posts without a high-quality part return before any sync; the icon and colour then
        // follow upvoteChecker rather than a flag on the bean.
        val target = data.highQuaPost ?: return
        if (!syncUpvoteState(data, bean, highQua, position)) return
        val doesUserLikeIt = upvoteChecker.isUpvoted(target)
        getView()?.onUserClick(
            styler.getStarIconRes(doesUserLikeIt), styler.formatLikeCount(
                target.upvoteNum
            ), styler.getLikeColor(doesUserLikeIt)
        )
    }

    init {
        // Runs after spanCount's initializer, so all three grid values are set once construction
        // ends; it also enables the view params.
        isFromCircleList = true
        circleItemPrams.setEnabled(true)
        columnCount = 3
        maxPicCount = 9
    }

    fun bindImageTexts(bean: PostItemBean) {
        val thumbnailPictures = bean.getThumbnailPictures()
        // One picture goes to onPictureClick only when its thumbnail is present, and several go to
        // showPostPics; a missing or empty list, or a single null thumbnail, falls back to
        // showLoadingPage.
        if (thumbnailPictures != null && thumbnailPictures.size > 0) {
            if (thumbnailPictures.size == 1) {
                val thumbnailPicture = thumbnailPictures[0].thumbnailPicture
                if (thumbnailPicture == null) {
                    getView()?.showLoadingPage()
                    return
                }
                getView()?.onPictureClick(thumbnailPicture)
            } else {
                getView()?.showPostPics(thumbnailPictures)
            }
        } else {
            getView()?.showLoadingPage()
        }
    }

    fun bindRecommendBooks(bean: PostItemBean) {
        val recommendViewBooks = bean.recommendViewBookList
        // An empty or missing list triggers reloadPosts instead of the recommendation row.
        if (recommendViewBooks != null && recommendViewBooks.size > 0) {
            getView()?.showRecommend(recommendViewBooks)
        } else {
            getView()?.reloadPosts()
        }
    }

    /**
     * 置顶图标展示
     */
    fun setTopIconVisible(visiable: Boolean) {
        getView()?.setLoading(visiable)
    }

    /**
     * 添加小说
     */
    fun addBookToShelf(book: RecommendBook) {
        val data = getCurrentPostBean() ?: return
        // Books already on the shelf are ignored, so neither the task sync nor the tracking event
        // fires twice.
        if (isBookOnShelf(book)) return
        TaskSyncHelper.scheduleAddBookShelf(book.getBookId().toInt(), null)
        ShelfUtils.addBookToShelfInBackground(book.getBookId().toInt(), 0, true)
        getSensors().onPostClick(data, "addShelfing")
    }

    /**
     * 打开小说
     */
    fun openBookDetail(book: RecommendBook) {
        val data = getCurrentPostBean() ?: return
        val activity = getActivity() ?: return
        BookCoverActivity.startActivity(activity, book.getBookId().toInt())
        getSensors().onPostClick(data, "bookDetail")
    }

    /**
     * 图片大小
     *
     * @param isClipImageSize true-以图片宽高比，调整可供显示宽高
     */
    fun adjustImageSize(
        ivPostPic: ImageView?,
        picItem: CommentBean.ThumbnailPicture,
        maxImageWidth: Int,
        maxImageHeight: Int,
        isClipImageSize: Boolean
    ) {
        // Works on local copies of the limits, and the layout params are written only when the
        // final size differs from the current one.
        var clipImageWidth = maxImageWidth
        var clipImageHeight = maxImageHeight
        if (ivPostPic == null) return
        val lp = ivPostPic.layoutParams ?: return
        var imageWidth: Int = picItem.width
        var imageHeight: Int = picItem.height
        // For an unknown picture size it shows a square two thirds of the max width, capped by
        // styler.maxTextWidth; for example, a max width of 600 gives 400x400 when maxTextWidth is
        // larger.
        if (imageWidth <= 0 || imageHeight <= 0) {
            if (clipImageWidth <= 0) return
            val tempWidth = Math.min(
                styler.maxTextWidth, StringUtils.roundToInt(maxImageWidth / 3f * 2)
            )
            if (tempWidth <= 0) return
            imageWidth = tempWidth
            imageHeight = imageWidth
            if (lp.width == imageWidth && lp.height == imageHeight) return
            lp.width = imageWidth
            lp.height = imageHeight
            ivPostPic.layoutParams = lp
            return
        }
        // Clip mode fits the width and keeps the aspect ratio, with no height limit; for example,
        // a width limit of 300 turns 600x400 into 300x200.
        if (isClipImageSize) {
            // 图片宽高比
            if (clipImageWidth > 0) {
                imageHeight = StringUtils.roundToInt(clipImageWidth / imageWidth.toFloat() * imageHeight)
                imageWidth = clipImageWidth
            }
        } else if (clipImageWidth > 0 && clipImageHeight > 0 && (imageWidth > clipImageWidth || imageHeight > clipImageHeight)) {
            // 按指定大小裁剪
            if (imageWidth <= clipImageWidth) {
                // Reached only with both limits positive and the height alone over its limit, so
                // it scales to the height; for example, 200x800 with limits 300x400 becomes
                // 100x400.
                imageWidth = StringUtils.roundToInt(clipImageHeight / imageHeight.toFloat() * imageWidth)
                imageHeight = clipImageHeight
            } else if (imageHeight <= clipImageHeight) {
                // Only the width exceeds, so it scales to the width; for example, 600x200 with
                // limits 300x400 becomes 300x100.
                imageHeight = StringUtils.roundToInt(clipImageWidth / imageWidth.toFloat() * imageHeight)
                imageWidth = clipImageWidth
            } else {
                // When both exceed, the wider ratio decides; for example, 1000x500 (ratio 2)
                // against 300x400 (ratio 0.75) is width-bound and becomes 300x150.
                val scale: Float = imageWidth / imageHeight.toFloat()
                val clipScale: Float = clipImageWidth / clipImageHeight.toFloat()
                if (scale > clipScale) {
                    imageHeight = StringUtils.roundToInt(clipImageWidth / imageWidth.toFloat() * imageHeight)
                    imageWidth = clipImageWidth
                } else {
                    imageWidth = StringUtils.roundToInt(clipImageHeight / imageHeight.toFloat() * imageWidth)
                    imageHeight = clipImageHeight
                }
            }
        }
        // Skipping an unchanged size avoids reassigning layoutParams, which requests a new layout
        // on every bind.
        if (lp.width == imageWidth && lp.height == imageHeight) return
        lp.width = imageWidth
        lp.height = imageHeight
        ivPostPic.layoutParams = lp
    }

    /**
     * 获取Pic 最大数目
     */
    fun getMaxPicCount(): Int {
        return maxPicCount
    }

    /**
     * 列数
     */
    fun getColumnCount(): Int {
        return columnCount
    }

    fun getSpanCount(): Int {
        return spanCount
    }

    override fun bindItem(item: BaseCircleItemBean<CirclePostBean>, position: Int) {
        // Image-text takes precedence over recommended books when both flags are set, and the top
        // icon is updated either way.
        if (item is PostItemBean) {
            if (item.isImageText()) {
                bindImageTexts(item)
            } else if (item.isRecommendBook()) {
                bindRecommendBooks(item)
            }
            setTopIconVisible(item.isShowTopIcon())
            return
        }
        // Items that are not posts are set to null in the model at this position before the empty
        // state is shown.
        getModel().updateItem(null, position)
        showEmptyState(position)
    }

    override fun showEmptyState(position: Int) {
        getView()?.showLoadingPage()
        getView()?.reloadPosts()
    }

    fun close() {}
    fun isBookOnShelf(book: RecommendBook): Boolean {
        return isLocalBook(book.getBookId().toInt())
    }

    fun openImagePreview(mViewPosition: Int) {
        if (mViewPosition < 0) return
        val data = getCurrentPostBean() ?: return
        val imageUrlList = data.getImageUrlList()
        if (imageUrlList != null && imageUrlList.size > 0) {
            if (mViewPosition >= imageUrlList.size) return
            val activity = getActivity() ?: return
            val thumbViewInfoList: ArrayList<ThumbViewInfo> = ArrayList()
            val smallRect = Rect(1, 1, 1, 1)
            // Empty URLs are skipped, so later indices shift; for example, [a, '', c] with
            // position 2 yields a two-item list and returns at the next check. Every entry shares
            // one Rect.
            for (url in imageUrlList) {
                if (TextUtils.isEmpty(url)) continue
                val info = ThumbViewInfo(url)
                info.bounds = smallRect
                thumbViewInfoList.add(info)
            }
            if (thumbViewInfoList.size <= mViewPosition) return
            PhotoActivity.startActivity(activity, thumbViewInfoList, mViewPosition)
        }
    }

    fun openFirstImage(imageView: ImageView?) {
        if (imageView == null) return
        // Opens only the first URL, so an empty first URL ends the call even when later URLs
        // exist.
        val data = getCurrentPostBean() ?: return
        val imageUrlList = data.getImageUrlList()

        if (imageUrlList != null && imageUrlList.size > 0) {
            val path = imageUrlList[0]
            if (TextUtils.isEmpty(path)) return
            val activity = getActivity() ?: return
            PhotoActivity.start(activity, imageView, path)
        }
    }
}
