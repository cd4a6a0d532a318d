/*
 * Shows one full-width promotional image whose height follows the bean's aspect ratio, with a
 * click-through link and a tracking event. bind stores the list position, sizes the image, sets
 * its top margin from that position and loads the picture with placeholders. It then installs a
 * click handler that reads the stored position at click time.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.feed.ProtocolExecutor
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.vip.track.VipTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.MemberRightsImages
import com.telsavo.reader.system.TelsaVoApp

/**
 * description ：大图
 */
class ZHVipBigPicView : ConstraintLayout {
    private var rootView: View?
    private var picView: ImageView?
    var position = 0

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.package_list_item_view_big_pic, this)
        picView = rootView?.findViewById(R.id.pic)
        rootView?.findViewById<ConstraintLayout>(R.id.pic_container_layout)
    }

    private fun setViewHeight(rightsImages: MemberRightsImages?) {
        // Height is (screen width − 36 scaled units) / picRatio, with 2 used when the bean or its
        // ratio is null. For example, a width of 1080, a scaled margin of 108 and ratio 2 give
        // 486px, and the float is truncated below.
        val result = (DisplayUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.scaleIntByAppDensity(36)) / (rightsImages?.picRatio ?: 2f)
        val params = picView?.layoutParams
        params?.height = result.toInt()
        picView?.layoutParams = params
    }

    fun bind(rightsImages: MemberRightsImages?, position: Int) {
        this.position = position
        setViewHeight(rightsImages)
        // Only the first item sits flush at the top, and every later item gets 15 scaled units of
        // gap above the image.
        val topMarginDp = if (this.position == 0) 0 else 15
        setTopMargin(view = picView, topMargin = DisplayUtils.scaleIntByAppDensity(topMarginDp))
        ImageLoader.getInstance().loadImageWithPlaceholders(context, picView, rightsImages?.firstImage, R.drawable.foreshow_image, R.drawable.foreshow_image)
        picView?.setOnClickListener {
            ProtocolExecutor.execute(context, rightsImages?.firstSkipUrl)
            VipTracker.trackMembershipCenterClick("${this.position}")
        }
    }

    fun setTopMargin(view: View?, @Px topMargin: Int) {
        val params = view?.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        view.layoutParams = params
    }
}
