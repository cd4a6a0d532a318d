/*
 * Base holder for task rows that styles the action button by the action's status. Status 2 gives
 * grey text on a transparent fill at normal weight. Status 1 gives white text on the primary
 * colour in bold. Any other status, or a null action, gives primary text on the block background
 * in bold.
 */
package com.telsavo.reader.ui.incentivetask

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Action

open class TaskViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    open fun styleToGo(toGo: TextView, action: Action?) {
        // 是否完成任务
        val isCompleted = action?.status == 2
        var txtBgRes: Int
        var txtColor: Int
        var fontStyle: Int
        if (isCompleted) {
            txtBgRes = R.color.transparent
            txtColor = R.color.color_727272
            fontStyle = Typeface.NORMAL
        } else {
            txtBgRes = R.color.block_bg_color
            txtColor = R.color.primary_color
            var isSelected = false
            if (action != null && action.status == 1) {
                isSelected = true
            }
            if (isSelected) {
                txtColor = com.bytedance.sdk.openadsdk.adhost.R.color.white
                txtBgRes = R.color.primary_color
            }
            fontStyle = Typeface.BOLD
        }
        // mutate() gives this view its own drawable state, so tinting it does not recolour other
        // views sharing the same background. Only a GradientDrawable is tinted; any other
        // background keeps its colour, while text colour and weight still change.
        val background = toGo.background?.mutate()
        (background as? GradientDrawable)?.setColor(ContextCompat.getColor(itemView.context,
            txtBgRes))
        // Reassigned so the view holds the mutated instance.
        toGo.background = background
        toGo.setTextColor(ContextCompat.getColor(itemView.context, txtColor))
        toGo.typeface = Typeface.defaultFromStyle(fontStyle)
    }
}
