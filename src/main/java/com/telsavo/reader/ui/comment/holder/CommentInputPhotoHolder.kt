/*
 * Binds one cell of the comment photo picker, built in one of two layouts chosen by type. Type 0
 * wires a photo and a check box, and any other type wires an add button with tip text. bindData
 * then draws an add cell for a LocalPhotoModel, or a photo with its check state for any other
 * model. onClick sends photo taps to preview, check taps to select or deselect through the
 * presenter, and add-button taps to the photo-or-camera chooser.
 */
package com.telsavo.reader.ui.comment.holder

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.comment.input.CommentInputPresenter3
import comment.input.model.PhotoPickItem
import app.util4.ClickUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PhotoModel
import com.telsavo.reader.ui.comment.bean.LocalPhotoModel
import java.io.File

class CommentInputPhotoHolder(
    itemView: View,
    type: Int,
    presenterParams: CommentInputPresenter3
) : ICommentInputChildHolder<PhotoModel?>(itemView), View.OnClickListener {
    private val presenterParams: CommentInputPresenter3 = presenterParams
    /**
     * 0 selects the photo-and-check layout, where isAddType is true. Any other value selects the
     * add-button layout.
     */
    private val type: Int = type
    private var addView: View? = null
    private var checkView: ImageView? = null
    private var photoView: ImageView? = null
    private var tipView: TextView? = null

    /**
     * Views that are not part of the chosen layout stay null, and every later use of them is
     * null-checked.
     */
    init {
        if (isAddType()) {
            photoView = itemView.findViewById<ImageView>(R.id.photo)
            checkView = itemView.findViewById<ImageView>(R.id.check)
            photoView?.setOnClickListener(this)
            checkView?.setOnClickListener(this)
        } else {
            addView = itemView.findViewById<View>(R.id.delete_view)
            photoView = itemView.findViewById<ImageView>(R.id.photo)
            tipView = itemView.findViewById<TextView>(R.id.tv_add_photo)
            addView?.setOnClickListener(this)
        }
    }

    /**
     * Fills the tip from a string resource, or an empty string if the context is null. It then
     * styles the add view and the tip and shows the add icon in photoView.
     */
    private fun bindAddPhoto() {
        tipView?.let {
            val context = presenterParams.resWrapper.getContext()
            val string = context?.getString(R.string.comment_input_photo)
            it.text = string ?: ""
        }
        presenterParams.resWrapper.applyAddStyle(addView)
        presenterParams.resWrapper.applyTipStyle(tipView)
        photoView?.setImageResource(presenterParams.resWrapper.addIconResId())
    }

    private fun bindCheck(photoModel: PhotoModel) {
        val check = checkView ?: return
        presenterParams.resWrapper.applyCheckState(check, photoModel.isChecked)
    }

    private fun isAddType(): Boolean {
        return type == 0
    }

    private fun loadPhoto(photoModel: PhotoModel) {
        val photo = photoView ?: return
        ImageLoader.getInstance().loadFileRounded(
            photo.context,
            photo,
            File(photoModel.originalPath),
            presenterParams.resWrapper.photoRadius()
        )
    }

    override fun bind(photoModel: PhotoModel?, position: Int) {
        super.bind(photoModel, position)
        bindData(photoModel, position)
    }

    /**
     * A LocalPhotoModel marks the add cell, so it gets the add styling instead of a file image.
     */
    private fun bindData(photoModel: PhotoModel?, position: Int) {
        if (photoModel == null) {
            return
        }
        if (photoModel is LocalPhotoModel) {
            bindAddPhoto()
            return
        }
        bindCheck(photoModel)
        loadPhoto(photoModel)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        if (view == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        // Taps on the add cell's photo are ignored, while real photos open the preview.
        if (view.id == R.id.photo) {
            val photoModel = currentItem
            if (photoModel == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            if (photoModel is LocalPhotoModel) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                return
            }
            presenterParams.onPhotoPreview(photoModel)
        } else if (view.id == R.id.check) {
            val photoModel2 = currentItem
            // Check handling needs a non-negative position and a real photo with a non-empty path.
            // It also ignores rapid repeat taps, as judged by ClickUtils.isFastClick.
            if (currentPosition > -1) {
                if (photoModel2 == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                if (photoModel2 is LocalPhotoModel) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (TextUtils.isEmpty(photoModel2.originalPath)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (photoModel2.isChecked) {
                    presenterParams.removePhoto(PhotoPickItem(photoModel2, currentPosition))
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else if (presenterParams.canPhotoOrOther()) {
                    presenterParams.showTip("最多只能选择1张图片！")
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                } else {
                    // The model is marked checked before sending, so it already reads as checked
                    // when the presenter receives it.
                    photoModel2.isChecked = true
                    presenterParams.sendPhoto(PhotoPickItem(photoModel2, currentPosition))
                }
            }
        } else if (view.getId() == R.id.delete_view && currentItem is LocalPhotoModel) {
            presenterParams.showPhotoOrCamera()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
