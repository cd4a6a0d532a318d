/*
 * Drives the personal home page: it requests the user's head info through the model, applies audit
 * outcomes to the model and the view, and styles and positions header views. Two request paths
 * share model.fetchUserHeadInfo. requestUserInfo (type 0 from loadUserInfo, type 1 from
 * refreshUserInfo) reports results through handleResponse. submitNickname reports through
 * handleResponseWithMessage, which uses the submitted text as its toast message. Both paths stop
 * when the view says login is required, log out on an unauthorized response, and fall back to a
 * default error string. Pixel sizes come from the dp fields below, using the view's context or
 * else the model's application.
 */
package app.circle.presenter

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.account.session.AccountService
import app.account.session.BaseDataHolder
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.net.bean.UserHeadInfoState
import com.telsavo.reader.net.response.ZHResponse

/**
 * 个人主页面业务层实现
 */
class PersonalHomePresenter(
    iPersonalHomePageModel: UserInfoEditor,
    private val loginProvider: AccountService
) : BaseDataHolder<UserInfoEditor, ChatCallbacks>(iPersonalHomePageModel) {


    /**
     * Zero means not measured yet; getScreenWidth stores the first positive width here and reuses
     * it afterwards.
     */
    private var cachedScreenWidth = 0
    /**
     * This and the other dp fields go through dimenToPx, which returns 0 when no context is
     * available, so every derived size is then 0.
     */
    private val cornerRadiusDp = 4

    private val strokeWidthDp = 0.5f

    private val rowHeightDp = 63

    private val badgeOffsetX = 15

    private val labelPaddingDp = 9

    private val labelGapDp = 5

    private val labelMarginDp = 10

    /**
     * Request type 1 makes applyImageAuditResult report on the background image instead of the
     * avatar.
     */
    fun refreshUserInfo() {
        requestUserInfo(1)
    }

    private fun applyAvatarBackground(avatarView: View) {
        val current = avatarView.background
        // An existing GradientDrawable is treated as already styled, so repeated calls keep the
        // current background and build nothing new.
        if (current is GradientDrawable) {
            return
        }
        // With neither a view context nor an application, the avatar keeps its current background.
        val context = view?.getContext() ?: model.getApplication() ?: return
        val drawable = ScreenUtils.createGradientDrawable(
            dimenToPx(cornerRadiusDp),
            ColorDrawableUtils.getColorFromContext(context, R.color.white),
            DisplayUtils.scaleFloatToPxInt(context, strokeWidthDp),
            ColorDrawableUtils.getColorFromContext(context, R.color.white)
        ) ?: return
        avatarView.background = drawable
    }

    fun applyLabelBackgrounds(avatarView: View?, labelView: TextView?) {
        if (avatarView == null || labelView == null) {
            return
        }
        // A hidden avatar also skips styling the label.
        if (avatarView.visibility == View.GONE) {
            return
        }
        applyAvatarBackground(avatarView)
        applyTextBackground(labelView)
    }

    private fun applyTextBackground(textView: TextView) {
        val current = textView.background
        if (current is GradientDrawable) {
            return
        }
        // Same fallback as applyAvatarBackground, but the fill and stroke colors come from raw
        // resource ids.
        val context = view?.getContext() ?: model.getApplication() ?: return
        val drawable = ScreenUtils.createGradientDrawable(
            dimenToPx(cornerRadiusDp),
            ColorDrawableUtils.getColorFromContext(context, 2131100552),
            DisplayUtils.scaleFloatToPxInt(context, strokeWidthDp),
            ColorDrawableUtils.getColorFromContext(context, 2131100227)
        ) ?: return
        textView.background = drawable
    }

    fun positionLabel(badgeView: View?, labelView: TextView?) {
        if (badgeView == null || labelView == null) {
            return
        }
        // The width serves only as a readiness check: 0 (no view context yet) leaves the badge
        // untouched.
        val screenWidth = getScreenWidth()
        if (screenWidth <= 0) {
            return
        }
        val labelText = getStringById(2131822306)
        var textWidth = measureTextWidth(labelView, labelText)
        // The label's padding is counted as part of its width before the label is centred against
        // the row height.
        textWidth += dimenToPx(labelPaddingDp)
        val rowHeightPx = dimenToPx(rowHeightDp)
        // The badge's end margin is shifted by half the difference between label width and row
        // height. Example, if dimenToPx gives 2 px per dp: base 30, row 126, label 146 gives 30 −
        // 10 = 20; label 106 gives 30 + 10 = 40.
        val horizontalOffset = if (textWidth > rowHeightPx) {
            dimenToPx(badgeOffsetX) - StringUtils.roundToInt((textWidth - rowHeightPx) / 2.0f)
        } else {
            dimenToPx(badgeOffsetX) + StringUtils.roundToInt((rowHeightPx - textWidth) / 2.0f)
        }
        val paint = labelView.paint
        // Kotlin reads this as rowHeightPx minus the whole if-expression. In the paint branch only
        // the gap is halved. Example at 2 px per dp: font height 24 plus 10/2 gives 29, so the top
        // margin is 126 − 29 = 97.
        val verticalOffset = rowHeightPx - if (paint != null) {
            StringUtils.roundToInt(StringUtils.getFontHeight(paint) + dimenToPx(
                labelGapDp
            ) / 2.0f)
        } else {
            StringUtils.roundToInt((dimenToPx(labelMarginDp) + dimenToPx(labelGapDp)) / 2.0f)
        }

        // Only a RelativeLayout parent gets the margins; any other params type leaves the badge as
        // it is. Negative offsets are clamped to 0.
        val params = badgeView.layoutParams as? RelativeLayout.LayoutParams ?: return
        params.marginEnd = Math.max(0, horizontalOffset)
        params.topMargin = Math.max(0, verticalOffset)
        badgeView.layoutParams = params
    }

    private fun showToast(message: String?) {
        // Empty messages are dropped, as are messages that arrive after the view has detached
        // (view is null).
        if (message == null || TextUtils.isEmpty(message) || view == null) {
            return
        }
        ToastUtils.showLongWithAppContext(message)
    }

    /**
     * Only audit code 0 copies the new nickname or avatar into the model; null values become empty
     * strings.
     */
    private fun applyNickAndImageAudit(state: UserHeadInfoState) {
        if (isAuditPassed(state.nickAudit)) {
            model.updateNickName(state.nickName ?: "")
        }
        if (isAuditPassed(state.userImgAudit)) {
            model.updateAvatar(state.userImg ?: "")
        }
    }

    /**
     * Each of the four fields is reported on its own. Rejected (1) passes true and passed (0)
     * passes false. Any other code reports nothing for that field.
     */
    private fun applyAuditResults(state: UserHeadInfoState) {
        when {
            isAuditRejected(state.userImgAudit) -> {
                view?.showLikeResult(state.userImg ?: "", true)
            }
            isAuditPassed(state.userImgAudit) -> {
                view?.showLikeResult(state.userImg ?: "", false)
            }
        }
        when {
            isAuditRejected(state.nickAudit) -> {
                view?.showReportResult(state.nickName ?: "", true)
            }
            isAuditPassed(state.nickAudit) -> {
                view?.showReportResult(state.nickName ?: "", false)
            }
        }
        when {
            isAuditRejected(state.autographAudit) -> {
                view?.showCommentResult(state.autograph ?: "", true)
            }
            isAuditPassed(state.autographAudit) -> {
                view?.showCommentResult(state.autograph ?: "", false)
            }
        }
        when {
            isAuditRejected(state.backgroundImgAudit) -> {
                view?.showFollowResult(state.backgroundImg ?: "", true)
            }
            isAuditPassed(state.backgroundImgAudit) -> {
                view?.showFollowResult(state.backgroundImg ?: "", false)
            }
        }
    }

    /**
     * Audit codes: 1 means rejected and 0 means passed; other values fall into neither helper.
     */
    fun isAuditRejected(audit: Int): Boolean {
        return audit == 1
    }

    fun isAuditPassed(audit: Int): Boolean {
        return audit == 0
    }

    private fun showDefaultError() {
        showToast(getStringById(2131822307))
    }

    private fun handleResponse(
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>?,
        requestType: Int
    ) {
        // Checks run in order: null response, then success, then unauthorized, then the server
        // message, then the default error.
        if (response == null) {
            showDefaultError()
            return
        }
        if (callback.isSuccess(response)) {
            val state = response.result
            // A successful response with no result is handled like a failure.
            if (state == null) {
                showDefaultError()
                return
            }
            applyNickAndImageAudit(state)
            applyAuditResults(state)
            applyImageAuditResult(state, requestType)
            return
        }
        if (callback.isUnauthorized(response)) {
            // An unauthorized response logs the user out and shows no toast.
            loginProvider.logout()
            return
        }
        if (TextUtils.isEmpty(response.message)) {
            showDefaultError()
            return
        }
        showToast(response.message ?: "")
    }

    private fun applyImageAuditResult(state: UserHeadInfoState, requestType: Int) {
        // Type 0 reports the avatar and type 1 the background. A rejection shows a fixed string, a
        // pass hands the image URL to the view, and other types do nothing.
        when (requestType) {
            0 -> {
                val audit = state.userImgAudit
                when {
                    isAuditRejected(audit) -> showToast(getStringById(2131822305))
                    isAuditPassed(audit) -> view?.showWarning(state.userImg ?: "")
                }
            }
            1 -> {
                val audit = state.backgroundImgAudit
                when {
                    isAuditRejected(audit) -> showToast(getStringById(2131822305))
                    isAuditPassed(audit) -> view?.showErrorToast(state.backgroundImg ?: "")
                }
            }
        }
    }

    private fun handleFailure(requestType: Int, message: String?) {
        // Shows the given message when it is non-empty; otherwise shows the default error string.
        if (!TextUtils.isEmpty(message)) {
            showToast(message)
            return
        }
        showDefaultError()
    }

    private fun handleResponseWithMessage(
        requestType: Int,
        callback: SimpleResponseCallback<ZHResponse<UserHeadInfoState>>,
        response: ZHResponse<UserHeadInfoState>?,
        message: String?
    ) {
        // Same order as handleResponse, but the caller's message takes priority. The server's
        // message is shown only when it is non-empty and the caller's message is empty.
        if (response == null) {
            handleFailure(requestType, message)
            return
        }
        if (callback.isSuccess(response)) {
            val state = response.result
            if (state == null) {
                handleFailure(requestType, message)
                return
            }
            applyNickAndImageAudit(state)
            applyAuditResults(state)
            applyBackgroundAuditResult(state, requestType, message)
            return
        }
        if (callback.isUnauthorized(response)) {
            loginProvider.logout()
            return
        }
        if (TextUtils.isEmpty(response.message)) {
            handleFailure(requestType, message)
            return
        }
        if (!TextUtils.isEmpty(message)) {
            showToast(message)
            return
        }
        showToast(response.message ?: "")
    }

    private fun applyBackgroundAuditResult(
        state: UserHeadInfoState,
        requestType: Int,
        message: String?
    ) {
        // Only type 1 reacts. Either audit outcome shows the caller's message when it is
        // non-empty; any other code shows nothing.
        if (requestType != 1) {
            return
        }
        val audit = state.backgroundImgAudit
        when {
            isAuditRejected(audit) -> if (!TextUtils.isEmpty(message)) {
                showToast(message)
            }
            isAuditPassed(audit) -> if (!TextUtils.isEmpty(message)) {
                showToast(message)
            }
        }
    }

    private fun requestUserInfo(requestType: Int) {
        // No request is made while the view reports that login is required.
        if (view?.isLoginRequired() == true) {
            return
        }
        model.fetchUserHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            // Transport errors ignore the response body and always show the default error.
            override fun onError(response: ZHResponse<UserHeadInfoState>?, code: Int) {
                showDefaultError()
            }

            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, code: Int) {
                handleResponse(this, response, requestType)
            }
        })
    }

    fun loadUserInfo() {
        requestUserInfo(0)
    }

    /**
     * Returns 0 when there is no view, the text is empty, or the view has no paint.
     */
    private fun measureTextWidth(textView: TextView?, text: String?): Int {
        if (textView == null) {
            return 0
        }
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        val paint = textView.paint ?: return 0
        return StringUtils.getTextWidth(text, paint)
    }

    private fun dimenToPx(dp: Int): Int {
        val context = view?.getContext() ?: model.getApplication() ?: return 0
        return DisplayUtils.scaleIntToPx(context, dp)
    }

    /**
     * Only a positive width is cached. Unlike dimenToPx, there is no application fallback, so the
     * width is 0 until a view is attached.
     */
    private fun getScreenWidth(): Int {
        if (cachedScreenWidth > 0) {
            return cachedScreenWidth
        }
        val context = view?.getContext() ?: return 0
        cachedScreenWidth = DisplayUtils.getScreenWidth(context)
        return cachedScreenWidth
    }

    private fun getStringById(resId: Int): String {
        // Returns an empty string without a context, and showToast then suppresses it.
        val context = view?.getContext() ?: model.getApplication() ?: return ""
        return StringUtils.getTrimmedString(context, resId)
    }

    fun isFollowed(userId: Long?): Boolean {
        // A null id gives false; otherwise the model decides through isCurrentUser.
        userId ?: return false
        return model.isCurrentUser(userId)
    }

    fun submitNickname(nickname: String) {
        if (view?.isLoginRequired() == true) {
            return
        }
        // Field type 1 sends the result through applyBackgroundAuditResult, which toasts the
        // submitted nickname on either audit outcome.
        submitTextField(1, nickname)
    }

    private fun submitTextField(fieldType: Int, value: String) {
        // The submitted value travels as the message on both callbacks, so it is also the toast
        // text when the request fails.
        model.fetchUserHeadInfo(object : SimpleResponseCallback<ZHResponse<UserHeadInfoState>>() {
            override fun onError(response: ZHResponse<UserHeadInfoState>?, code: Int) {
                handleFailure(fieldType, value)
            }

            override fun onSuccess(response: ZHResponse<UserHeadInfoState>?, code: Int) {
                handleResponseWithMessage(fieldType, this, response, value)
            }
        })
    }

}
