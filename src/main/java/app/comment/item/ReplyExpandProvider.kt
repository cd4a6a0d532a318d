/*
 * Draws the expand/fold footer under a reply group from an ExpandableReplyItem. count selects the
 * layout. A count of 0 offers to expand, with the number taken from timestamp. A count of 1 offers
 * both "expand more replies" and fold, and a count of 2 offers fold only. In states 0 and 1 the
 * expanded flag shows the loading view, and updateLoadingAnimation then runs on the final
 * visibility.
 */
package app.comment.item

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util4.DisplayUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.view.FrameAnimationView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider

class ReplyExpandProvider(private val viewType: Int, override val layoutId: Int, private val providerUtils: CommentItemBinder) :
    BaseNodeProvider() {

    // Item view type handled by this provider.
    override val itemViewType: Int get() = viewType

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Unlike the other providers, this casts without a check. It must only be registered for
        // ExpandableReplyItem nodes, since any other node throws ClassCastException.
        val replyItem = item as ExpandableReplyItem
        val expandText = helper.getView<TextView>(R.id.tv_expand)
        val foldText = helper.getView<TextView>(R.id.tv_fold)
        val loading = helper.getView<FrameAnimationView>(R.id.loading)

        providerUtils.bindFoldReplyColors(expandText, foldText)

        // A count outside 0 to 2 changes nothing, leaving the views as a recycled holder last had
        // them.
        when (replyItem.count) {
            0 -> {
                setStartMargin(expandText, 56)
                setStartMargin(foldText, 24)
                expandText.text = "展开${replyItem.timestamp}条回复"
                foldText.visibility = View.GONE
                expandText.visibility = View.VISIBLE
                providerUtils.setSideIcon(expandText, false)
                if (replyItem.expanded) {
                    loading.visibility = View.VISIBLE
                    // Removes the drawables just set on the expand text, so the loading view
                    // stands alone while expanded.
                    providerUtils.clearCompoundDrawables(expandText)
                } else {
                    loading.visibility = View.GONE
                    providerUtils.setSideIcon(expandText, false)
                }
            }

            1 -> {
                expandText.text = "展开更多回复"
                setStartMargin(expandText, 78)
                setStartMargin(foldText, 24)
                foldText.visibility = View.VISIBLE
                expandText.visibility = View.VISIBLE
                if (replyItem.expanded) {
                    loading.visibility = View.VISIBLE
                    providerUtils.setSideIcon(expandText, false)
                    providerUtils.clearCompoundDrawables(foldText)
                } else {
                    loading.visibility = View.GONE
                    providerUtils.setSideIcon(expandText, false)
                    providerUtils.setSideIcon(foldText, true)
                }
            }

            2 -> {
                setStartMargin(foldText, 78)
                foldText.visibility = View.VISIBLE
                expandText.visibility = View.GONE
                loading.visibility = View.GONE
                providerUtils.setSideIcon(foldText, true)
            }
        }

        providerUtils.updateLoadingAnimation(loading)
    }

    /**
     * Skips the write when the scaled margin already matches, since assigning layoutParams
     * requests a new layout on every bind. Views without margin params are left alone.
     */
    fun setStartMargin(view: TextView, dp: Int) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val margin = DisplayUtils.scaleIntByAppDensity(dp)
        if (params.marginStart == margin) {
            return
        }
        params.marginStart = margin
        view.layoutParams = params
    }
}
