/*
 * Feeds banner images into BannerHolder views that share one BannerPresenter, and loops without
 * end when there are two or more images. In that case getItemCount reports Integer.MAX_VALUE.
 * onBindViewHolder maps each position back to an image index with getRealPosition before getItem
 * reads it. setImages only swaps the list reference and does not notify the adapter.
 */
package com.telsavo.reader.ui.card.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telsavo.reader.ui.card.bean.ImageBean
import com.telsavo.reader.ui.card.holder.BannerHolder

import app.card.banner.BannerPresenter

class BannerModuleAdapter(val presenterParams: BannerPresenter) :
    RecyclerView.Adapter<BannerHolder>() {

    var imageList: List<ImageBean>? = null

    /**
     * 根据位置获取对应的 ImageBean
     *
     * @param position recyclerView中的item position
     * @return ImageBean
     */
    fun getItem(position: Int): ImageBean? {
        imageList?.run {
            // Out-of-range positions, including the -1 from getRealPosition, return null instead
            // of throwing.
            if (position in 0 until size && size > 0) return this[position]
        }
        return null
    }

    override fun onBindViewHolder(holder: BannerHolder, position: Int) {
        val realPosition = getRealPosition(position)
        // The holder gets the folded index along with the image, so the index it sees runs from 0
        // to the image count minus one.
        holder.bind(getItem(realPosition), realPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
        return BannerHolder(
            LayoutInflater.from(parent.context).inflate(2131493360, parent, false),
            presenterParams
        )
    }

    fun setImages(images: List<ImageBean>?) {
        this.imageList = images
    }

    /**
     * recyclerView中item的个数 - 最大整数，为了实现无限轮播
     *
     * @return 如果图片集只有0或1个，则不需要实现轮播，全部显示即可
     */
    override fun getItemCount(): Int {
        // No list or an empty list gives 0, one image gives 1, and for example 4 images give
        // Integer.MAX_VALUE.
        return if ((imageList?.size ?: 0) <= 1) imageList?.size ?: 0 else Integer.MAX_VALUE
    }

    /**
     * 根据recyclerView的position获取实际的position(实现无限轮播)
     *
     * @param position recyclerView中的item position
     * @return 实际数据中的position
     */
    fun getRealPosition(position: Int): Int {
        if (position < 0) return -1
        val realCount = imageList?.size ?: 0
        if (realCount <= 0) return -1
        // Example: with 4 images, position 10 gives 10 % 4 = 2.
        return position % realCount
    }
}
