/*
 * Drives the role-mark card: a list pushed through onDataChanged becomes either the mark list or
 * the empty state on the view. A like click runs clickLike, then requestLike, then
 * model.likeRelation. On a successful reply, applyLikeResult flips the bean's flag, steps its
 * count, redraws that row and posts an event. onRoleEvent replays mark events from outside this
 * identity onto the view. bookId, roleId, isOwner and roleName should be set first, because
 * requests, events, tracking and navigation all read them.
 */
package role.card.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.widget.TextView
import app.main.reader.event.RoleLikeEvent
import app.main.reader.net.request.NetCallback
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RoleMarkBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.user.author.works.RoleMarkActivity
import java.util.HashMap

class RoleMarkPresenter(
    iRoleDesMarkModel: RoleRelationLikeApi,
    valbeMexCardParams: PresenterBinding
) : RoleCardPresenter<List<RoleMarkBean>, RoleRelationLikeApi, WorksBaikeView>(
    iRoleDesMarkModel,
    valbeMexCardParams
) {
    /**
     * Icon edge in dp, 16.5, which is converted once by floatDpToPx into mIconWidthHeight.
     */
    private val IMAGE_PART_HEIGHT_DP = 16f + 0.5f
    private val MAX_TEXT_LENGTH: Int = 70
    private val TEXT_SIZE_DIMENS: Int = 14
    private val TEXT_HINT_SIZE_DIMENS: Int = 13

    private val maxShowCount = 3

    /**
     * Resolved once at construction from the binding's context; likeIcon passes it as both colour
     * arguments.
     */
    private val colorRes: Int = ColorDrawableUtils.getColorFromContext(
        cardParams.getContext(),
        R.color.zhskColorTextNormal
    )
    private val mIconWidthHeight = cardParams.floatDpToPx(IMAGE_PART_HEIGHT_DP)
    private var roleName: String? = null

    init {
        cardParams.dpToPxFloat(MAX_TEXT_LENGTH)
        cardParams.dpToPxFloat(TEXT_SIZE_DIMENS)
        cardParams.dpToPxFloat(TEXT_HINT_SIZE_DIMENS)
    }


    /* ************************角色Like状态同步 start**********************************/

    //数据变化时，同步界面
    override fun onDataChanged(data: ValueHolder<List<RoleMarkBean>>?, position: Int) {
        val view = view ?: return
        val marks = data?.value
        // Nothing is drawn while no view is attached; a null holder, a null value or an empty list
        // all lead to showEmpty.
        if (null != marks && marks.isNotEmpty()) {
            view.showMarks(marks)
        } else {
            view.showEmpty()
        }
    }


    fun onReset() {}

    /**
     * 事件是否来自当前身份（作者/读者）
     */
    val RoleLikeEvent.isRoleEventForMe: Boolean
        get() {
            // An owner treats author-originated events as its own, and every other viewer treats
            // reader-originated ones as its own.
            return if (this@RoleMarkPresenter.isOwner) {
                //作者
                isFromAuthor
            } else {
                //读者
                isFromReader
            }
        }

    /**
     * 设置角色名称
     */
    fun setRoleName(roleName: String?) {
        this.roleName = roleName
    }

    /**
     * Only mark events reach the view. Events that isRoleEventForMe flags as this identity's are
     * skipped, and the book must match per isSameId; the row is then found by itemId.
     */
    fun onRoleEvent(roleEvent: RoleLikeEvent) {
        if (!roleEvent.isMarkEvent) {
            return
        }
        if (roleEvent.isRoleEventForMe) {
            return
        }
        if (!isSameId(bookId, roleEvent.bookId)) {
            return
        }
        view?.setFollowed(roleEvent.itemId, roleEvent.isLike)
    }

    /* ************************角色Like状态同步 end**********************************/

    fun clickLike(item: RoleMarkBean?, position: Int) {
        // A null item, a negative position or a fast repeat tap does nothing. Tracking runs right
        // after the request is sent, before any reply arrives.
        if (null == item || position <= -1) {
            return
        }
        if (ClickUtils.isFastClick()) {
            return
        }
        //请求点赞
        requestLike(item, position)
        //统计相关
        trackLikeClick(cardParams.getContext(), roleName)
    }

    /**
     * 点赞统计
     */
    fun trackLikeClick(context: Context?, roleName: String?) {
        if (null == context) {
            return
        }
        // A null roleName is written as the text "null", since toString is called on the nullable
        // value.
        val map = HashMap<String, Any>()
        map["book_id"] = bookId.toString()
        map["role_name"] = roleName.toString()
        map["click_menu"] = "roleDetailTag"
        EventTracker.trackClick(
            context,
            "roleDianzan",
            "roleDetailOther",
            "button",
            map
        )
    }

    /**
     * 查看全部角色标记
     */
    fun openRoleMark() {
        // Taps inside ClickUtils' fast-click window are dropped before the activity starts.
        if (ClickUtils.isFastClick()) {
            return
        }
        RoleMarkActivity.startActivity(cardParams.getContext(), bookId, roleId, roleName)
    }

    fun bindTextStyle(textView: TextView) {
        cardParams.applyRoundBackground(textView)
    }


    /**
     * 请求点赞
     */
    fun requestLike(bean: RoleMarkBean, position: Int) {
        // The request asks for the opposite of the current flag (false sends true). The bean
        // itself changes only after a successful reply, so a failed call leaves it as it was.
        val originLike = bean.isLike
        val isLike = !originLike
        model.likeRelation(bookId, roleId, bean.id, isLike, object : NetCallback<ZHResponse<String>>() {
            override fun onError(response: ZHResponse<String>?, code: Int) {
                onLikeResponse(response)
            }

            override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                handleLikeResult(bean, isLike, position, response, this)
            }
        })
    }

    fun handleLikeResult(
        data: RoleMarkBean,
        isLike: Boolean,
        position: Int,
        response: ZHResponse<String>?,
        callback: NetCallback<ZHResponse<String>>
    ) {
        // A detached view or a null response ends handling silently. Success updates the row and
        // then shows the server message, an unauthorized reply goes to login, and any other reply
        // only shows its message.
        val view = view ?: return
        if (null == response) {
            return
        }
        val isSuccess = callback.isSuccess(response)
        if (isSuccess) {
            //更新
            applyLikeResult(
                view,
                data,
                isLike,
                position
            )
            showTip(
                view,
                response.message
            )
        } else if (callback.isUnauthorized(response)) {
            navigateLogin(cardParams.getContext())
        } else {
            showTip(
                view,
                response.message
            )
        }
    }

    fun applyLikeResult(
        view: WorksBaikeView,
        data: RoleMarkBean,
        isLike: Boolean,
        position: Int
    ) {
        // The bean is updated in place; computeLikeCount steps upvoteNum in the direction of the
        // new state.
        data.isLike = isLike
        val likeNum = computeLikeCount(
            data.upvoteNum,
            isLike
        )
        data.upvoteNum = likeNum
        // After redrawing, the change is posted with roleType and model.type so other listeners
        // can pick up the new like state.
        view.showMark(data, position)
        //通知点赞状态变化
        postEvent(
            bookId,
            this.roleId,
            data.id,
            roleType,
            model.type,
            data.isLike
        )
    }

    /**
     * Builds a new drawable on every read, sized mIconWidthHeight, with colorRes as both colours
     * and 1 passed between them.
     */
    val likeIcon: Drawable?
        get() {
            return ScreenUtils.createDrawable(
                mIconWidthHeight,
                colorRes,
                1,
                colorRes
            )
        }

    fun onLikeResponse(response: ZHResponse<String>?) {
        val view = view ?: return
        // Uses the reply's message and falls back to the generic request-error text when the reply
        // is null; without a context both may be null, and showTip then shows nothing.
        val msg = response?.message ?: cardParams.getContext()?.getString(R.string.request_error_msg)
        showTip(
            view,
            msg
        )
    }

    fun formatCount2(count: Long): String {
        // Zero and negative counts give an empty string; for example, 0 shows no number while 12
        // goes through formatCount.
        return if (count <= 0) "" else formatCount(count)
    }

    fun getMaxShowCount(): Int {
        return maxShowCount
    }

    val likeLabel: String
        get() {
            // Both labels fall back to an empty string when the binding has no context.
            val context = cardParams.getContext() ?: return ""
            return context.getString(R.string.role_case_like) ?: ""
        }

    val descriptionText: String
        get() {
            val context = cardParams.getContext() ?: return ""
            // The two string resources are joined with no separator.
            return context.getString(R.string.role_mark_descri) + context.getString(R.string.role_mark_script)
        }

    fun showTip(view: WorksBaikeView, message: String?) {
        // TextUtils.isEmpty treats null as empty, so message is non-null at the !! below.
        if (TextUtils.isEmpty(message)) {
            return
        }
        view.showError(message!!)
    }

}
