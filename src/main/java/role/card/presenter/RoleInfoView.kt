package role.card.presenter

import android.graphics.drawable.Drawable

/**
 * <pre>
 *     Description: 角色信息
 * </pre>
 */
interface RoleInfoView {

    /**
     * 显示角色头像
     * @param iconUrl 角色头像
     */
    fun showIcon(iconUrl: Drawable?, iconOverlayRes: Int)

    /**
     * 显示角色名称
     */
    fun showName(name: String?)

    /**
     * 显示角色描述
     */
    fun showDescription(description: String?)
}
