/*
 * Declares a role detail view contract: title and subtitle text views, plus setters for the name,
 * like text, icon, color and description.
 */
package role.card.presenter

import android.graphics.drawable.Drawable
import android.widget.TextView

interface RoleDetailView {

    val titleView:TextView

    val subtitleView:TextView

    fun setTitle(text:String)

    fun setSubtitle(text:String)

    fun setNameText(name:String)

    fun setLikeText(text:String)

    fun setLikeIcon(icon:Drawable?, resId:Int)

    fun setLikeColor(resId: Int)

    fun setDescText(text: String)

}
