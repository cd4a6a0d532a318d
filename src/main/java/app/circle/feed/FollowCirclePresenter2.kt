/*
 * Presents the follow row of the circle feed: it fills the view with followed circles or falls
 * back to an empty state, and routes attention taps. A tap opens the author for one entry, or,
 * when the entry's all flag is set, opens UserAttentionActivity for the logged-in user. Each path
 * that navigates also reports the click through the sensors tracker. The current item is read from
 * the model on every tap, so a tap while the model holds no FollowCircleItemBean does nothing.
 */
package app.circle.feed

import android.os.Bundle
import app.circle.detail.CircleViewParams
import app.util4.ActivityNavigator
import com.telsavo.reader.ui.circle.bean.BaseCircleItemBean
import com.telsavo.reader.ui.circle.bean.FollowCircleBean
import com.telsavo.reader.ui.circle.bean.FollowCircleItemBean
import com.telsavo.reader.ui.friendscircle.activity.UserAttentionActivity

/**
 * 关注视图
 */
class FollowCirclePresenter2(
    model: FollowCirclePresenter,
    circleItemPrams: CircleViewParams
) : BaseCirclePresenter<List<FollowCircleBean>, FollowCirclePresenter, CircleView2>(model, circleItemPrams) {

    override fun bindItem(bean: BaseCircleItemBean<List<FollowCircleBean>>, position: Int) {
        // Empty content gets the same handling as showEmptyState: background type 2, then a view
        // reset.
        val circles = bean.content as MutableList<FollowCircleBean>
        if (circles.size > 0) {
            getView()?.setItems(circles)
            getView()?.updateItem(bean.backgroundType)
        } else {
            getView()?.updateItem(2)
            getView()?.reset()
        }
    }

    override fun showEmptyState(position: Int) {
        getView()?.updateItem(2)
        getView()?.reset()
    }

    /**
     * 跟随全部或特定帖子
     * @param bean
     */
    fun onAttentionClick(bean: FollowCircleBean) {
        val item = getFollowItem() ?: return
        // An all value of 0 targets a single author; any other value opens the user's full
        // attention list.
        if (isAllFlagOff(bean)) {
            //关注帖子
            openAuthor(bean.id)
            getSensors().onFollowClick(item, bean)
        } else {
            val userInfo = getLoginModel().userInfo
            // Without user info the id becomes -1 and the tap returns early, so no tracking event
            // is sent.
            val userId = userInfo?.userId ?: -1
            if (userId == -1) {
                return
            }
            openUserAttention(userId.toLong())
            getSensors().onFollowClick(item, bean)
        }
    }

    /**获取关注item参数*/
    fun getFollowItem(): FollowCircleItemBean? {
        val items = getModel().currentItem
        if (items is FollowCircleItemBean) {
            return items
        }
        return null
    }

    /** * 打开UserAttentionActivity
     * * @param userId 用户ID
     */
    fun openUserAttention(userId: Long) {
        // Does nothing while the presenter has no activity.
        val activity = getActivity() ?: return
        val bundle = Bundle()
        bundle.putLong("userId", userId)
        // These two extras are the only arguments UserAttentionActivity receives from this
        // presenter.
        bundle.putInt("attentionType", 1)
        ActivityNavigator.startActivity(activity, UserAttentionActivity::class.java, bundle)
    }

    /**
     * 判定是否都关注还是取消关注
     * @param bean
     * @return
     */
    fun isAllFlagOff(bean: FollowCircleBean): Boolean {
        return bean.all == 0
    }

    fun release() {
    }
}
