/*
 * Shows a module's first image in one view; tapping it opens photo 0 of the bean stored at the
 * last bind. bindItem loads imageList[0] through the base holder's loadImage, or resets the view
 * to its placeholder when the list is null or empty.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.view.View
import android.widget.ImageView
import app.baike.card2.MultiModulePresenter
import com.telsavo.reader.R
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean

/**
 * 1 张照片 holder
 */
class MultiModuleOneImageHolder(item: View, presenterParams: MultiModulePresenter) :
    MultiModuleSubBaseHolder(item, presenterParams) {
    private val image: ImageView? = item.findViewById<ImageView?>(R.id.add_multi_img1_view)
    private var bean: MultiModuleBean? = null

    init {
        image?.setOnClickListener {
            // Reads bean at click time, so the latest bind is used; it is null before the first
            // bind.
            presenterParams.openPhoto(it.context, bean, 0)
        }
    }

    fun bindBean(bean: MultiModuleBean?) {
        this.bean = bean
        val imageList = bean?.imageList
        if (imageList != null && imageList.size > 0) {
            loadImage(image, imageList[0])
        } else {
            resetImage(image)
        }
    }

    public override fun bindItem(item: MultiModuleBean?, position: Int) {
        bindBean(item)
    }
}
