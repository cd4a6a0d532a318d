/*
 * Renders a full-width empty-state row in a multi-type list, with an image, a tip and a reload
 * label taken from resources. convert expects the list item to be a Boolean and hands it to
 * bindEmptyState, which does all the view setup.
 */
package app.store.category

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R

import com.chad.library.adapter.base.binder.BaseItemBinder
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.StringUtils

class EmptyStateAdapter : BaseItemBinder<Any, BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vw_empty_state, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(helper: BaseViewHolder, data: Any) {
        // The cast throws ClassCastException if the list holds anything other than a Boolean for
        // this item type.
        val network = data as Boolean
        bindEmptyState(helper, network)
    }

    fun bindEmptyState(helper: BaseViewHolder, network: Boolean) {
        val mViewContent = helper.getView<LinearLayout>(R.id.ll_empty_view_content)
        val mImageView = helper.getView<ImageView>(R.id.iv_empty_view_img)
        val mTvTip = helper.getView<TextView>(R.id.tv_empty_view_tip)
        val mTvReload = helper.getView<TextView>(R.id.tv_empty_view_reload)
        // New params replace the layout's own. They give the content full width and a top margin
        // of 200, scaled by DisplayUtils.scaleIntByAppDensity, which pushes it down the screen.
        val contentParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        contentParams.setMargins(0, DisplayUtils.scaleIntByAppDensity(200), 0, 0)
        mViewContent.layoutParams = contentParams
        // The tip and reload label are forced visible, and the label is centred, on every bind,
        // whatever their state in the layout.
        mTvTip.visibility = View.VISIBLE
        mTvReload.visibility = View.VISIBLE
        mTvReload.gravity = Gravity.CENTER
        mViewContent.setBackgroundColor(ColorDrawableUtils.getColor6(com.bytedance.sdk.openadsdk.adhost.R.color.white))
        mImageView.setImageDrawable(ClickUtils.getDrawable(context, R.drawable.icon_empty_view_nosubject))
        mTvTip.text = StringUtils.getString(R.string.empty_view_nosubject_tip)
        mTvReload.text = StringUtils.getString(R.string.empty_view_nosubject_tip_reload)
    }
}
