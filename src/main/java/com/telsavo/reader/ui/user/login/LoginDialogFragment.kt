/*
 * Shows a one-click phone login confirmation dialog, filled from a pre-verification result passed
 * in through fragment arguments. newInstance packs the masked number, operator, privacy texts and
 * flags into a Bundle. onCreateView hands that Bundle to the presenter, picks one of two layouts
 * by privilegeEnabled, binds views, attaches itself as the presenter's view and fills in content.
 * Clicks are routed through onClick to the presenter, which calls back through the LoginLayoutView
 * methods such as showPasswordPage, onLoginSuccess and setButtonEnabled. On the privilege layout,
 * every size is rescaled from design dp values through imageFitter.
 */
package com.telsavo.reader.ui.user.login

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.fly.verify.pure.entity.PreVerifyResult

import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import app.verify3.IndexListener
import app.login.FavLoadingHelper
import app.login.ImageFitter
import app.author.LoginLayoutView
import app.author.OneClickLoginPresenter
import app.author.PhoneVerifyProvider
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import app.util4.StringUtils
import app.shelf.dialog.LoginTipDialog

/**
 * 一键登录确认弹窗。
 */
class LoginDialogFragment() : BaseDialogFragment(), LoginLayoutView {
    /**
     * Set by newInstance through setIndexListener, or in onAttach from a host context that
     * implements IndexListener; a listener already set is never replaced there.
     */
    private var indexListener: IndexListener? = null
    /**
     * These view fields are filled by bindViews; titleView stays null on the privilege layout, and
     * the ?. calls elsewhere tolerate views a layout lacks.
     */
    private var containerView: View? = null
    private var titleView: TextView? = null
    private var phoneView: TextView? = null
    private var operatorView: TextView? = null
    private var loginView: View? = null
    private var otherLoginView: TextView? = null
    private var dividerView: View? = null
    private var checkButton: Button? = null
    private var privacyView: TextView? = null
    private var closeView: ImageView? = null
    private var loadingView: View? = null
    /**
     * Holds the agreement tip shown by showLoginTip, so it can be closed on a new tip, on confirm,
     * or when the view is destroyed.
     */
    private var loginTipDialog: LoginTipDialog? = null
    /**
     * Holds the state read from the arguments and the needVerify checkbox flag; attached to this
     * fragment in onCreateView and cleared in onDestroy.
     */
    private val presenter = OneClickLoginPresenter(PhoneVerifyProvider())
    /**
     * Supplies fitWidth, fitHeight, scale and scaleValue, which layoutForSize and scaledIntDimen
     * use to convert design values.
     */
    private val imageFitter = ImageFitter(305f, 458f, 20f)

