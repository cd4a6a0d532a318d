/*
 * Binds one selected photo in the comment input: a rounded image drawn from the photo's original
 * file path, plus a select marker. bind calls the base class first and then bindData, which loads
 * the photo and restyles the marker. onClick reads the base class's currentItem and
 * currentPosition. A tap on the marker passes them to setPhotoOrder, and a tap on the photo passes
 * the item to onPhotoTap.
 */
package com.telsavo.reader.ui.comment.holder

import android.view.View
import android.widget.ImageView
import app.comment.input.CommentInputPresenter3
import comment.input.model.PhotoPickItem
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PhotoModel
import java.io.File

class CommentInpSelectedHolder(
    itemView: View,
    presenterParams: CommentInputPresenter3
) : ICommentInputChildHolder<PhotoPickItem?>(itemView), View.OnClickListener {
    private val presenterParams: CommentInputPresenter3 = presenterParams
    private val photoView = itemView.findViewById<ImageView>(R.id.photo)
    private val selectView = itemView.findViewById<ImageView>(R.id.select)

    init {
        itemView.findViewById<View?>(R.id.delete_view)
        photoView?.setOnClickListener(this)
        selectView?.setOnClickListener(this)
    }

    private fun bindData(photoPickItem: PhotoPickItem?, position: Int) {
        if (photoPickItem == null) {
            return
        }
        loadPhoto(photoPickItem.photo)
        refreshSelectState()
    }

    /**
     * photoModel must not be null, or the !! throws. The image comes from a File built from
     * originalPath and uses the presenter's corner radius.
     */
    private fun loadPhoto(photoModel: PhotoModel?) {
        val photo = photoView ?: return
        ImageLoader.getInstance().loadFileRounded(
            photo.context,
            photo,
            File(photoModel!!.originalPath),
            presenterParams.resWrapper.photoRadius()
        )
    }

    /**
     * Reapplied on every bind. applySelectedStyle receives only the view, not the item.
     */
    private fun refreshSelectState() {
        val select = selectView ?: return
        presenterParams.resWrapper.applySelectedStyle(select)
    }

    override fun bind(item: PhotoPickItem?, position: Int) {
        super.bind(item, position)
        bindData(item, position)
    }

    @SensorsDataInstrumented
    public override fun onClick(view: View?) {
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (view.getId() == R.id.select) {
            val photoPickItem = currentItem
            if (isNullModel(photoPickItem)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            presenterParams.setPhotoOrder(photoPickItem, currentPosition)
        } else if (view.getId() == R.id.photo) {
            val photoPickItem2 = currentItem
            if (isNullModel(photoPickItem2)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            presenterParams.onPhotoTap(photoPickItem2!!)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun isNullModel(photoPickItem: PhotoPickItem?): Boolean {
        return photoPickItem == null
    }
}
