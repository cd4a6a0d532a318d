/*
 * Base presenter for the one-click login screen, built on BaseDataHolder, which supplies the model
 * and the attached view it calls throughout. initFromBundle loads launch options first, and
 * startOneClickVerify then runs the carrier check through the model. A check that yields a
 * non-empty token goes to the subclass's onVerifyComplete. A missing token or an error goes to
 * onVerifyFailure, which falls back to dispatchLogin: password login, the privilege dialog, or the
 * bind-phone page. It also builds the clickable protocol text and rounded background for the
 * layout, and it reports click and exposure events tagged with the same type and page rules.
 */
package app.author

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import app.account.session.BaseDataHolder
import app.constant.ApiUrls
import app.privilege.dialog.PrivilegeHelper
import app.reading.block.ChapterBlockPolicy
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ReadActivityManager
import app.util4.ScreenUtils
import app.util4.StringUtils
import app.toast.ToastUtils
import analytics.events.EventTracker
import app.verify3.ParsedUrl
import app.login.LoginHelper
import cn.fly.verify.common.callback.OperationCallback
import cn.fly.verify.common.exception.VerifyException
import cn.fly.verify.pure.entity.VerifyResult
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView
import com.telsavo.reader.ui.user.login.BindMobileNumbersActivity
import com.telsavo.reader.webapi.BaseWebView

/**
 * 一次性登录基类Presenter.
 */