    /**
     * 创建登录弹窗。
     * 该方法负责把手机号、运营商、隐私协议写入 Bundle 参数。
     */
    companion object {
        // The Bundle built here is what onCreateView passes to presenter.initFromBundle, so key
        // names must be kept in step with that reader.
        @JvmStatic
        fun newInstance(
            loginType: Int,
            result: PreVerifyResult,
            privilege: Boolean,
            forumType: Int,
            indexListener: IndexListener?
        ): LoginDialogFragment {
            val fragment = LoginDialogFragment()
            val args = Bundle()
            args.putString("numberValue", result.securityPhone)
            args.putString("operator", result.operator)
            // A missing uiElement gives empty strings rather than nulls for the privacy name, URL
            // and slogan; the slogan is stored under "nickname".
            val privacyName = result.uiElement?.privacyName ?: ""
            val privacyUrl = result.uiElement?.privacyUrl ?: ""
            val nickname = result.uiElement?.slogan ?: ""
            args.putString("nameValue", privacyName)
            args.putString("mUrl", privacyUrl)
            args.putString("nickname", nickname)
            args.putInt("loginType", loginType)
            args.putBoolean("privilege", privilege)
            args.putInt("forumType", forumType)
            fragment.arguments = args
            // The listener is kept in a field, not the Bundle, so a fragment recreated by the
            // framework only gets one back through onAttach.
            fragment.setIndexListener(indexListener)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must run first: privilegeEnabled, and the phone and operator values that bindContent
        // reads, come from the arguments.
        presenter.initFromBundle(arguments)
        val privilegeEnabled = presenter.privilegeEnabled
        val layoutRes = if (privilegeEnabled) {
            R.layout.dialog_login_type
        } else {
            R.layout.dialog_login_free
        }
        val root = createView(layoutRes, 0, container)
        // bindViews has to come before bindContent, which writes into the bound views, and the
        // presenter is attached before bindContent calls into it.
        bindViews(root, privilegeEnabled)
        presenter.attachView(this)
        bindContent(privilegeEnabled)
        return root
    }

    @SuppressLint("PrivateResource")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val dialog = dialog
        if (dialog == null || dialog.window == null) {
            return
        }
        val window = dialog.window
        val lp = window?.attributes
        if (lp != null) {
            lp.gravity = Gravity.CENTER
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            val dialogWindow = dialog.window
            // Assigning the attributes back to the window is what applies the changed gravity and
            // size.
            dialogWindow?.attributes = lp
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreateView so the presenter stops calling back into this
        // fragment.
        presenter.clearView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tip is a separate dialog on the activity, so it is closed together with this
        // fragment's views.
        dismissLoginTip()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fallback for hosts that implement IndexListener themselves, such as after recreation
        // where the field set by newInstance is lost.
        if (context is IndexListener && indexListener == null) {
            indexListener = context
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling finishes the host activity directly, without telling indexListener, unlike
        // the close button path through dismissAndClose.
        activity?.finish()
    }

    /**
     * Login, other-login and close are guarded against fast repeat clicks; the checkbox toggle is
     * not. loadingView is registered in bindViews but has no branch here, so taps on it do
     * nothing.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.tv_login_dialog_other_login -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                presenter.onOtherLoginClicked()
            }

            R.id.btn_cancel -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                presenter.reportClick("close")
                dismissAndClose()
            }

            R.id.btn_check -> {
                // Flips the agreement flag and redraws the checkbox to match.
                presenter.needVerify = !presenter.needVerify
                updateCheckButton()
            }

            R.id.rl_login_dialog_login -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                presenter.reportClick("login")
                presenter.startOneClickVerify()
            }
        }
    }

    /**
     * 对外提供当前弹窗使用的 Context，优先使用宿主 Activity。
     */
    override fun getContext(): Context? {
        // Prefers the host activity and falls back to the base class's mContext once detached.
        return activity ?: mContext
    }

    /**
     * 通知外部监听，并弹出协议确认提示。
     */
    override fun showPasswordPage() {
        // Tells the listener which verify type is involved, then asks the user to accept the
        // agreement through the tip dialog.
        indexListener?.onIndexSelected(presenter.verifyType)
        showLoginTip()
    }

    /**
     * 关闭弹窗并结束当前流程。
     */
    override fun onLoginSuccess() {
        dismissAndClose()
    }

    /**
     * true starts the loading animation and shows the loading overlay; a failure in the helper is
     * logged but the overlay is still made visible. false only hides it.
     */
    override fun setButtonEnabled(enabled: Boolean) {
        if (enabled) {
            try {
                FavLoadingHelper.showFavLoadingIn(mContext, loadingView)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            ScreenUtils.setViewVisibility(loadingView, View.VISIBLE)
        } else {
            ScreenUtils.setViewVisibility(loadingView, View.GONE)
        }
    }

    /**
     * 关闭弹窗并通知外部流程。
     */
    private fun dismissAndClose() {
        // The dialog is dismissed first, then the outer flow is told or the host is finished.
        dismiss()
        notifyDeselectedAndFinish()
    }

    /**
     * 通知外部监听；没有监听时关闭仍然存活的宿主页。
     */
    private fun notifyDeselectedAndFinish() {
        // Precedence: a listener gets onIndexDeselected and the activity is left running;
        // otherwise the attached activity is finished if alive; otherwise mContext is finished
        // when it is a live Activity.
        try {
            val listener = indexListener
            if (listener != null) {
                listener.onIndexDeselected(presenter.verifyType)
                return
            }

            val hostActivity = activity
            if (hostActivity != null) {
                if (ClickUtils.isActivityAlive(hostActivity)) {
                    hostActivity.finish()
                }
                return
            }

            // Reached only when the fragment is no longer attached to an activity.
            val currentContext = mContext
            if (currentContext is Activity && ClickUtils.isActivityAlive(currentContext)) {
                currentContext.finish()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun dismissLoginTip() {
        try {
            // The reference is cleared only when the tip was showing; a tip that is not showing
            // stays referenced.
            if (loginTipDialog != null && loginTipDialog!!.isShowing()) {
                loginTipDialog!!.dismiss()
                loginTipDialog = null
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun bindContent(privilegeEnabled: Boolean) {
        // Falls back to the application instance when the fragment has no context yet.
        val context = mContext?.applicationContext ?: TelsaVoApp.mApp
        // The privilege layout is rescaled; the other layout instead gets a title and, when the
        // presenter returns one, a rounded background.
        if (privilegeEnabled) {
            try {
                layoutForSize(context)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        } else {
            ScreenUtils.setTextSafe(titleView, StringUtils.getString(R.string.login_dialog_title))
            val background = presenter.createRoundedBackground()
            if (background != null) {
                containerView?.background = background
            }
        }
        // Sets the checkbox's first look from presenter.needVerify.
        updateCheckButton()
        ScreenUtils.setTextSafe(phoneView, presenter.phoneNumber)
        ScreenUtils.setTextSafe(operatorView, presenter.operatorName)
        if (context != null) {
            try {
                val privacy = StringUtils.getTrimmedString(context, R.string.login_protocol_privacy) ?: ""
                // LinkMovementMethod lets the clickable spans receive taps, and the transparent
                // highlight color hides the tap highlight.
                privacyView?.movementMethod = LinkMovementMethod.getInstance()
                privacyView?.highlightColor = ColorDrawableUtils.getColorFromContext(context, R.color.transparent)
                privacyView?.text = presenter.buildClickableContent(context, presenter.buildProtocolItems(context), privacy)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        // Reported after the content is bound, once per onCreateView call.
        presenter.reportExposure()
    }

    /**
     * 按图片适配比例重新计算各控件的字号、间距和尺寸。
     */
    private fun layoutForSize(context: Context?) {
        // Skips all rescaling when there is no context or the fitter gives no positive size or
        // scale.
        if (context == null) {
            return
        }
        val fitWidth = imageFitter.fitWidth
        val fitHeight = imageFitter.fitHeight
        val imageScale = imageFitter.scale
        if (fitWidth <= 0 || fitHeight <= 0 || imageScale <= 0f) {
            return
        }

        val leftRightPaddingPx = scaledIntDimen(context, 25)
        // Holds fitWidth minus both side paddings, in the same units as fitWidth, which is later
        // applied as the container's layout width.
        val contentWidthDp = fitWidth - leftRightPaddingPx * 2

        val phoneTextSizePx = scaledFloatDimen(context, 22)
        val phoneTopMarginPx = scaledIntDimen(context, 157)
        phoneView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTextSizePx)
        // The scaled size is set first; fitTextSize then only shrinks it if the number is too
        // wide, trying 21 down to 16 dp (six attempts) from a target of 22.
        fitTextSize(context, TypedValue.COMPLEX_UNIT_PX, phoneView, presenter.phoneNumber ?: "", contentWidthDp, 22, 6)
        setTopMargin(phoneView, phoneTopMarginPx)

        val operatorTextSizePx = scaledFloatDimen(context, 10)
        val operatorTopMarginPx = scaledIntDimen(context, 187)
        operatorView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, operatorTextSizePx)
        // For the operator, a target of 10 and three attempts tries 9, 8 and 7 dp.
        fitTextSize(context, TypedValue.COMPLEX_UNIT_PX, operatorView, presenter.operatorName ?: "", contentWidthDp, 10, 3)
        setTopMargin(operatorView, operatorTopMarginPx)

        val dividerTopMarginPx = scaledIntDimen(context, 217)
        val protocolTextSizePx = scaledFloatDimen(context, 10)
        val protocolTopMarginPx = scaledIntDimen(context, 6)
        privacyView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, protocolTextSizePx)
        setTopMargin(privacyView, protocolTopMarginPx)

        val checkSizePx = scaledIntDimen(context, 26)
        updateLayoutParams(checkButton, null, checkSizePx, checkSizePx)
        setTopMargin(dividerView, dividerTopMarginPx)

        val loginWidthPx = scaledIntDimen(context, 312)
        val loginHeightPx = scaledIntDimen(context, 44)
        val targetLoginWidthPx = scaledIntDimen(context, 242)
        // The scaled 242 dp width is used only when it fits in the content width; loginWidthPx
        // goes into the topMargin slot.
        if (targetLoginWidthPx <= contentWidthDp) {
            updateLayoutParams(loginView, loginWidthPx, targetLoginWidthPx, loginHeightPx)
        } else {
            // A width of -1 makes updateLayoutParams keep the current width while still applying
            // the margin and height.
            updateLayoutParams(loginView, loginWidthPx, -1, loginHeightPx)
        }

        val otherLoginTopMarginPx = scaledIntDimen(context, 372)
        val otherLoginTextSizePx = scaledFloatDimen(context, 12)
        otherLoginView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, otherLoginTextSizePx)
        setTopMargin(otherLoginView, otherLoginTopMarginPx)
        val otherLoginTextWidthPx = presenter.measureTextWidth(otherLoginView?.paint)
        val otherLoginTextHeightPx = DisplayUtils.scaleFloatToPxInt(context, otherLoginTextSizePx + 2)
        // Icon side is the larger of text width and text height minus 2 dp, capped at 8 dp. At
        // density 3 with a larger value of 20 px: 20 - 6 = 14, min(14, 24) = 14 px.
        val iconSidePx = minOf(maxOf(otherLoginTextWidthPx, otherLoginTextHeightPx) - DisplayUtils.scaleIntToPx(context, 2), DisplayUtils.scaleIntToPx(context, 8))
        val iconBounds = Rect()
        iconBounds.set(0, 0, iconSidePx, iconSidePx)
        val iconDrawable = ScreenUtils.getDrawable(context, R.drawable.icon_other_login)
        if (iconDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set first;
            // the icon goes after the text.
            iconDrawable.setBounds(iconBounds.left, iconBounds.top, iconBounds.right, iconBounds.bottom)
            otherLoginView?.setCompoundDrawables(null, null, iconDrawable, null)
        }

        val closeSizePx = scaledIntDimen(context, 35)
        val closeTopMarginPx = scaledIntDimen(context, 423)
        // The close button gets a scaled top margin and a square scaled size.
        updateLayoutParams(closeView, closeTopMarginPx, closeSizePx, closeSizePx)

        // The container is sized to the fitted image size; only the side paddings are replaced,
        // while top and bottom are kept, clamped at zero.
        updateLayoutParams(containerView, null, fitWidth, fitHeight)
        val dialogView = containerView
        if (dialogView != null) {
            val paddingLeft = maxOf(0, leftRightPaddingPx)
            val paddingTop = maxOf(dialogView.paddingTop, 0)
            val paddingRight = maxOf(0, leftRightPaddingPx)
            val paddingBottom = maxOf(dialogView.paddingBottom, 0)
            dialogView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom)
        }
        containerView?.setBackgroundResource(presenter.buttonBackgroundRes)
    }

    private fun scaledIntDimen(context: Context, valueDp: Int): Int {
        // Takes a design dp value, scales it by imageFitter, then converts that to pixels, so the
        // result is in px.
        return DisplayUtils.scaleIntToPx(context, imageFitter.scaleValue(valueDp))
    }

    private fun scaledFloatDimen(context: Context, valueDp: Int): Float {
        // Rounds through the int pixel value so text sizes are whole pixels.
        return scaledIntDimen(context, valueDp).toFloat()
    }

    /**
     * 文本超出可用宽度时逐步缩小字号，最多尝试 maxShrinkDp 次。
     */
    private fun fitTextSize(context: Context?, unit: Int, textView: TextView?, text: String?, maxWidthPx: Int, targetSizeDp: Int, maxShrinkDp: Int) {
        // Nothing happens when no shrink is allowed, the view is missing, the width is not
        // positive, or the text is empty; text that already fits keeps its size.
        if (maxShrinkDp <= 0 || textView == null || maxWidthPx <= 0 || TextUtils.isEmpty(text)) {
            return
        }
        val paint = textView.paint ?: return
        if (StringUtils.getTextWidth(text, paint) <= maxWidthPx) {
            return
        }

        // Steps down one dp per attempt from one below the target, stopping after maxShrinkDp
        // attempts, at 0 dp, or when a candidate converts to 0 px. Candidates are converted
        // without imageFitter's scale.
        var sizeDp = targetSizeDp - 1
        var attempts = maxShrinkDp
        var fittedSizePx: Float? = null
        val originalSizePx = paint.textSize
        while (attempts > 0 && sizeDp > 0) {
            val candidatePx = DisplayUtils.scaleIntToPx(context, sizeDp)
            if (candidatePx <= 0) {
                break
            }
            // The paint is changed directly while measuring, so it must be either committed
            // through setTextSize or restored below.
            paint.textSize = candidatePx.toFloat()
            if (StringUtils.getTextWidth(text, paint) <= maxWidthPx) {
                fittedSizePx = candidatePx.toFloat()
                break
            }
            attempts--
            sizeDp--
        }
        if (fittedSizePx != null && fittedSizePx > 0f) {
            // Callers pass COMPLEX_UNIT_PX, which matches the pixel value found.
            textView.setTextSize(unit, fittedSizePx)
        } else {
            // When no candidate fits, the paint gets back the size set before the search and the
            // text keeps that size.
            paint.textSize = originalSizePx
        }
    }

    fun setIndexListener(indexListener: IndexListener?) {
        this.indexListener = indexListener
    }

    private fun showLoginTip() {
        // Unlike getContext, prefers mContext over the activity; the tip needs a live Activity,
        // otherwise nothing is shown.
        val hostContext = mContext ?: activity ?: return
        if (hostContext !is Activity) {
            return
        }
        if (!ClickUtils.isActivityAlive(hostContext)) {
            return
        }
        val items = presenter.buildProtocolItems(hostContext)
        val protocolTip = StringUtils.getTrimmedString(hostContext, R.string.login_protocol_confirm_tip) ?: ""
        val tipDialog = LoginTipDialog(
            hostContext,
            presenter.buildClickableContent(hostContext, items, protocolTip),
            false,
            object : LoginTipDialog.LoginListener {
                /**
                 * 点击弹层登录时，勾选协议并继续发起一键验证。
                 */
                override fun login() {
                    // Confirming in the tip closes it, marks the agreement as accepted, updates
                    // the checkbox and starts verification again.
                    if (ClickUtils.isFastClick()) {
                        return
                    }
                    dismissLoginTip()
                    presenter.needVerify = true
                    updateCheckButton()
                    presenter.startOneClickVerify()
                }
            }
        )
        // Closes any earlier tip so only one is shown and referenced at a time.
        dismissLoginTip()
        try {
            tipDialog.show()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        // Stored even if show threw, so later dismiss calls can still find it.
        loginTipDialog = tipDialog
    }

    private fun updateCheckButton() {
        // Called after every change to needVerify so the checkbox background matches it.
        if (presenter.needVerify) {
            checkButton?.setBackgroundResource(R.drawable.global_shape_solid_d9274c_radius_8)
        } else {
            checkButton?.setBackgroundResource(R.drawable.global_shape_stroke_line2_ff999999_radius_8)
        }
    }

    /**
     * 绑定布局中的控件并设置点击监听。
     */
    private fun bindViews(rootView: View?, privilegeEnabled: Boolean) {
        // A null root clears every view field, so later ?. calls become no-ops.
        if (rootView == null) {
            containerView = null
            titleView = null
            phoneView = null
            operatorView = null
            loginView = null
            otherLoginView = null
            dividerView = null
            checkButton = null
            privacyView = null
            closeView = null
            loadingView = null
            return
        }
        // The two layouts share the same view ids except the title, which only the free layout
        // binds.
        if (privilegeEnabled) {
            containerView = rootView.findViewById(R.id.ll_login_dialog_root)
            titleView = null
            phoneView = rootView.findViewById(R.id.tv_login_dialog_phone)
            operatorView = rootView.findViewById(R.id.tv_login_dialog_operator)
            loginView = rootView.findViewById(R.id.rl_login_dialog_login)
            otherLoginView = rootView.findViewById(R.id.tv_login_dialog_other_login)
            dividerView = rootView.findViewById(R.id.v_login_dialog_divider)
            checkButton = rootView.findViewById(R.id.btn_check)
            privacyView = rootView.findViewById(R.id.tv_login_dialog_privacy)
            closeView = rootView.findViewById(R.id.btn_cancel)
            loadingView = rootView.findViewById(R.id.layout_loading_container)
        } else {
            containerView = rootView.findViewById(R.id.ll_login_dialog_root)
            titleView = rootView.findViewById(R.id.tv_login_dialog_title)
            phoneView = rootView.findViewById(R.id.tv_login_dialog_phone)
            operatorView = rootView.findViewById(R.id.tv_login_dialog_operator)
            loginView = rootView.findViewById(R.id.rl_login_dialog_login)
            otherLoginView = rootView.findViewById(R.id.tv_login_dialog_other_login)
            dividerView = rootView.findViewById(R.id.v_login_dialog_divider)
            checkButton = rootView.findViewById(R.id.btn_check)
            privacyView = rootView.findViewById(R.id.tv_login_dialog_privacy)
            closeView = rootView.findViewById(R.id.btn_cancel)
            loadingView = rootView.findViewById(R.id.layout_loading_container)
        }
        loginView?.setOnClickListener(this)
        otherLoginView?.setOnClickListener(this)
        checkButton?.setOnClickListener(this)
        closeView?.setOnClickListener(this)
        loadingView?.setOnClickListener(this)
        // The loading overlay starts hidden until setButtonEnabled(true) shows it.
        loadingView?.visibility = View.GONE
    }

    /**
     * 统一更新指定视图的顶部间距。
     */
    private fun setTopMargin(view: View?, topMargin: Int) {
        // Width and height of -1 mean only the margin is applied.
        updateLayoutParams(view, topMargin, -1, -1)
    }

    /**
     * 统一更新 View 的顶部间距和宽高，只有发生变化时才重新设置布局参数。
     */
    private fun updateLayoutParams(view: View?, topMargin: Int?, width: Int, height: Int) {
        // Returns when there is no view or nothing to set; non-positive sizes are left unchanged.
        if (view == null || (topMargin == null && height <= 0 && width <= 0)) {
            return
        }
        val params = view.layoutParams ?: return
        var changed = false
        // The margin is applied only for MarginLayoutParams and counts as a change even when the
        // value is the same.
        if (topMargin != null && params is ViewGroup.MarginLayoutParams) {
            params.topMargin = topMargin
            changed = true
        }
        if (height > 0 && params.height != height) {
            params.height = height
            changed = true
        }
        if (width > 0 && params.width != width) {
            params.width = width
            changed = true
        }
        if (changed) {
            // Assigning the params back makes the view lay out again; skipped when nothing
            // changed.
            view.layoutParams = params
        }
    }
}
