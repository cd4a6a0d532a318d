/*
 * Declares a card view contract: image access, like enabling, icon, selected, visible, checked and
 * text setters, plus a reset.
 */
package role.card.presenter

import android.graphics.drawable.Drawable
import android.widget.ImageView

interface RoleMarkCardView {

    fun getImageView(): ImageView?

    fun setLikeEnabled(enabled: Boolean)

    fun setIcon(icon: Drawable?)

    fun setSelected(selected: Boolean)

    fun setVisible(visible: Boolean)

    fun resetView()

    fun setText(text:String)

    fun setChecked(checked: Boolean)

}