abstract class OneClickBasePresenter constructor(
    oneClickVerifyView: LoginVerifyHost,
    /**
     * 验证类型
     */
    val verifyType:Int,
) : BaseDataHolder<LoginVerifyHost, LoginLayoutView>(oneClickVerifyView) {
    /**
     * 电话号码
     */
    var phoneNumber: String? = null

    /**
     * 是否发起一键登录校验
     */
    var needVerify = false

    /**
     * 运营商
     */
    var operatorName: String? = null

    /**
     * 用户协议名称
     */
    var productName: String? = null

    /**
     * 用户协议链接
     */
    var detailUrl: String? = null

    /**
     * 昵称
     */
    var nickname: String? = null

    /**
     * Read from the bundle; when the verify type is allowed, dispatchLogin shows the privilege
     * dialog instead of starting password login.
     */
    var privilege = false

    /**
     * 是否从任务进行登录
     */
    var invokedWithTask = false

    /**
     * 登录类型
     */
    var loginType: Int = LoginHelper.typeNormal
        /**
         * Only subclasses can change this after initFromBundle sets it; startLogin passes it to
         * LoginHelper, and the subclass compares it with typeJumpMain.
         */
        protected set

    /**
     * 论坛类型
     */
    var forumType: Int = LoginHelper.defaultType

    /**
     * 数据上报
     * @param clickName [String]
     */
    fun reportClick(clickName: String) {
        // Whether the model allows this verifyType picks the page, either "oneLoginWindow" or
        // "oneBindPhone". Example: allowed, forumType matching neither typeFirst nor typeSecond,
        // policy 3 blocked and policy 1 not blocked gives type "oldBackDistinctid". When not
        // allowed, the type stays "other" unless policy 3 is blocked, which makes it
        // "userGiftPackage".
        val loginAllowed = model.isLoginTypeAllowed(verifyType)
        var type = "other"
        var page = "oneBindPhone"
        if (loginAllowed) {
            page = "oneLoginWindow"
            type = if (forumType == LoginHelper.typeFirst) {
                "torlebexDistinctid"
            } else if (forumType == LoginHelper.typeSecond) {
                "commonAutoDistinctid"
            } else {
                val block = ChapterBlockPolicy.isBlockedWithDefault(null, 3)
                if (block) {
                    if (ChapterBlockPolicy.isBlockedWithDefault(null, 1)) "newDistinctid" else "oldBackDistinctid"
                } else {
                    "oldDistinctid"
                }
            }
        } else {
            val block = ChapterBlockPolicy.isBlockedWithDefault(null, 3)
            if (block) {
                type = "userGiftPackage"
            }
        }
        // Takes one timestamp, so the experiment, variable and policy lookups all describe the
        // same instant.
        val now = System.currentTimeMillis()
        val map =
            hashMapOf<String, Any?>(
                "type" to type,
                "experiment_id" to ReadActivityManager.getActivityExperimentId(now),
                "variable_id" to ReadActivityManager.getVariableIdText(now),
                "policy_id" to ReadActivityManager.getActivityTypeText(now)
            )
        val app = TelsaVoApp.mApp
        // If there is no application instance, the click is silently not reported.
        if (app != null) {
            EventTracker.trackClick(app, clickName, page, null, map)
        }
    }

    /**
     * 数据上报
     */
    fun reportExposure() {
        // Uses the same page and type rules as reportClick, so exposure and click events carry
        // matching tags.
        val loginAllowed = model.isLoginTypeAllowed(verifyType)
        var type = "other"
        var page = "oneBindPhone"
        if (loginAllowed) {
            page = "oneLoginWindow"
            type = if (forumType == LoginHelper.typeFirst) {
                "torlebexDistinctid"
            } else if (forumType == LoginHelper.typeSecond) {
                "commonAutoDistinctid"
            } else {
                val block = ChapterBlockPolicy.isBlockedWithDefault(null, 3)
                if (block) {
                    if (ChapterBlockPolicy.isBlockedWithDefault(null, 1)) "newDistinctid" else "oldBackDistinctid"
                } else {
                    "oldDistinctid"
                }
            }
        } else {
            val block = ChapterBlockPolicy.isBlockedWithDefault(null, 3)
            if (block) {
                type = "userGiftPackage"
            }
        }
        val now = System.currentTimeMillis()
        val map =
            hashMapOf<String, Any?>(
                "type" to type,
                "experiment_id" to ReadActivityManager.getActivityExperimentId(now),
                "variable_id" to ReadActivityManager.getVariableIdText(now),
                "policy_id" to ReadActivityManager.getActivityTypeText(now)
            )
        val app = TelsaVoApp.mApp
        if (app != null) {
            // Sent as a view event for the chosen page; unlike reportClick, no click name is
            // attached.
            EventTracker.trackView(app, page, null, map)
        }
    }

    override fun clearView() {
        super.clearView()
    }

    open fun attachView(layoutView: LoginLayoutView) {
        super.setView(layoutView)
    }

    /**
     * 打开绑定手机页
     */
    protected fun openBindMobile() {
        // Resolves a usable context from the attached view; with no view or no resolvable context,
        // nothing opens.
        val findContext = ClickUtils.getContext(view?.getContext())
        if (findContext != null) {
            BindMobileNumbersActivity.startActivity(findContext, invokedWithTask)
        }
    }

    /**
     * Starts from tips and appends each item's domain text, making part of it clickable. An empty
     * tips string returns at once, even if the list has items. Each click opens the item's title
     * as a web page.
     */
    fun buildClickableContent(
        context: Context,
        list: List<ParsedUrl>,
        tips: String,
        underline: Boolean = false,
    ): SpannableStringBuilder {
        val builder = SpannableStringBuilder(tips)
        if (TextUtils.isEmpty(tips)) {
            return builder
        }

        for (b in list) {
            val curr = b.domain
            // Items with an empty domain add no text and no span.
            if (TextUtils.isEmpty(curr)) {
                continue
            }
            builder.append(curr)
            val click: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openWebPage(b.title, widget.context)
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = underline
                    if (!underline) {
                        // Without underline, the link is shown in the main color instead.
                        ds.color = ColorDrawableUtils.getColorFromContext(context, R.color.maincolor)
                    }
                }
            }
            // When url is non-empty and shorter than domain, only the trailing (domain length −
            // url length) characters are clickable. Example: tips of 6 characters, a domain of 7
            // and a url of 2 give a span of 8..13; an empty url spans the whole domain, 6..13.
            if (b.url.isNotEmpty() && curr.length > b.url.length) {
                builder.setSpan(click,
                    builder.length - (curr.length - b.url.length),
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                builder.setSpan(click, builder.length - curr.length, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }

    fun createRoundedBackground(): Drawable? {
        // Prefers the view's context and falls back to the application; with neither, there is no
        // background.
        val context = view?.getContext() ?: TelsaVoApp.mApp ?: return null
        val color: Int = ColorDrawableUtils.getColorFromContext(context, R.color.white)
        val r = DisplayUtils.scaleFloatToPxInt(context, 10f)
        // A scaled radius of 0 or less yields null instead of a drawable.
        return if (r <= 0) {
            null
        } else ScreenUtils.createRoundedDrawable(r, color, 1, color)
    }

    fun buildProtocolItems(context: Context): MutableList<ParsedUrl> {
        val items: MutableList<ParsedUrl> = ArrayList()
        // With both product name and detail URL, the list has three items: the 《name》 item first,
        // then the a9j item carrying an a9f suffix argument. Otherwise only the a9j item precedes
        // the privacy item, which is always last.
        if (!TextUtils.isEmpty(productName) && !TextUtils.isEmpty(detailUrl)) {
            items.add(ParsedUrl("《$productName》", detailUrl.toString(), ""))
            items.add(ParsedUrl(StringUtils.getTrimmedString(context, R.string.a9j),
                BaseWebView.appendCommonParams(ApiUrls.newProtocolUrl), " " + StringUtils.getTrimmedString(context, R.string.a9f)))
        } else {
            items.add(ParsedUrl(StringUtils.getTrimmedString(context, R.string.a9j),
                BaseWebView.appendCommonParams(ApiUrls.newProtocolUrl), ""))
        }
        items.add(ParsedUrl(StringUtils.getTrimmedString(context, R.string.a9h),
            BaseWebView.appendCommonParams(ApiUrls.privacyPolicyUrl),
            " "))
        return items
    }

    /**
     * 启动参数
     * @param bundle [Bundle]
     */
    open fun initFromBundle(bundle: Bundle?) {
        // A null bundle leaves every field at its default. Missing string keys become "" rather
        // than null, which the isEmpty checks elsewhere treat the same as null.
        if (bundle != null) {
            phoneNumber = bundle.getString("numberValue", "")
            operatorName = bundle.getString("operator", "")
            productName = bundle.getString("nameValue", "")
            detailUrl = bundle.getString("mUrl", "")
            nickname = bundle.getString("nickname", "")
            loginType = bundle.getInt("loginType", LoginHelper.typeNormal)
            forumType = bundle.getInt("forumType", LoginHelper.defaultType)
            privilege = bundle.getBoolean("privilege", false)
            invokedWithTask = bundle.getBoolean("invokedWithTask", false)
        }
    }

    /**
     * 启动密码登录
     */
    protected fun startLogin() {
        val invokeActivity = ClickUtils.getContext(view?.getContext())
        // The context may be null when no view is attached; it is passed on unchanged.
        LoginHelper.getInstance().loginWithTypeFlag(invokeActivity, loginType, false)
    }

    protected fun dispatchLogin() {
        // 不需要跳转到绑定手机页
        if (model.isLoginTypeAllowed(verifyType)) {
            if (privilege) {
                PrivilegeHelper.getInstance().showPrivilegeDialog()
            } else {
                startLogin()
            }
        }else{
            // 跳转到绑定手机页
            openBindMobile()
        }
    }

    fun onVerifyFailure(e: VerifyException?) {
        // Does nothing once the view is detached; otherwise it falls back to the normal login
        // route, then calls onLoginSuccess on the view.
        if (view == null) {
            return
        }
        dispatchLogin()
        view?.onLoginSuccess()
    }

    protected fun showToast(msg: String?) {
        if (TextUtils.isEmpty(msg)) {
            return
        }
        // Uses the application context, falling back to the app instance, so the toast does not
        // hold the view's context; with neither, nothing is shown.
        val context: Context = view?.getContext()?.applicationContext ?: TelsaVoApp.mApp ?: return
        ToastUtils.showLong(context, msg)
    }

    /**
     * 打开网页
     */
    private fun openWebPage(url: String?, activity: Context) {
        // Empty or null URLs are ignored.
        if (TextUtils.isEmpty(url)) {
            return
        }
        ActivityCommonWebView.startWithUrl(activity, url)
    }

    /**
     * 发起一键登录校验
     */
    fun startOneClickVerify() {
        // Skips the carrier check entirely when needVerify is false and shows the password page
        // instead.
        if (!needVerify) {
            view?.showPasswordPage()
            return
        }
        view?.setButtonEnabled(true)

        model.verifyOneKey(object : OperationCallback<VerifyResult>() {
            override fun onComplete(data: VerifyResult?) {
                // Only a non-null result whose token is non-empty counts as success; a null token
                // fails both this test and isEmpty() == false.
                if (data != null && data.token?.isEmpty() == false) {
                    onVerifyComplete(data)
                } else {
                    // 校验失败处理
                    onVerifyFailure(null)
                }
            }

            override fun onFailure(e: VerifyException?) {
                //  校验失败处理
                onVerifyFailure(e)
                // Logs the error code, or "null" when the exception or code is absent.
                Log.e("verify", "${e?.code ?: "null"}")
            }
        })
    }

    /**
     * Called only when verification produced a non-empty token; the subclass turns it into a
     * login.
     */
    protected abstract fun onVerifyComplete(data: VerifyResult)
}
