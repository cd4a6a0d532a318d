/*
 * Holds and displays the user's editable profile: avatar, nickname, autograph and background, each
 * kept as a text plus audit-status pair. State comes either from a serialized UserHeadInfo in the
 * launching intent or from the server through model.fetchHeadInfo. The fetch callbacks go to
 * handleLoadResponse, handleSubmitResponse or handleUpdateResponse, depending on which action
 * started the request. Loaded data ends up in applyUserInfo, which normalizes the statuses, can
 * push approved values to the model and post a DetailInfoEvent, and then redraws the view.
 * Expired-login and blocked-account responses are handled by shared checks that log out or finish
 * the activity.
 */
package app.author

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.UserHeadInfo
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse

import app.account.session.AccountService
import app.account.session.BaseDataHolder
import app.account.session.EventSink
import app.event.DetailInfoEvent
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils

class PersonalInfoPresenter(
    iPersonalInfoModel: UserHeadModel,
    login: AccountService,
    busModel: EventSink
) : BaseDataHolder<UserHeadModel, LoginPageView>(iPersonalInfoModel) {
    private val loginService: AccountService = login
    private val userInfoUpdater: EventSink = busModel

    /**
     * Cached result of getStatusBarHeight. 0 means not yet looked up, so the next call performs
     * the lookup.
     */
    private var statusBarHeight = 0
    /**
     * Spacing constants in dp, converted by dpToPx when limitTextWidth computes the available
     * width.
     */
    private val leftPadding = 13
    private val rightPadding = 31
    private val endPadding = 20
    private val innerGap = 30

    // Each state pairs a value with its audit status: 0 approved, 1 pending, -1 unset.
    private var avatarState = Pair("", -1)
    private var autographState = Pair("", -1)
    private var nicknameState = Pair("", -1)
    private var backgroundState = Pair("", -1)
    /**
     * Corner radius and stroke width, both in dp, for the drawable built by
     * applyGradientBackground.
     */
    private val cornerRadius = 4
    private val strokeWidth = 0.5f

    /**
     * Logs out and returns true when the response is unauthorized, which tells the caller to stop
     * handling it.
     */
    private fun handleLoginExpired(
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>
    ): Boolean {
        if (callback.isUnauthorized(response)) {
            loginService.logout()
            return true
        }
        return false
    }

    /**
     * Finishes the hosting activity when the callback reports the response as not implemented. It
     * returns true even when no activity exists, so the caller still stops.
     */
    private fun handleBlockedAccount(
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>
    ): Boolean {
        if (callback.isNotImplemented(response)) {
            val activity = view?.activity ?: return true
            activity.finish()
            return true
        }
        return false
    }

    /**
     * Uses the activity when attached, otherwise the model's application. Returns 0 when neither
     * is available, which reduces any padding to nothing.
     */
    private fun dpToPx(dp: Int): Int {
        val context = view?.activity ?: model.getApplication() ?: return 0
        return DisplayUtils.scaleIntToPx(context, dp)
    }

    /**
     * When the attached view's isTokenValid returns true, the fields are reset, the page is
     * closed, a token error toast is shown and no request is sent. With no view attached, the
     * fetch still goes out.
     */
    fun loadUserInfo() {
        val targetView = view
        if (targetView != null && targetView.isTokenValid()) {
            onLoadFailed()
            showToast(getStringById(R.string.comment_login_token_error))
            return
        }
        model.fetchHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onError(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                onLoadFailed()
            }

            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                handleLoadResponse(this, response)
            }
        })
    }

    /**
     * Returns the text only for status 0; a pending (1) or unset (-1) value yields an empty
     * string.
     */
    fun getAutographText(): String {
        val state = autographState
        return if (isApproved(state)) {
            state.first
        } else {
            ""
        }
    }

    fun getNicknameText(): String {
        val state = nicknameState
        return if (isApproved(state)) {
            state.first
        } else {
            ""
        }
    }

    /**
     * Caches the first positive value from DisplayUtils.getScreenWidth. With no activity it
     * returns 0 and caches nothing, so limitTextWidth then does nothing.
     */
    private fun getStatusBarHeight(): Int {
        val cachedHeight = statusBarHeight
        if (cachedHeight > 0) {
            return cachedHeight
        }
        val context = view?.activity ?: return 0
        val height = DisplayUtils.getScreenWidth(context)
        statusBarHeight = height
        return height
    }

    fun getStringById(id: Int): String {
        val context = view?.activity ?: model.getApplication() ?: return ""
        return StringUtils.getString(context, id)
    }

    fun initFromIntent(intent: Intent?) {
        parseUserFromIntent(intent)
        refreshView()
    }

    /**
     * Both branches store status 1, so a local edit shows as pending until the server response
     * replaces it. The refetch uses change type 2 and is skipped when the view's isTokenValid
     * returns true.
     */
    fun onAutographEdited(text: String?) {
        autographState = if (TextUtils.isEmpty(text)) {
            createState("", 1)
        } else {
            createState(text ?: "", 1)
        }
        updateAutographView(autographState)
        val targetView = view
        if (targetView != null && targetView.isTokenValid()) {
            return
        }
        requestUpload(2)
    }

    /**
     * All fields are reset when the intent is missing, the "userBean" extra is missing or null, or
     * anything is thrown while parsing. That includes a cast failure when the extra has another
     * type.
     */
    private fun parseUserFromIntent(intent: Intent?) {
        if (intent == null) {
            resetUserInfo()
            return
        }
        try {
            if (!intent.hasExtra("userBean")) {
                resetUserInfo()
                return
            }
            val user = intent.getSerializableExtra("userBean") as UserHeadInfo?
            if (user == null) {
                resetUserInfo()
                return
            }
            // For each field a non-empty audit value wins and is marked pending (1); otherwise the
            // live value is used with status -1. For example, an audit avatar of "a.jpg" gives
            // ("a.jpg", 1).
            val avatarImg: String
            val avatarState: Int
            if (TextUtils.isEmpty(user.getUserImgAudit())) {
                avatarImg = user.getUserimg() ?: ""
                avatarState = -1
            } else {
                avatarImg = user.getUserImgAudit() ?: ""
                avatarState = 1
            }

            val nickName: String
            val nickState: Int
            if (TextUtils.isEmpty(user.getNickNameAudit())) {
                nickName = user.getNickname() ?: ""
                nickState = -1
            } else {
                nickName = user.getNickNameAudit() ?: ""
                nickState = 1
            }

            val autograph: String
            val autographStatus: Int
            if (TextUtils.isEmpty(user.getAutographAudit())) {
                autograph = user.getAutograph() ?: ""
                autographStatus = -1
            } else {
                autograph = user.getAutographAudit() ?: ""
                autographStatus = 1
            }

            val background: String
            val backgroundState: Int
            if (TextUtils.isEmpty(user.getBackgroundImgAudit())) {
                background = user.getBackgroundImg() ?: ""
                backgroundState = -1
            } else {
                background = user.getBackgroundImgAudit() ?: ""
                backgroundState = 1
            }

            // autoSubmit is false here, so intent data only updates local state and the view,
            // without calling the model or posting an event.
            applyUserInfo(
                avatarImg,
                avatarState,
                nickName,
                nickState,
                autograph,
                autographStatus,
                background,
                backgroundState,
                false
            )
        } catch (e: Throwable) {
            e.printStackTrace()
            resetUserInfo()
        }
    }

    /**
     * Marks the new nickname pending (1) and redraws it. It then refetches with change type 1
     * unless the view's isTokenValid returns true.
     */
    fun onNicknameEdited(text: String?) {
        nicknameState = if (TextUtils.isEmpty(text)) {
            createState("", 1)
        } else {
            createState(text ?: "", 1)
        }
        updateNicknameView(nicknameState)
        submitNickname()
        val targetView = view
        if (targetView != null && targetView.isTokenValid()) {
            return
        }
        requestUpload(1)
    }

    /**
     * Same flow for the avatar with change type 0. A null text is stored as an empty string.
     */
    fun onAvatarChanged(text: String?) {
        avatarState = createState(text ?: "", 1)
        uploadAvatar()
        updateAvatarView(avatarState)
        val targetView = view
        if (targetView != null && targetView.isTokenValid()) {
            return
        }
        requestUpload(0)
    }

    /**
     * Refetches the head info after a local edit. Failures only refresh the view, while a
     * successful body replaces the local state, including the pending values just set.
     */
    private fun requestUpload(changeType: Int) {
        model.fetchHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onError(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                onSubmitDone(changeType)
            }

            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                handleSubmitResponse(changeType, this, response)
            }
        })
    }

    /**
     * Empty text is replaced by the login_not_bind string. Status 1 goes to showPhoneNumber and
     * any other status to showMessage.
     */
    private fun updateAutographView(state: Pair<String, Int>) {
        val text = if (TextUtils.isEmpty(state.first)) {
            getStringById(R.string.login_not_bind)
        } else {
            state.first
        }
        val targetView = view
        if (isPendingAudit(state)) {
            targetView?.showPhoneNumber(text)
        } else {
            targetView?.showMessage(text)
        }
    }

    private fun closePage() {
        val targetView = view
        targetView?.finishPage()
    }

    /**
     * Same split for the nickname: empty text becomes the pay_success string, pending uses
     * showErrorDialog and anything else uses showWarning.
     */
    private fun updateNicknameView(state: Pair<String, Int>) {
        val text = if (TextUtils.isEmpty(state.first)) {
            getStringById(R.string.pay_success)
        } else {
            state.first
        }
        val targetView = view
        if (isPendingAudit(state)) {
            targetView?.showErrorDialog(text)
        } else {
            targetView?.showWarning(text)
        }
    }

    fun refreshView() {
        val targetView = view
        targetView?.onLoginCancel()
    }

    /**
     * Pending avatars go to showLoginError and all other statuses to setPhone. Unlike the text
     * fields, an empty value is passed through unchanged.
     */
    fun updateAvatarView(state: Pair<String, Int>) {
        val targetView = view
        if (isPendingAudit(state)) {
            targetView?.showLoginError(state.first)
        } else {
            targetView?.setPhone(state.first)
        }
    }

    /**
     * Sends the avatar text to model.setNickName only when its status is 0; pending or unset
     * values are not sent.
     */
    private fun uploadAvatar() {
        if (isModified(avatarState.second)) {
            return
        }
        model.setNickName(avatarState.first)
    }

    /**
     * Skips null or GONE views, and views that already have a GradientDrawable background, so
     * repeated calls don't rebuild it. Otherwise it builds a rounded stroked drawable with a 4 dp
     * radius, a 0.5 dp stroke, a colorF4F7FD fill and a color_dddddd stroke. If creation returns
     * null, the background is left as it was.
     */
    fun applyGradientBackground(textView: TextView?) {
        if (textView == null) {
            return
        }
        val targetView: TextView = textView
        if (targetView.getVisibility() == View.GONE) {
            return
        }
        val background = targetView.getBackground()
        if (background != null && background is GradientDrawable) {
            return
        }
        val context = view?.activity ?: model.getApplication() ?: return

        val drawable = ScreenUtils.createRoundedStrokedDrawable(
            dpToPx(cornerRadius),
            ColorDrawableUtils.getColorFromContext(context, R.color.colorF4F7FD),
            DisplayUtils.scaleFloatToPxInt(context, strokeWidth),
            ColorDrawableUtils.getColorFromContext(context, R.color.color_dddddd)
        )
        if (drawable == null) {
            return
        }
        targetView.setBackground(drawable)
    }

    /**
     * The available width starts from the cached value, minus the left label's text width, 13 dp
     * and 30 dp. A visible right view also subtracts its suffix text width and 31 dp; otherwise 20
     * dp is subtracted. Example: a base of 1080 and a left text width of 200, with dpToPx
     * returning 39 and 90, leaves 751. With a visible right view whose suffix is 60 wide and 31 dp
     * as 93, the max width is 598. A non-positive result leaves the view's max width unchanged.
     */
    fun limitTextWidth(
        textView: TextView?,
        leftView: TextView?,
        rightView: TextView?,
        text: String?
    ) {
        if (textView == null) {
            return
        }
        val statusHeight = getStatusBarHeight()
        if (statusHeight <= 0) {
            return
        }

        val leftWidth = measureTextWidth(leftView, text)
        var baseWidth = statusHeight - leftWidth - dpToPx(leftPadding) - dpToPx(innerGap)
        val rightWidth = if (rightView == null || rightView.getVisibility() == View.GONE) {
            dpToPx(endPadding)
        } else {
            baseWidth -= measureTextWidth(rightView, getStringById(R.string.common_suffix_count))
            dpToPx(rightPadding)
        }

        val maxWidth = baseWidth - rightWidth
        if (maxWidth <= 0) {
            return
        }
        textView.setMaxWidth(maxWidth)
    }

    /**
     * Needs non-empty text and an attached view, although the toast itself uses the application
     * context.
     */
    private fun showToast(text: String?) {
        if (text != null && !TextUtils.isEmpty(text)) {
            view ?: return
            ToastUtils.showLongWithAppContext(text)
        }
    }

    /**
     * Clears every field to ("", -1) without model calls or an event, then redraws through
     * applyUserInfo.
     */
    private fun resetUserInfo() {
        applyUserInfo("", -1, "", -1, "", -1, "", -1, false)
    }

    /**
     * Builds a DetailInfoEvent for model.userId. It maps the avatar to subtitle/count, the
     * nickname to summary/rank, the autograph to tag/position and the background to title/level.
     * Any field whose status is neither 0 nor 1 is sent as empty text and -1.
     */
    private fun submitUpdateRequest() {
        val event = DetailInfoEvent(model.userId)
        if (isUnset(avatarState.second)) {
            event.setSubtitle("")
            event.setCount(-1)
        } else {
            event.setSubtitle(avatarState.first)
            event.setCount(avatarState.second)
        }

        if (isUnset(nicknameState.second)) {
            event.setSummary("")
            event.setRank(-1)
        } else {
            event.setSummary(nicknameState.first)
            event.setRank(nicknameState.second)
        }

        if (isUnset(autographState.second)) {
            event.setTag("")
            event.setPosition(-1)
        } else {
            event.setTag(autographState.first)
            event.setPosition(autographState.second)
        }

        if (isUnset(backgroundState.second)) {
            event.setTitle("")
            event.setLevel(-1)
        } else {
            event.setTitle(backgroundState.first)
            event.setLevel(backgroundState.second)
        }

        userInfoUpdater.post(event)
    }

    private fun resetUserInfoState() {
        applyUserInfo("", -1, "", -1, "", -1, "", -1, false)
    }

    /**
     * Copies the server fields, replacing nulls with empty strings, and applies them with
     * autoSubmit on.
     */
    private fun applyUserInfo(response: UserHeadInfoState) {
        val avatarImg = response.userImg ?: ""
        val avatarState = response.userImgAudit
        val nickName = response.nickName ?: ""
        val nickState = response.nickAudit
        val autograph = response.autograph ?: ""
        val autographState = response.autographAudit
        val background = response.backgroundImg ?: ""
        val backgroundState = response.backgroundImgAudit

        applyUserInfo(
            avatarImg,
            avatarState,
            nickName,
            nickState,
            autograph,
            autographState,
            background,
            backgroundState,
            true
        )
    }

    /**
     * Statuses pass through createState, so only 0 and 1 are kept and anything else becomes -1.
     * With autoSubmit, approved nickname and avatar values go to the model and the event is posted
     * before the view is redrawn. The background is stored but not drawn by refreshViews.
     */
    fun applyUserInfo(
        avatarImg: String,
        avatarState: Int,
        nickName: String,
        nickState: Int,
        autograph: String,
        autographState: Int,
        background: String,
        backgroundState: Int,
        autoSubmit: Boolean
    ) {
        this.avatarState = createState(avatarImg, avatarState)
        if (TextUtils.isEmpty(nickName)) {
            this.nicknameState = createState("", nickState)
        } else {
            this.nicknameState = createState(nickName, nickState)
        }
        if (TextUtils.isEmpty(autograph)) {
            this.autographState = createState("", autographState)
        } else {
            this.autographState = createState(autograph, autographState)
        }
        this.backgroundState = createState(background, backgroundState)
        if (autoSubmit) {
            submitNickname()
            uploadAvatar()
            submitUpdateRequest()
        }
        refreshViews()
    }

    /**
     * Example: a server status of 2 or -5 is stored as -1, while 0 and 1 are kept.
     */
    private fun createState(text: String, state: Int): Pair<String, Int> {
        return if (isUnset(state)) {
            Pair(text, -1)
        } else {
            Pair(text, state)
        }
    }

    /**
     * Passes the nickname text to model.setAvatarUrl only when its status is 0.
     */
    private fun submitNickname() {
        val state = nicknameState
        if (isModified(state.second)) {
            return
        }
        model.setAvatarUrl(state.first)
    }

    private fun isApproved(state: Pair<String, Int>): Boolean {
        return state.second == 0
    }

    private fun isPendingAudit(state: Pair<String, Int>): Boolean {
        return state.second == 1
    }

    private fun refreshViews() {
        updateAvatarView(avatarState)
        updateNicknameView(nicknameState)
        updateAutographView(autographState)
    }

    private fun showUpdateFailed(changeType: Int) {
        showToast(getStringById(R.string.login_mobile_cannot_change_binded))
    }

    /**
     * Success is checked before the expired-login and blocked-account checks. A non-success
     * response with an empty message shows the generic failure toast, and one with a non-empty
     * message shows the server message.
     */
    private fun handleUpdateResponse(
        changeType: Int,
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>?
    ) {
        if (response == null) {
            showUpdateFailed(changeType)
            return
        }
        if (callback.isSuccess(response)) {
            val state = response.getResult()
            if (state == null) {
                showUpdateFailed(changeType)
                return
            } else {
                applyUserInfo(state)
                refreshView()
                // Runs after applyUserInfo, so the audit check reads the statuses from the server
                // response.
                showAuditStatus(changeType)
                return
            }
        }
        if (handleLoginExpired(callback, response)) {
            return
        }

        if (handleBlockedAccount(callback, response)) {
            return
        }

        if (TextUtils.isEmpty(response.getMessage())) {
            showUpdateFailed(changeType)
            return
        }

        val message = response.getMessage()
        showToast(message ?: "")
    }

    /**
     * Clears all fields, then asks the view to finish the page.
     */
    private fun onLoadFailed() {
        resetUserInfoState()
        closePage()
    }

    private fun handleLoadResponse(
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>?
    ) {
        // Every failure path except expired login and blocked account resets the fields and shows
        // the error page. Those two are fully handled inside their checks, which is why their branches
        // are empty.
        if (response == null) {
            onLoadFailed()
        } else if (callback.isSuccess(response)) {
            val state = response.getResult()
            if (state == null) {
                onLoadFailed()
            } else {
                applyUserInfo(state)
                refreshView()
            }
        } else if (handleLoginExpired(callback, response)) {
        } else if (handleBlockedAccount(callback, response)) {
        } else {
            val message = response.getMessage()
            showToast(message ?: "")
            onLoadFailed()
        }
    }

    private fun onSubmitDone(changeType: Int) {
        refreshView()
    }

    /**
     * Works like handleUpdateResponse, but every failure ends in refreshView instead of a failure
     * toast, and success does not report the audit status.
     */
    private fun handleSubmitResponse(
        changeType: Int,
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>?
    ) {
        if (response == null) {
            onSubmitDone(changeType)
            return
        }
        if (callback.isSuccess(response)) {
            val state = response.getResult()
            if (state == null) {
                onSubmitDone(changeType)
                return
            } else {
                applyUserInfo(state)
                refreshView()
                return
            }
        }
        if (handleLoginExpired(callback, response)) return

        if (handleBlockedAccount(callback, response)) return

        val message = response.getMessage()
        showToast(message ?: "")
        onSubmitDone(changeType)
    }

    /**
     * Change types 0, 1 and 2 select the avatar, nickname and autograph. Pending shows the
     * login_pay_error toast, approved triggers a view call and unset does nothing. Any other
     * change type is ignored.
     */
    private fun showAuditStatus(changeType: Int) {
        when (changeType) {
            0 -> {
                if (isPendingAudit(avatarState)) {
                    showToast(getStringById(R.string.login_pay_error))
                } else if (isApproved(avatarState)) {
                    val targetView = view
                    targetView?.showVerifyPage()
                }
            }

            1 -> {
                if (isPendingAudit(nicknameState)) {
                    showToast(getStringById(R.string.login_pay_error))
                } else if (isApproved(nicknameState)) {
                    val targetView = view
                    targetView?.navigateToMain()
                }
            }

            2 -> {
                if (isPendingAudit(autographState)) {
                    showToast(getStringById(R.string.login_pay_error))
                } else if (isApproved(autographState)) {
                    val targetView = view
                    targetView?.showProgress()
                }
            }
        }
    }

    /**
     * Example: isUnset(-1) and isUnset(2) are true; isUnset(0) and isUnset(1) are false.
     */
    private fun isUnset(state: Int): Boolean {
        return state != 0 && state != 1
    }

    /**
     * True for every status except 0, so pending (1) and unset values both count.
     */
    private fun isModified(state: Int): Boolean {
        return state != 0
    }

    fun saveAutograph() {
        saveField(2)
    }

    fun saveNickname() {
        saveField(1)
    }

    fun saveAvatar() {
        saveField(0)
    }

    /**
     * Needs an attached view. If isTokenValid returns true, the token error toast is shown and
     * nothing is sent. Transport errors show the generic failure toast.
     */
    private fun saveField(changeType: Int) {
        val targetView = view ?: return
        if (targetView.isTokenValid()) {
            showToast(getStringById(R.string.comment_login_token_error))
            return
        }
        model.fetchHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onError(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                showUpdateFailed(changeType)
            }

            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, index: Int) {
                handleUpdateResponse(changeType, this, response)
            }
        })
    }

    /**
     * Returns 0 for a missing view, empty text or a missing paint, so limitTextWidth then
     * subtracts nothing for that label.
     */
    private fun measureTextWidth(targetView: TextView?, text: String?): Int {
        if (targetView == null) {
            return 0
        }
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        val paint = targetView.getPaint() ?: return 0
        return StringUtils.getTextWidth(text, paint)
    }
}
