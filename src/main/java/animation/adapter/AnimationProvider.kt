/*
 * Supplies an adapter animation helper, by default one built around the given quick adapter.
 */
package animation.adapter

import com.chad.library.adapter.base.BaseQuickAdapter

import animation.adapter.helper.AdapterAnimationHelper

interface AnimationProvider {
    fun create(baseQuickAdapter: BaseQuickAdapter<*, *>): AdapterAnimationHelper {
        return AdapterAnimationHelper(baseQuickAdapter)
    }
}
