/*
 * Drives the role-relation card: relation lists arriving through onDataChanged are shown or
 * hidden, and a flag tells the view whether there are more than maxShowCount. Liking a relation
 * runs clickRelation, then requestRelationLike, then model.upvoteRole. A successful reply flips
 * the relation's flag, steps its count, redraws the row and posts an event tagged with roleType
 * and model.roleTypeId. onRoleEvent replays relation events from outside this identity onto the
 * view. The stored bookId, roleId, isOwner and roleName feed every request, event, tracking call
 * and page launch.
 */
package role.card.presenter

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import app.main.reader.event.RoleLikeEvent
import app.main.reader.net.request.NetCallback
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import app.util4.ClickUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleRelation
import com.telsavo.reader.net.bean.RoleRelationCharacter
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.user.author.works.RoleRelationActivity
import java.util.HashMap

class RoleRelationPresenter(
    iRoleDesRelaModel: RoleStatusApi,
    valbeMexCardParams: PresenterBinding
) : RoleCardPresenter<List<BookRoleRelation>, RoleStatusApi, RoleRelationView>(
    iRoleDesRelaModel,
    valbeMexCardParams
) {

    private val maxShowCount = 3
    private var roleName: String? = null

    /* ************************角色关系点赞状态同步 start**********************************/
    //数据变化时，同步界面
    override fun onDataChanged(data: ValueHolder<List<BookRoleRelation>>?, position: Int) {
        val view = view ?: return
        val relations = data?.value
        if (null != relations && relations.isNotEmpty()) {
            // The flag is true only when the list is longer than maxShowCount: 4 relations give
            // true, 3 give false. Null or empty lists hide the content.
            view.showLoading(relations.size > maxShowCount)
            view.showRelations(relations)
        } else {
            view.hideContent()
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
            return if (this@RoleRelationPresenter.isOwner) { //作者
                isFromAuthor
            } else {
                isFromReader
            }
        }

    /**
     * 设置角色名称
     */
    fun setRoleName(roleName: String?) {
        this.roleName = roleName
    }

    fun onRoleEvent(roleEvent: RoleLikeEvent) {
        // Only relation events reach the view. Events that isRoleEventForMe flags as this
        // identity's are skipped, and the book must match per isSameId; the row is then updated by
        // itemId.
        if (!roleEvent.isRelationEvent) {
            return
        }
        if (roleEvent.isRoleEventForMe) {
            return
        }
        if (!isSameId(bookId, roleEvent.bookId)) {
            return
        }
        view?.updateRelation(roleEvent.itemId, roleEvent.isLike)
    }

    /* ************************角色关系点赞状态同步 end**********************************/

    fun clickRelation(item: BookRoleRelation?, position: Int) {
        // A null item, a negative position or a fast repeat tap does nothing. Tracking runs right
        // after the request is sent, before any reply arrives.
        if (null == item || position <= -1) {
            return
        }
        if (ClickUtils.isFastClick()) {
            return
        }
        //请求点赞
        requestRelationLike(item, position)
        //统计相关
        trackRelationClick(cardParams.getContext(), roleName)
    }

    /**
     * 角色关系点赞统计
     */
    fun trackRelationClick(context: Context?, roleName: String?) {
        if (null == context) {
            return
        }
        // A null roleName becomes the text "null"; click_menu here is "roleDetailRelation", while
        // the mark card sends "roleDetailTag".
        val map = HashMap<String, Any>()
        map["book_id"] = bookId.toString()
        map["role_name"] = roleName.toString()
        map["click_menu"] = "roleDetailRelation"
        EventTracker.trackClick(
            context,
            "roleDianzan",
            "roleDetailOther",
            "button",
            map
        )
    }

    /**
     * 跳转到角色关系界面
     */
    fun openRelationPage() {
        // Taps inside ClickUtils' fast-click window are dropped before the activity starts.
        if (ClickUtils.isFastClick()) {
            return
        }
        RoleRelationActivity.startActivity(cardParams.getContext(), bookId, roleId, roleName)
    }

    /*******************角色关系点赞 begin******************/
    /**
     * 请求角色关系点赞
     */
    fun requestRelationLike(bean: BookRoleRelation, position: Int) {
        // The request asks for the opposite of the current flag. The relation bean changes only
        // after a successful reply, so errors leave its flag and count untouched.
        val originLike = bean.isLike
        val isLike = !originLike
        model.upvoteRole(bookId, roleId, bean.id, isLike, object : NetCallback<ZHResponse<String>>() {
            override fun onError(response: ZHResponse<String>?, code: Int) {
                onRelationResponse(response)
            }

            override fun onSuccess(response: ZHResponse<String>?, code: Int) {
                handleRelationResult(bean, isLike, position, response, this)
            }
        })
    }

    fun onRelationResponse(response: ZHResponse<String>?) {
        val view = view ?: return
        // Falls back to the generic request-error text when the reply is null; with no context as
        // well, showTip shows nothing.
        val msg = response?.message ?: cardParams.getContext()?.getString(R.string.request_error_msg)
        showTip(
            view,
            msg
        )
    }

    fun handleRelationResult(
        data: BookRoleRelation,
        isLike: Boolean,
        position: Int,
        response: ZHResponse<String>?,
        callback: NetCallback<ZHResponse<String>>
    ) {
        // A detached view or a null response ends handling silently. Success updates the row and
        // shows the message, an unauthorized reply goes to login, and any other reply only shows
        // its message.
        val view = view ?: return
        if (null == response) {
            return
        }
        val isSuccess = callback.isSuccess(response)
        if (isSuccess) {
            applyRelationResult(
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

    fun applyRelationResult(
        view: RoleRelationView,
        data: BookRoleRelation,
        isLike: Boolean,
        position: Int
    ) {
        // The bean is updated in place before the row at position is redrawn; computeLikeCount
        // steps upvoteNum in the direction of the new state.
        data.isLike = isLike
        val likeNum = computeLikeCount(
            data.upvoteNum,
            isLike
        )
        data.upvoteNum = likeNum
        // The posted event carries roleType, 2 for an owner and 1 otherwise, and model.roleTypeId,
        // which RoleRelationSourceImpl sets to 2.
        view.showRelationItem(data, position)
        //通知点赞状态变化
        postEvent(
            bookId,
            roleId,
            data.id,
            roleType,
            model.roleTypeId,
            data.isLike
        )
    }

    /*******************角色关系点赞 end******************/

    val likeLabel: String
        get() {
            // Both labels return an empty string when the binding has no context.
            val context = cardParams.getContext() ?: return ""
            return context.getString(R.string.role_case_role_like) ?: ""
        }

    fun formatCharacters(characters: List<RoleRelationCharacter>?): String {
        // The nullable list is handed to the binding's joinRoleNames as it is.
        return cardParams.joinRoleNames(characters)
    }

    val countLabel: String
        get() {
            val context = cardParams.getContext() ?: return ""
            return context.getString(R.string.role_case_relation) ?: ""
        }

    fun getMaxShowCount(): Int {
        return maxShowCount
    }

    fun bindTextStyle(textView: TextView) {
        cardParams.applyRoundBackground(textView)
    }

    fun showTip(view: RoleRelationView, message: String?) {
        // TextUtils.isEmpty treats null as empty, so message is non-null at the !! below.
        if (TextUtils.isEmpty(message)) {
            return
        }
        view.showError(message!!)
    }
}
