/*
 * Shows the icon for one daily-recommend unit in the stacked icon layer. At creation it paints the
 * daily_recommend_base view with a shape built from the presenter's background color and a border
 * color with stroke width 1, and it sends item clicks to the presenter. After that, bind only
 * loads the image.
 */
package com.telsavo.reader.ui.shelf.card.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.DataUnit
import com.telsavo.reader.ui.shelf.card.mvp.DailyRecommendPresenter
import com.telsavo.reader.utils.ColorUtils
import app.util4.ImageLoader
import com.telsavo.reader.utils.ViewUtils

class DailyRecommendIconHolder(
    itemView: View,
    private val presenter: DailyRecommendPresenter
) : RecyclerView.ViewHolder(itemView) {

    // ---------------- 视图区 ----------------
    private val iconView: ImageView? = itemView.findViewById(R.id.iv_icon)

    init {
        val inset = itemView.findViewById<View>(R.id.daily_recommend_base)

        // The background is replaced only when the view exists and createShape returns a drawable.
        inset?.let { view -> createBackground(view)?.let { view.background = it } }

        // 设置点击事件
        itemView.setOnClickListener {
            presenter.onCardClick()
        }
    }

    // ---------------- 绑定 ----------------
    fun bind(unit: DataUnit?, position: Int) {
        loadIcon(unit)
    }

    // ---------------- 私有工具 ----------------
    private fun loadIcon(unit: DataUnit?) {
        iconView?.let { iv ->
            if (presenter.isValidUnit(unit)) {
                ImageLoader.getInstance().loadRounded(
                    iv.context, iv,
                    unit?.img ?: "",
                    presenter.getPlaceholder(),
                    null
                )
            } else {
                ImageLoader.getInstance().load(
                    iv.context, iv,
                    unit?.img ?: "",
                    presenter.getPlaceholder()
                )
            }
        }
    }

    private fun createBackground(inset: View): Drawable? {
        val strokeColor = ColorUtils.getColor(inset.context, R.color.daily_recommend_border)
        return ViewUtils.createShape(
            presenter.getBackgroundColor(),
            strokeColor,
            1,
            strokeColor
        )
    }
}
