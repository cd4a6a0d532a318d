/*
 * Presents an image-and-text post in the circle feed: bindItem hands the post's image text list to
 * the view, and user actions copy its text or open an image preview. Every action reads the
 * model's current item through getImageTextBean and stops when it is not an ImageTextItemBeam. A
 * missing or empty list leads to showEmptyState, which only tells the view that loading has
 * finished. Follow changes reach the view through onFollowStateChanged, while like and upvote
 * changes are not acted on.
 */
package app.circle.feed

import android.graphics.Rect
import android.text.TextUtils
import app.circle.detail.CircleViewParams
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.CirclePostBean
import com.telsavo.reader.ui.circle.bean.HighQuaPostBean
import com.telsavo.reader.ui.circle.bean.ImageTextItemBeam
import com.telsavo.reader.ui.friendscircle.preview.PhotoActivity
import com.telsavo.reader.ui.friendscircle.preview.ThumbViewInfo
import com.telsavo.reader.view.FaceTextView

class ImagePostPresenter(
    model: CirclePostModel,
    circleItemPrams: CircleViewParams,
) : BaseCirclePostPresenter<CirclePostModel, ImageTextView>(
    model,
    circleItemPrams
) {

    /**
     * Only ImageTextItemBeam carries the list; any other bean type is shown as empty.
     */
    override fun bindItem(beam: BaseCircleItemBean<CirclePostBean>, position: Int) {
        if (beam is ImageTextItemBeam) {
            val contentBean = beam
            showImageTexts(contentBean, position)
        } else {
            showEmptyState(position)
        }
    }

    override fun onLikeStateChanged(basicInfoHeader: BasePostItemBean, position: Int) {
    }

    override fun onFollowStateChanged(basicInfoHeader: BasePostItemBean, position: Int) {
        // Returns early when there is no current post bean.
        val headerBean = getCurrentPostBean() ?: return
        // 先同步本地状态，校验是否需要继续刷新 UI
        if (!syncFollowState(headerBean, basicInfoHeader, position)) {
            return
        }
        // 再刷新关注/取关 UI
        getView()?.setFollowed(headerBean.isFollow)
    }

    override fun onUpvoteStateChanged(basicInfoHeader: BasePostItemBean, upvoteListBean: HighQuaPostBean, position: Int) {
    }

    override fun showEmptyState(position: Int) {
        getView()?.onLoadFinished()
    }

    /**
     * A null or empty list counts as empty, so the view never receives an empty list from here.
     */
    fun showImageTexts(contentBean: ImageTextItemBeam, position: Int) {
        val imageTexts = contentBean.imageTextList
        if (imageTexts != null && imageTexts.size > 0) {
            getView()?.showImageTexts(imageTexts)
        } else {
            showEmptyState(position)
        }
    }

    /**
     * 复制内容
     */
    fun copyContent(mTvContent: FaceTextView?) {
        // Returns silently for a null view; each later failure shows the copy-fail toast.
        if (mTvContent == null) return
        val context = mTvContent.context

        if (context == null) {
            // 上下文为空时复制失败提示
            showToast(getResourceMeasurer().getStringRes(R.string.gk_copy_fail))
            return
        }
        val contentBean = getImageTextBean()
        if (contentBean == null) {
            // 数据为空时复制失败提示
            showToast(getResourceMeasurer().getStringRes(R.string.gk_copy_fail))
            return
        }
        val imageTexts = contentBean.imageTextList
        if (imageTexts != null && imageTexts.size > 0) {
            val sb = StringBuilder()
            // Each entry's text is followed by "\r\n", and null text counts as empty. For example,
            // entries "a", null and "b" give "a\r\n\r\nb\r\n".
            for (imageText in imageTexts) {
                var content = imageText.content
                if (content == null) {
                    content = ""
                }
                sb.append(content)
                sb.append("\r\n")
            }
            var content = sb.toString()
            if (TextUtils.isEmpty(content)) {
                // 内容为空时复制失败提示
                showToast(getResourceMeasurer().getStringRes(R.string.gk_copy_fail))
                return
            }
            // 复制前提示成功
            showToast(getResourceMeasurer().getStringRes(R.string.gk_copy_success))
            // The joined text passes through getRealContent before it reaches the clipboard.
            content = contentBean.getRealContent(content)
            ClickUtils.copyToClipboard(context, content)
        } else {
            // 内容为空时复制失败提示
            showToast(getResourceMeasurer().getStringRes(R.string.gk_copy_fail))
        }
    }

    /**
     * Safe cast that returns null when the current item is another type.
     */
    fun getImageTextBean(): ImageTextItemBeam? {
        val currentBean = getModel().currentItem
        return currentBean as? ImageTextItemBeam
    }

    /**
     * 预览图片
     */
    fun previewImage(position: Int) {
        val imageTextBean = getImageTextBean() ?: return
        // position must be non-negative and below the image text count, and an activity must be
        // available.
        if (position < 0) {
            return
        }
        val imageTexts = imageTextBean.imageTextList
        if (imageTexts != null && imageTexts.size > 0 && position < imageTexts.size) {
            val activity = getActivity()?: return
            val thumbViewInfoList = ArrayList<ThumbViewInfo>()
            val bounds = Rect(1, 1, 1, 1)
            // Only entries with a non-empty imageUrl become a ThumbViewInfo, all sharing the one
            // Rect, so position indexes this filtered list. With 3 entries where the second has no
            // URL, position 1 opens the third entry's image and position 2 opens nothing.
            for (imageText in imageTexts) {
                if (!imageText.imageUrl.isNullOrEmpty()) {
                    val imageUrl = imageText.imageUrl?: ""
                    val info = ThumbViewInfo(imageUrl)
                    info.bounds = bounds
                    thumbViewInfoList.add(info)
                }
            }
            // Stops when position falls past the end of the filtered list.
            if (thumbViewInfoList.size > position) {
                PhotoActivity.startActivity(activity, thumbViewInfoList, position)
            }
        }
    }

}
