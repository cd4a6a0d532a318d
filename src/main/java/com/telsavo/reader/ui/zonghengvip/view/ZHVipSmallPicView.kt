/*
 * Shows two promotional images from one MemberRightsImages bean, each sized by the bean's aspect
 * ratio and each linking to its own URL. bind stores the bean and the list position. The shared
 * click handler later reads both to pick the target link and to build the tracking tag.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.vip.track.VipTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.MemberRightsImages
import com.telsavo.reader.system.TelsaVoApp

/**
 * description ：小图
 */
class ZHVipSmallPicView: ConstraintLayout, View.OnClickListener {
    private var rootView: View?
    private var firstPicView: ImageView?
    private var secondPicView: ImageView?
    private var rightsImages: MemberRightsImages? = null
    var position = 0

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        rootView = LayoutInflater.from(context).inflate(R.layout.package_list_item_view_small_pic, this)
        firstPicView = rootView?.findViewById(R.id.first_pic)
        secondPicView = rootView?.findViewById(R.id.second_pic)
        firstPicView?.setOnClickListener(this)
        secondPicView?.setOnClickListener(this)
    }

    fun bind(rightsImages: MemberRightsImages?, position: Int) {
        this.rightsImages = rightsImages
        this.position = position
        loadPic(firstPicView, rightsImages?.firstImage, rightsImages?.picRatio)
        loadPic(secondPicView, rightsImages?.secondImage, rightsImages?.picRatio)
    }

    fun loadPic(imageView: ImageView?, url: String?, ratio: Float?) {
        // An empty or null URL makes the image INVISIBLE, so it still keeps its space, and the
        // sizing and load below still run.
        imageView?.visibility = if (TextUtils.isEmpty(url)) View.INVISIBLE else View.VISIBLE
        // Height is (screen width − 20 scaled units) / ratio, with 1 used when no ratio is given.
        // For example, a width of 1080, a scaled margin of 60 and ratio 2 give 510px after
        // truncation.
        val result = (DisplayUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.scaleIntByAppDensity(20)) / (ratio ?: 1f)
        val params = imageView?.layoutParams
        params?.height = result.toInt()
        imageView?.layoutParams = params
        ImageLoader.getInstance().loadImageWithPlaceholders(context, imageView, url, R.drawable.foreshow_image, R.drawable.foreshow_image)
    }

    override fun onClick(v: View?) {
        // Fast repeat taps are ignored, so neither the link nor the tracking event fires twice.
        if (ClickUtils.isFastClick()) return
        when (v?.id) {
            R.id.first_pic -> {
                ProtocolExecutor.execute(context, rightsImages?.firstSkipUrl)
                // Tracking tags join the position and the image slot, so position 3 gives "3-1"
                // here and "3-2" for the second image.
                VipTracker.trackMembershipCenterClick("$position-1")
            }
            R.id.second_pic -> {
                ProtocolExecutor.execute(context, rightsImages?.secondSkipUrl)
                VipTracker.trackMembershipCenterClick("$position-2")
            }
        }
    }

}
