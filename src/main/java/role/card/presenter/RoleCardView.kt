/*
 * Declares what a role card page offers its presenter: setters for title, subtitle, description,
 * pictures, upvote count and liked state, plus view lookups and clearing.
 */
package role.card.presenter

import android.widget.LinearLayout
import android.widget.TextView
import com.telsavo.reader.net.bean.RolePicture

/**
 * 角色卡片页
 */
interface RoleCardView {
    fun hideLoading()
    fun getContainer(): LinearLayout?
    fun showPictures(pictures: List<RolePicture>?)
    fun setUpvoteCount(text: Int)
    fun getTitleView(): TextView?
    fun setTitle(text: String)
    fun setSubtitle(text: String)
    fun setDescription(description: String)
    fun setLiked(like: Boolean)
    fun clearViews()
}
