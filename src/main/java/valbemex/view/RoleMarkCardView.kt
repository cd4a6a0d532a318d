/*
 * Drives a card of role marks shown as tags in a FlowTagLayout and acts as the view for a
 * RoleMarkPresenter built from the given binding. Construction sets up the tag layout, title and
 * more tab, binds the presenter, then calls onReset. After that the presenter can push data
 * through showMarks, showEmpty, showError, showMark and setFollowed. After marks are shown, a
 * check delayed by mDelayMillis asks the layout whether the tags overflow its line limit, and only
 * then shows the more tab, hint and icon. Like changes edit the adapter's own mark beans by id and
 * refresh the matching tag.
 */
package valbemex.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.toast.ToastUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.view.FlowTagLayout
import app.wrap.PresenterBinding
import app.wrap.RoleDesMarkAdapter
import role.card.presenter.RoleLikeRequest
import role.card.presenter.RoleMarkPresenter
import role.card.presenter.WorksBaikeView

class RoleMarkCardView(
    bindView: View?,
    valbeMexCardParams: PresenterBinding
) : WorksBaikeView, View.OnClickListener {

    private val mContainer: View? = bindView?.findViewById(R.id.vw_mark_card)

    private val mTitle: TextView? = bindView?.findViewById(R.id.tv_card_title)

    private val mTagLayout: FlowTagLayout? = bindView?.findViewById(R.id.ftl_role_des)

    private val mMarkTab: TextView? = bindView?.findViewById(R.id.tv_mark_more)

    private val mUpCountText: TextView? = bindView?.findViewById(R.id.tv_mark_more_hint)

    private val mMarketIcon: ImageView? = bindView?.findViewById(R.id.iv_mark_more)

    private val mLikeText: TextView? = bindView?.findViewById(R.id.tv_mark_empty)

    private var mAdapter: RoleDesMarkAdapter? = null

    /**
     * Gives the tag layout time to take in the new tags before isOverFlow is read.
     */
    private val mDelayMillis = 100L

    val presenter = RoleMarkPresenter(RoleLikeRequest(), valbeMexCardParams)

    /**
     * The adapter must exist and setView must come before onReset. Otherwise any marks the
     * presenter sends back would hit a null adapter or no view.
     */
    private fun init() {
        mTagLayout?.let { layout ->
            layout.setSupportCanSelect(false)
            // Caps the tag rows; isOverFlow later reports whether the tags went past this limit.
            layout.limitLineCount = presenter.getMaxShowCount()
            mAdapter = RoleDesMarkAdapter(layout, presenter)
            layout.setAdapter(mAdapter)
        }
        mTitle?.setTextColor(presenter.getCardPadding())
        mTitle?.text = presenter.descriptionText
        mMarkTab?.setOnClickListener(this)
        presenter.applyBackground(mContainer)
        presenter.setView(this)
        presenter.onReset()
    }

    init {
        // Runs after the property initializers above, so presenter and mDelayMillis are already
        // set.
        init()
    }


    override fun setFollowed(markId: Long, success: Boolean) {
        updateLikeState(markId, success)
    }

    override fun showMark(bean: RoleMarkBean, showPosition: Int) {
        applyMarkChange(bean, showPosition)
    }

    override fun showError(msg: String) {
        ToastUtils.showLongWithAppContext(msg)
    }

    /**
     * Hides the empty label, gives the adapter its own copy of the list, then starts the delayed
     * overflow check that decides whether the more controls show.
     */
    override fun showMarks(list: List<RoleMarkBean>) {
        mLikeText?.visibility = View.GONE
        mAdapter?.setRoleMarks(list.toMutableList())
        mTagLayout?.visibility = View.VISIBLE
        scheduleShow()
    }

    /**
     * Only the hint is hidden here; the more tab and icon keep whatever visibility they last had.
     */
    override fun showEmpty() {
        mTagLayout?.visibility = View.GONE
        mUpCountText?.visibility = View.GONE
        mLikeText?.let {
            it.text = presenter.likeLabel
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 在标签列表中找到id相同的标签，更新其点赞状态和点赞数，并刷新显示
     *
     * @param markId  标签id
     * @param success 点赞状态
     */
    private fun updateLikeState(markId: Long, success: Boolean) {
        // A null or empty adapter list leaves nothing to update.
        if (mAdapter?.getRoleMarks().isNullOrEmpty()) {
            return
        }
        mAdapter?.getRoleMarks()?.let {
            for (param in it) {
                if (applyLike(param, markId, success)) {
                    return@updateLikeState
                }
            }
        }
    }

    /**
     * 同步标签的点赞变化：列表中是同一对象时直接刷新，否则按id更新
     *
     * @param bookRole
     * @param datePosition
     */
    private fun applyMarkChange(
        bookRole: RoleMarkBean,
        datePosition: Int
    ) {
        // datePosition only bounds-checks against the adapter list; the mark is found by equality,
        // then by id.
        if (datePosition < 0) {
            return
        }
        val likeObj = mAdapter?.getRoleMarks() ?: return
        if (likeObj.isEmpty() || likeObj.size <= datePosition) {
            return
        }
        for (role in likeObj) {
            // A mark equal to the changed one already holds its new state, so it is only redrawn
            // and the count is not recomputed.
            if (role == bookRole) {
                mAdapter?.refreshHolderById(role.id)
                return
            }
            if (applyLike(role, bookRole.id, bookRole.isLike)) {
                return
            }
        }
    }

    /**
     * id相同时更新标签的点赞状态和点赞数
     *
     * @param role
     * @param markId
     * @param success
     * @return 是否找到对应标签
     */
    private fun applyLike(
        role: RoleMarkBean,
        markId: Long,
        success: Boolean
    ): Boolean {
        if (role.id == markId) {
            // Unlike RoleLikeHelper, the like flag is always set here along with the count.
            role.isLike = success
            role.upvoteNum = presenter.computeLikeCount(role.upvoteNum, success)
            mAdapter?.refreshHolderById(markId)
            return true
        }
        return false
    }

    // 延迟检查标签是否超出限制行数
    private fun scheduleShow() {
        // Without a tag layout there is nothing to measure, so the more controls are hidden at
        // once.
        val layout = mTagLayout ?: run {
            setContentVisible(false)
            return
        }
        // The posted check runs after the delay and reads overflow from the layout as it is at
        // that time.
        layout.postDelayed({ notifyTagsShown(this, layout) }, mDelayMillis)
    }

    private fun notifyTagsShown(
        card: RoleMarkCardView,
        layout: FlowTagLayout
    ) {
        val showMore = layout.isOverFlow()
        card.setContentVisible(showMore)
    }

    /**
     * True shows the tab, hint and icon and applies the presenter's text style to the tab; false
     * hides all three.
     */
    fun setContentVisible(showMore: Boolean) {
        if (showMore) {
            mUpCountText?.visibility = View.VISIBLE
            mMarkTab?.visibility = View.VISIBLE
            mMarketIcon?.visibility = View.VISIBLE
            mMarkTab?.let { presenter.bindTextStyle(it) }
        } else {
            mMarkTab?.visibility = View.GONE
            mUpCountText?.visibility = View.GONE
            mMarketIcon?.visibility = View.GONE
        }
    }

    @SensorsDataInstrumented
    override fun onClick(item: View?) {
        // Only the more tab opens the mark page, but every click, even a null view, is still
        // passed to tracking.
        if (item != null && item.id == R.id.tv_mark_more) {
            presenter.openRoleMark()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(item)
    }

}
