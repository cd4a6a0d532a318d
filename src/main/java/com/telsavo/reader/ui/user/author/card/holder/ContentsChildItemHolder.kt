/*
 * Binds one paragraph row of a contents list: a bullet icon beside a text. Colour, bullet drawable
 * and the bullet's top margin are set once when the holder is created, from the ResParams it is
 * given. bindItem only replaces the text on each bind.
 */
package com.telsavo.reader.ui.user.author.card.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.baike.card2.ResParams
import com.telsavo.reader.R

class ContentsChildItemHolder(
    item: View,
    private val presenterParams: ResParams
) : BasicChildItemHolder<String>(item) {
    private val contentText: TextView? = item.findViewById(R.id.text_content)
    private val bulletIcon: ImageView? = item.findViewById(R.id.icon_center)

    // Aligns the bullet icon with the first text line
    fun applyIconMargin() {
        val lineHeight = presenterParams.getLineHeight(contentText)
        // A non-positive height leaves the margin untouched. A height of 18, for example, sets the
        // bullet's top margin to 18, but only when its layout params are ConstraintLayout ones.
        if (lineHeight <= 0) {
            return
        }
        val bulletIcon = bulletIcon
        if (bulletIcon != null && bulletIcon.layoutParams is ConstraintLayout.LayoutParams) {
            val layoutParams: ViewGroup.MarginLayoutParams? =
                bulletIcon.layoutParams as ConstraintLayout.LayoutParams?
            run {
                val params = layoutParams ?: return
                params.topMargin = lineHeight
                bulletIcon.setLayoutParams(params)
            }
        }
    }

    override fun bindItem(item: String?, position: Int) {
        setTextValue(contentText, presenterParams.orEmpty(item))
    }

    init {
        applyTextColor(contentText, presenterParams.getTextColor())
        val drawable: Drawable? = presenterParams.getPlaceholder()
        // Without a placeholder drawable the icon keeps whatever the layout gave it.
        if (drawable != null && bulletIcon != null) {
            bulletIcon.setImageDrawable(drawable)
        }
        applyIconMargin()
    }
}
