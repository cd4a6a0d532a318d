/*
 * Defines the four click callbacks that the circle trackers implement. Each callback receives the
 * clicked list bean, plus the inner bean or click name the event needs.
 */
package app.circle.detail

import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.BasePostItemBean
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.bean.KingKongBean
import com.telsavo.reader.ui.circle.bean.KingKongItemBean
import com.telsavo.reader.ui.circle.bean.LikeFollowItemBean

interface CircleClickListener {
    fun onPostClick(bean: BasePostItemBean, clickName: String)
    /**
     * followCircleBean is the element inside the bean's list that was tapped.
     */
    fun onFollowClick(bean: BaseCircleItemBean<List<FollowCircleBean>>, followCircleBean: FollowCircleBean)
    fun onTopNavClick(bean: KingKongItemBean, kingKongBean: KingKongBean)
    fun onLikeClick(bean: LikeFollowItemBean, clickName: String)
}
