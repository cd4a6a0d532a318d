/*
 * Declares the view calls for a role's description, title, like count and icons.
 */
package role.card.presenter

import android.graphics.drawable.Drawable

interface RoleInfoView2 {

    fun setDesc(desc: String)

    fun setTitle(title: String)

    fun setLikeCount(count: String)

    fun setIcon(drawable: Drawable?, index: Int)

}
