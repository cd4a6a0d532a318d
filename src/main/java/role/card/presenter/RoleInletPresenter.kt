/*
 * Presents the list of roles for a book. A list set as data is cast to BookRoleBean items, and
 * onDataChanged then either hides the section or shows the list and logs it. Clicks open the role
 * detail or the full list, and likes go through the RoleStatusRequester model. A successful reply
 * updates the bean, notifies the view by index and posts a ReaderStatus. That is the kind of event
 * onRoleEvent then applies to the list of a matching book. setBookId must be called first, because
 * every request, screen start and tracking call uses that id, and -1 means unset.
 */
package role.card.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import app.event.ReaderStatus
import app.net.api.SimpleResponseCallback
import app.wrap.PresenterBinding
import valbemex.util.ValueHolder
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookRoleBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.user.author.works.RoleDesActivity
import com.telsavo.reader.ui.user.author.works.RoleListActivity

open class RoleInletPresenter(
    iRoleInletModel: RoleStatusRequester,
    valbeMexCardParams: PresenterBinding
) : BaseRolePresenter<Any?, RoleStatusRequester, RoleBookListView>(
    iRoleInletModel,
    valbeMexCardParams
) {
    /**
     * Converted to pixels in init; cachedHeight keeps -1 as its "not computed" value.
     */
    private val defaultHeightDp = 190
    private var cachedHeight = -1
    private val cornerRadius: Float
    private val strokeColor: Int

    /**
     * Separate from RoleCardPresenter's ids; it stays -1 until setBookId.
     */
    private var bookId: Long = -1L

    /**
     * Turns the dp values into pixels and resolves the stroke color once, for getDefaultHeight and
     * createBackground.
     */
    init {
        cachedHeight = cardParams.dpToPx(defaultHeightDp)
        cornerRadius = cardParams.dpToPxFloat(10)
        strokeColor = ColorDrawableUtils.getColorFromContext(
            cardParams.getContext(), R.color.color_eff2f5
        )
    }

    /**
     * Does nothing here; it is open so subclasses can override it.
     */
    open fun release() {
    }

    /**
     * The holder's value is cast to a list of BookRoleBean. A null or empty list hides the book
     * content, and tracking runs only when a list is shown.
     */
    override fun onDataChanged(holder: ValueHolder<Any?>?, index: Int) {
        val list = holder?.value as List<BookRoleBean>?
        if (list == null || list.size <= 0) {
            getView()?.hideBookContent()
            return
        }
        getView()?.showBooks(list)
        trackRoleListShow(cardParams.getContext())
    }

    /**
     * Has no fast-click guard of its own; openRoleDetail guards before calling it.
     */
    fun openRoleDesc(roleId: Long) {
        RoleDesActivity.startActivity(cardParams.getContext(), bookId, roleId)
    }

    fun openRoleList() {
        if (ClickUtils.isFastClick()) return
        RoleListActivity.startActivity(cardParams.getContext(), bookId)
        trackRoleAllClick(cardParams.getContext())
    }

    fun openRoleDetail(bean: BookRoleBean?) {
        bean ?: return
        if (ClickUtils.isFastClick()) return
        openRoleDesc(bean.id)
        trackRoleClick(cardParams.getContext(), bean.name)
    }

    /**
     * State-zero events are ignored. Other events apply only when this presenter's bookId is set
     * and equals event.startTime, and event.endTime is not -1. Mode zero sets the follow state for
     * that id, while other modes go through updateBookFollow.
     */
    open fun onRoleEvent(
        context: Context?,
        event: ReaderStatus?
    ) {
        if (event == null) return
        if (event.isStateZero()) return
        if (!isInvalidId(bookId) && bookId == event.startTime) {
            if (isInvalidId(event.endTime)) return
            if (!ClickUtils.isContextValid(context)) return
            if (event.isModeZero()) {
                getView()?.setBookFollowed(event.endTime, event.isEnabled)
            } else {
                getView()?.updateBookFollow(event.endTime, event.isEnabled)
            }
        }
    }

    /**
     * Rejects a null bean or any index of -1 or less, so the later view callback always gets a
     * real position.
     */
    fun likeRoleItem(bean: BookRoleBean?, index: Int) {
        if (bean == null || index <= -1) return
        if (ClickUtils.isFastClick()) return
        sendLikeRequest(bean, index)
        trackRoleLike(cardParams.getContext(), bean.name)
    }

    /**
     * The bean's id is sent both as role and as target, and the requested state is the opposite of
     * the bean's current flag.
     */
    fun sendLikeRequest(bean: BookRoleBean, index: Int) {
        val liked = !bean.isLike
        getModel().sendRoleStatus(
            bookId,
            bean.id,
            bean.id,
            liked,
            object : SimpleResponseCallback<ZHResponse<String>>() {
                override fun onSuccess(
                    response: ZHResponse<String>?,
                    code: Int
                ) {
                    handleLikeResult(bean, liked, index, response, this)
                }

                override fun onError(
                    response: ZHResponse<String>?,
                    code: Int
                ) {
                    showLikeError(response)
                }
            })
    }

    /**
     * Falls back from the server message to the add_fail string and then to "", which showMessage
     * then drops.
     */
    private fun showLikeError(response: ZHResponse<String>?) {
        val view = getView() ?: return
        val message =
            response?.message ?: cardParams.getContext()?.getString(R.string.add_fail) ?: ""
        showMessage(view, message)
    }

    /**
     * Same three outcomes as in RoleDesPresenter: apply the state and show the message, clear the
     * session when unauthorized, or only show the message.
     */
    private fun handleLikeResult(
        bean: BookRoleBean,
        liked: Boolean,
        index: Int,
        response: ZHResponse<String>?,
        callback: SimpleResponseCallback<ZHResponse<String>>
    ) {
        val view = getView() ?: return

        if (response == null) return
        if (callback.isSuccess(response)) {
            applyLikeState(view, bean, liked, index)
            showMessage(view, response.message)
        } else if (callback.isUnauthorized(response)) {
            navigateLogin(cardParams.getContext())
        } else {
            showMessage(view, response.message)
        }
    }

    /**
     * The bean is changed in place before the view callback and the post, so both see the new flag
     * and count. The event uses role type 0 and the model's type code.
     */
    open fun applyLikeState(viewPrams: RoleBookListView, bean: BookRoleBean, liked: Boolean, index: Int) {
        bean.isLike = liked
        bean.upvoteNum = computeLikeCount(bean.upvoteNum, liked)
        viewPrams.onBookClick(bean, index)
        postEvent(
            bookId,
            bean.id,
            bean.id,
            0,
            getModel().getRoleTypeCode(),
            bean.isLike
        )
    }

    fun getSpacing(): Int = cardParams.dpToPx(12)

    /**
     * Normally returns the value set in init; it recomputes only while the cache still holds -1.
     */
    fun getDefaultHeight(): Int {
        if (cachedHeight > -1) return cachedHeight
        cachedHeight = cardParams.dpToPx(defaultHeightDp)
        return cachedHeight
    }

    /**
     * Priority is the mark, then shortDesc, then the default string. The elvis fallbacks only
     * satisfy nullability, since isEmpty has already ruled out null.
     */
    fun getRoleDesc(
        bean: BookRoleBean?
    ): String {
        if (bean == null) return getDefaultDesc()
        return if (!TextUtils.isEmpty(bean.mark)) {
            bean.mark ?: ""
        } else if (!TextUtils.isEmpty(bean.shortDesc)) {
            bean.shortDesc ?: ""
        } else {
            getDefaultDesc()
        }
    }

    /**
     * Builds a new drawable on each call from the radius and color resolved in init.
     */
    fun createBackground(): Drawable {
        return ScreenUtils.createRoundedStrokeDrawable(
            cornerRadius,
            strokeColor,
            1,
            strokeColor
        )
    }

    private fun getDefaultDesc(): String =
        cardParams.getContext()?.getString(R.string.role_desc_default) ?: ""

    override fun getLikeDrawable(liked: Boolean): Drawable? {
        return cardParams.getToggleDrawable(liked)
    }

    /**
     * Always sets the rounded stroke background from createBackground, in place of the small
     * drawable the base class uses.
     */
    override fun applyBackground(view: View?) {
        if (view == null) return
        val drawable = createBackground()
        view.background = drawable
    }

    /**
     * The tracking helpers below send bookId as text, so an unset id is logged as "-1". A null
     * role name is logged as "null".
     */
    private fun trackRoleListShow(context: Context?) {
        context ?: return
        val hashMap = HashMap<String, Any?>()
        hashMap["book_id"] = bookId.toString()
        EventTracker.trackView(context, "bookDetailRole", null, hashMap)
    }

    private fun trackRoleAllClick(context: Context?) {
        context ?: return
        val hashMap = HashMap<String, Any?>()
        hashMap["book_id"] = bookId.toString()
        hashMap["click_menu"] = "bookDetailRole"
        EventTracker.trackClick(context, "roleAll", "bookDetail", "button", hashMap)
    }

    private fun trackRoleLike(context: Context?, roleName: String?) {
        context ?: return
        val hashMap = HashMap<String, Any?>()
        hashMap["book_id"] = bookId.toString()
        hashMap["role_name"] = roleName.toString()
        hashMap["click_menu"] = "bookDetailRole"
        EventTracker.trackClick(context, "roleDianzan", "bookDetail", "button", hashMap)
    }

    private fun trackRoleClick(context: Context?, roleName: String?) {
        context ?: return
        val hashMap = HashMap<String, Any?>()
        hashMap["book_id"] = bookId.toString()
        hashMap["role_name"] = roleName.toString()
        hashMap["click_menu"] = "bookDetailRole"
        EventTracker.trackClick(context, "role", "bookDetail", "button", hashMap)
    }

    fun setBookId(bookId: Long) {
        this.bookId = bookId
    }

    /**
     * TextUtils.isEmpty covers null, so the non-null assertion only meets non-empty text.
     */
    fun showMessage(view: RoleBookListView, message: String?) {
        if (TextUtils.isEmpty(message)) return
        view.showBookError(message!!)
    }
}
