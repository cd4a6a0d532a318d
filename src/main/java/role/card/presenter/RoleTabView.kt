/*
 * Declares a tab page view: titles, fragments, default index, and an empty state.
 */
package role.card.presenter

import android.content.Context
import androidx.fragment.app.Fragment

// 页面 view
interface RoleTabView {

    val context: Context?

    fun setupPages(array: Array<String>, fragmentList: List<Fragment>, default: Int)

    fun showEmpty()

}
