/*
 * Shows up to three images of a module, with a "+count" badge over the third slot. The style
 * passed in sets the layout. Style 4 shows two images and hides the third slot and the badge.
 * Other styles show three images and show the badge unless presenter.isThreeImages is true.
 * Loading and resetting come from MultiModuleSubBaseHolder. bindItem stores the bean for onClick,
 * which opens the photo at the tapped index for the first two slots. For the third slot it opens
 * either photo 2 or the whole photo list, as the presenter decides.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.baike.card2.MultiModulePresenter
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean

/**
 * 多张照片 holder，超出部分显示 + 数量
 */
class MultiModuleMoreImageHolder(
    item: View,
    presenterParams: MultiModulePresenter,
    private val style: Int
) : MultiModuleSubBaseHolder(item, presenterParams),
    View.OnClickListener {
    private val imageOne: ImageView?
    private val imageTwo: ImageView?
    private val imageThree: ImageView?
    private val moreCountView: TextView?
    private val moreContainer: View?
    private var bean: MultiModuleBean? = null

    private val moreSuffix: String = "+"

    init {
        imageOne = item.findViewById<ImageView?>(R.id.add_multi_img3_one)
        imageTwo = item.findViewById<ImageView?>(R.id.add_multi_img3_two)
        imageThree = item.findViewById<ImageView?>(R.id.add_multi_img3_three)
        moreContainer = item.findViewById<View?>(R.id.add_multi_img3_container)
        moreCountView = item.findViewById<TextView?>(R.id.add_multi_img3_num_text_view)

        // Each image width comes from presenter.getRowSpacing(); setImageWidth ignores values of
        // zero or below.
        val itemWidth: Int = presenter.getRowSpacing()
        setImageWidth(imageOne, itemWidth)
        setImageWidth(imageTwo, itemWidth)
        setImageWidth(imageThree, itemWidth)
        // Only the first two slots get the placeholder here.
        resetImage(imageOne)
        resetImage(imageTwo)
        // Starts with the badge hidden; for style 4 this also hides the third slot.
        updateExtraVisibility(false)

        bindClickListeners()
    }

    fun bindClickListeners() {
        imageOne?.setOnClickListener(this)
        imageTwo?.setOnClickListener(this)
        imageThree?.setOnClickListener(this)
    }

    fun bindBean(bean: MultiModuleBean?) {
        this.bean = bean
        val imageList = bean?.imageList
        // Style 4 binds only two images; any other style goes through bindImageList and its badge
        // logic.
        if (style == 4) {
            bindTwoImages(imageList)
        } else {
            bindImageList(imageList)
        }
    }

    fun bindTwoImages(imageList: List<String>?) {
        // A null list resets both slots; a short list yields "" for a missing index, which
        // loadImage turns into a reset.
        if (imageList == null) {
            resetImage(imageOne)
            resetImage(imageTwo)
        } else {
            loadImage(imageOne, getImageUrl(imageList, 0))
            loadImage(imageTwo, getImageUrl(imageList, 1))
        }
    }

    fun getImageUrl(imageList: List<String>?, index: Int): String? {
        // imageList must be non-null, and both callers check for null first. An out-of-range index
        // gives ""; for example, a list of two with index 2 returns "".
        return if (index < 0 || imageList!!.size <= index) "" else imageList.get(index)
    }

    fun bindThreeImages(imageList: List<String>?) {
        if (imageList == null) {
            resetImage(imageOne)
            resetImage(imageTwo)
            resetImage(imageThree)
        } else {
            loadImage(imageOne, getImageUrl(imageList, 0))

            loadImage(imageTwo, getImageUrl(imageList, 1))

            loadImage(imageThree, getImageUrl(imageList, 2))
        }
    }

    fun setImageWidth(imageView: ImageView?, width: Int) {
        // Skips null views, widths of zero or below, and views without layout params.
        if (imageView == null || width <= 0) {
            return
        }
        val params = imageView.layoutParams
        if (params != null) {
            params.width = width
            imageView.layoutParams = params
        }
    }

    fun setMoreCount(count: Int) {
        // A count of zero or below clears the badge text.
        if (count <= 0) {
            ScreenUtils.setText(moreCountView, "")
        } else {
            // The number shown is the whole list size; for example, five images give "+5".
            ScreenUtils.setText(moreCountView, moreSuffix + count)
        }
    }

    fun isMoreEnabled(): Boolean {
        // The third slot responds to taps only when the presenter treats this style as a video
        // type.
        return presenter.isVideoType(style)
    }

    fun setMoreVisible(visible: Boolean) {
        if (visible) {
            moreCountView?.visibility = View.VISIBLE
            moreContainer?.visibility = View.VISIBLE
        } else {
            moreCountView?.visibility = View.GONE
            moreContainer?.visibility = View.GONE
        }
    }

    fun updateExtraVisibility(visibility: Boolean) {
        if (style == 4) {
            moreCountView?.visibility = View.GONE
            moreContainer?.visibility = View.GONE
            // INVISIBLE rather than GONE, so the empty third slot still takes its space in the
            // row.
            imageThree?.visibility = View.INVISIBLE
        } else {
            imageThree?.visibility = View.VISIBLE
            setMoreVisible(visibility)
        }
    }

    fun bindImageList(imageList: List<String>?) {
        // Both branches bind three images; they differ only in whether the badge is shown.
        val threeImage: Boolean = presenter.isThreeImages(imageList)
        if (threeImage) {
            bindThreeImages(imageList)
            setMoreVisible(false)
        } else {
            bindThreeImages(imageList)
            // A null list counts as 0, so setMoreCount clears the badge.
            val count: Int = imageList?.size ?: 0
            setMoreCount(count)
            // Passing true shows the badge and container, because this path is reached only for
            // styles other than 4.
            updateExtraVisibility(true)
        }
    }

    public override fun bindItem(item: MultiModuleBean?, position: Int) {
        bindBean(item)
    }

    /**
     * One listener serves all three images, so the tapped view's id chooses the photo index.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        if (v.id == R.id.add_multi_img3_one) {
            // The stored bean is passed as it is, even when no bean has been bound yet.
            presenter.openPhoto(v.context, bean, 0)
        } else if (v.id == R.id.add_multi_img3_two) {
            presenter.openPhoto(v.context, bean, 1)
        } else if (v.id == R.id.add_multi_img3_three) {
            if (!isMoreEnabled()) {
                return
            }
            val bean = this.bean
            if (bean != null) {
                // A bean with the three-image layout opens photo 2; otherwise the whole photo list
                // opens.
                if (presenter.isThreeImageLayout(bean)) {
                    presenter.openPhoto(v.context, bean, 2)
                    return
                }
                presenter.openPhotoList(v.context, bean)
            }
        }
    }
}
