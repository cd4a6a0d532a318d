/*
 * Draws a login guide page inside the reader's page flipping: it inflates one layout, wires its
 * clickable views to itself, and fills texts, colors and an agreement checkbox from ReadLoginGuide
 * and ReaderMenuColors. The host calls prepare to repaint theme colors and backgrounds, and
 * updateContent with a chapter to rebind texts for that chapter's book and to redraw the agreement
 * row. Clicks route through onClick; the login container goes to onLoginClick, which dispatches on
 * ReadLoginGuide.loginMethod. The checkbox state is a Boolean tag kept on selectContainer, and
 * toggling it or completing a third-party login asks the reader to refresh.
 */
package app.reader.chapterbuy

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import analytics.events.EventTracker
import app.account.LoginManager
import app.constant.ApiUrls
import app.login.CompleteCallback
import app.login.LoginHelper
import app.login.ThirdPartyLoginHelper
import app.reading.block.ChapterBlockPolicy
import app.reader.layout.Tile
import app.reader.page.ReadLoginGuide
import app.reader.page.ReadingSettings
import app.reader.page.ScreenSize
import app.shelf.ValueHolder
import app.shelf.dialog.LoginTipDialog
import app.theme.ReaderMenuColors
import app.ui.shape.ViewBackgrounds
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ReadActivityManager
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.Chapter
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView

class FlipPageDrawer(viewGroup: ViewGroup) : AbstractPageItem(), View.OnClickListener {

    /**
     * Inflated once at construction with attachToRoot false, so the page host decides where the
     * view is placed.
     */
    private val viewHolder = ViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(R.layout.flip_page_login_guide, viewGroup, false),
    )
    /**
     * Assigned in init after initViews, and built with completeCallback so the reader refreshes
     * once a third-party login completes.
     */
    private val loginHelper: ThirdPartyLoginHelper
    private var loginTipDialog: LoginTipDialog? = null
    /**
     * One dp in pixels, used as the stroke width of the unchecked agreement box.
     */
    private val strokeWidth = ClickUtils.dpToPx(1f)

    private val completeCallback = object : CompleteCallback {
        override fun complete() {
            refreshReader()
        }
    }

    init {
        initViews()
        loginHelper = ThirdPartyLoginHelper(completeCallback)
    }

    private fun initViews() {
        // Lays the page out at full screen size before the click listeners are attached.
        measureAndLayout(ScreenSize.screenWidth, ScreenSize.screenHeight)
        currentHolder()?.apply {
            setClickListener(background, this@FlipPageDrawer)
            setClickListener(loginButtonContainer, this@FlipPageDrawer)
            setClickListener(selectContainer, this@FlipPageDrawer)
            setClickListener(privacyText, this@FlipPageDrawer)
            setClickListener(otherLoginButton, this@FlipPageDrawer)
        }
    }

    /**
     * The tag is null until first toggled, so the box starts unchecked; only a Boolean true counts
     * as checked.
     */
    private fun isButtonTagChecked(): Boolean = currentHolder()?.selectContainer?.tag == true

    private fun bindChapter(chapter: Chapter?) {
        chapter?.apply {
            updateForBook(this.bookId)
        }
    }

    /**
     * Returns whether the tag label changed. Visibility follows whether guideText is empty, and
     * the text is replaced only when the new message is non-empty and different, so an empty
     * message hides the label but keeps its old text.
     */
    private fun updateGuideText(): Boolean {
        val message = ReadLoginGuide.guideText
        val visibility = if (TextUtils.isEmpty(message)) View.GONE else View.VISIBLE
        val holder = currentHolder() ?: return false
        return holder.loginTag.let { tag ->
            var changed = false
            if (tag.visibility != visibility) {
                tag.visibility = visibility
                changed = true
            }
            if (!TextUtils.equals(tag.text, message) && !TextUtils.isEmpty(message)) {
                tag.text = message
                changed = true
            }
            changed
        }
    }

    private fun updateLoginButtonText(bookId: Int): Boolean {
        val settings = ReadLoginGuide
        // A non-empty configured buttonText wins; otherwise ChapterBlockPolicy decides which of
        // two fixed labels is used, depending on whether the book counts as blocked.
        val text = settings.buttonText.orEmpty().ifEmpty {
            if (ChapterBlockPolicy.isBlockedByContext(
                    TelsaVoApp.mApp, bookId, null, false
                )
            ) "登录后免费" else "登录享正版"
        }
        val changed = currentHolder()?.let { holder ->
            val textChanged =
                holder.loginButton.takeIf { !TextUtils.equals(it.text, text) }?.run {
                    this.text = text
                    true
                } ?: false
            // A page view is tracked on every call, whether or not the button text changed.
            EventTracker.trackPageView(sourceFor(bookId))
            textChanged
        } ?: false
        // Login method 16 shows the bound phone number
        if (settings.loginMethod == 16) {
            currentHolder()?.phoneNumber?.visibility = View.VISIBLE
            currentHolder()?.phoneNumber?.text = settings.securityPhone
        } else {
            currentHolder()?.phoneNumber?.visibility = View.GONE
        }
        return changed
    }

    /**
     * Rebinds every book-dependent text; the Boolean results of the first two updaters are
     * discarded here.
     */
    private fun updateForBook(bookId: Int) {
        updateLoginButtonText(bookId)
        updateGuideText()
        updateOtherLoginText()
        updatePrivacyText()
    }

    private fun updateOtherLoginText() {
        currentHolder()?.otherLoginButton?.text = ReadLoginGuide.defaultButtonText
            .orEmpty()
    }

    private fun updatePrivacyText() {
        currentHolder()?.privacyText?.text = ReadLoginGuide.buildPrivacyText()
    }

    /**
     * With isBelow false the colors run top to bottom from fully transparent, through alpha 0xE5
     * (229 of 255), to the color as given, fading into the page background; with isBelow true they
     * run from the color down to transparent.
     */
    private fun applyGradient(view: View, color: Int, isBelow: Boolean) {
        val startColor = ColorUtils.setAlphaComponent(color, 0xE5)
        val endColor = ColorUtils.setAlphaComponent(color, 0)
        val colorArray =
            if (isBelow) intArrayOf(color, endColor) else intArrayOf(endColor, startColor, color)
        GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArray).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
            setDither(true)
        }.let { view.background = it }
    }

    /**
     * Returns without showing anything when the view's context is not an Activity or the activity
     * fails isActivityValid.
     */
    private fun showLoginTip(view: View) {
        val context = view.context ?: return
        val activity = context as? Activity ?: return
        if (!ClickUtils.isActivityValid(activity)) return
        loginTipDialog = LoginTipDialog(
            activity,
            ReadLoginGuide.buildPrivacyText(),
            false,
            object : LoginTipDialog.LoginListener {
                // The dialog only opens while the box is unchecked, so toggling first makes it
                // checked and the following onLoginClick passes the agreement check and proceeds
                // to login.
                override fun login() {
                    toggleSelect()
                    onLoginClick(view)
                    loginTipDialog?.dismiss()
                }
            },
        )
        // Showing the dialog can throw; the failure is printed and swallowed so the click does not
        // crash.
        runCatching { loginTipDialog?.show() }.onFailure { it.printStackTrace() }
    }

    /**
     * The top gradient view fades into themeColor; the bottom view gets a gradient only in
     * double-page mode and a flat fill otherwise.
     */
    private fun applyBackgrounds() {
        val backgroundColor = themeColor
        currentHolder()?.background?.setBackgroundColor(backgroundColor)
        currentHolder()?.backgroundGradient?.let { applyGradient(it, backgroundColor, false) }
        currentHolder()?.backgroundGradientBottom?.let {
            if (ReadingSettings.getInstance().isDoublePage) {
                applyGradient(it, backgroundColor, true)
            } else {
                it.setBackgroundColor(backgroundColor)
            }
        }
    }

    private fun updateTagBackground() {
        currentHolder()?.loginTag?.let {
            // The tag drawable follows the AppPrefs day/night flag, not the reading color scheme
            // used for the select icon.
            if (AppPrefs.isAppDayNightMode()) {
                it.setBackgroundResource(R.drawable.bg_read_charge_guide_tag_night)
            } else {
                it.setBackgroundResource(R.drawable.bg_read_charge_guide_tag)
            }
        }
    }

    private fun applyTextColors() {
        currentHolder()?.apply {
            ViewBackgrounds.setPillBackground(
                loginButtonContainer,
                ReaderMenuColors.menuSecondaryColor
            )
        }
        currentHolder()?.loginButton?.apply {
            setTextColor(ReaderMenuColors.menuDisabledColor)
        }
        currentHolder()?.phoneNumber?.setTextColor(ReaderMenuColors.menuHintColor)
        currentHolder()?.let {
            ViewBackgrounds.setPillBackground(
                it.otherLoginButton,
                ReaderMenuColors.menuDividerColor
            )
        }
        currentHolder()?.otherLoginButton?.setTextColor(
            ReaderMenuColors.menuSubtitleColor
        )
    }

    private fun updateLoginVisibility() {
        val settings = ReadLoginGuide
        // For login methods 0 and 1 the agreement row is hidden and the checkbox is not redrawn;
        // every other method shows it.
        if (settings.loginMethod == 0 ||
            settings.loginMethod == 1
        ) {
            currentHolder()?.privacyText?.visibility = View.GONE
            return
        }
        currentHolder()?.privacyText?.visibility = View.VISIBLE
        currentHolder()?.apply {
            val iconColor = ReaderMenuColors.menuIconColor
            val bgLayer = ReaderMenuColors.menuTextColor
            // Checked draws a filled pill with the icon visible; unchecked draws a stroked outline
            // and hides the icon.
            if (selectContainer.tag == true) {
                ViewBackgrounds.setPillBackground(selectContainer, bgLayer)
                selectIcon.visibility = View.VISIBLE
            } else {
                ViewBackgrounds.setPillStrokeBackground(selectContainer, iconColor, stroke = strokeWidth)
                selectIcon.visibility = View.GONE
            }
            // The icon drawable follows the reading color scheme's night flag; a null scheme picks
            // the day drawable.
            if (ReadingSettings.getInstance().colorScheme?.isNightMode == true) {
                selectIcon.setBackgroundResource(R.drawable.bg_read_mine_night)
            } else {
                selectIcon.setBackgroundResource(R.drawable.bg_read_mine)
            }
        }
        currentHolder()?.privacyText?.setTextColor(ReaderMenuColors.menuOverlayColor)
    }

    /**
     * Applies theme-dependent styling only; texts are bound separately through updateContent.
     */
    private fun refreshAll() {
        applyTextColors()
        updateTagBackground()
        applyBackgrounds()
    }

    private class ViewHolder(val root: View) {
        val loginButton: TextView = root.findViewById(R.id.tv_login_button)
        val otherLoginButton: TextView = root.findViewById(R.id.tv_other_login_button)
        val loginTag: TextView = root.findViewById(R.id.tv_login_tag)
        val background: View = root.findViewById(R.id.view_background)
        val backgroundGradient: View = root.findViewById(R.id.view_background_gradient)
        val backgroundGradientBottom: View = root.findViewById(R.id.view_background_gradient_bottom)
        val selectContainer: View = root.findViewById(R.id.fl_select_container)
        val selectIcon: View = root.findViewById(R.id.icon_select)
        val privacyText: TextView = root.findViewById(R.id.tv_privacy)
        val loginButtonContainer: View = root.findViewById(R.id.tv_login_button_container)
        val phoneNumber: TextView = root.findViewById(R.id.tv_login_phone_number)
    }

    override fun getView(): View? = currentHolder()?.root

    /**
     * Tile and book are ignored; with a null chapter the texts keep their previous values, but the
     * agreement row is still redrawn.
     */
    override fun updateContent(chapter: Chapter?, tile: Tile?, book: Book?) {
        bindChapter(chapter)
        updateLoginVisibility()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_button_container -> onLoginClick(v)
            // Both the box and the privacy text toggle the same agreement tag.
            R.id.fl_select_container, R.id.tv_privacy -> toggleSelect()
            R.id.tv_other_login_button -> {
                // Shadows the inherited settings property; when it is null, login still starts but
                // the LoginManager callback and click tracking are skipped.
                val settings = settings
                if (settings != null) {
                    val bookId = settings.duration.toInt()
                    // A blocked book gets a ValueHolder with the default limit as the LoginManager
                    // callback; otherwise the callback is set to null, so a value from an earlier
                    // login does not carry over.
                    LoginManager.getInstance(v.context).callback =
                        if (ChapterBlockPolicy.isBlockedByContext(v.context, bookId, null, false)) {
                            ValueHolder(ValueHolder.defaultLimit)
                        } else {
                            null
                        }
                    EventTracker.trackClickEvent(
                        TelsaVoApp.mApp, "otherLogin", sourceFor(bookId), null
                    )
                }
                // This button always uses the normal login flow, regardless of loginMethod.
                LoginHelper.getInstance().loginWithFlags(
                    v.context, LoginHelper.typeNormal, false, LoginHelper.defaultType
                )
            }
        }
        // Every click is reported to the auto-track helper after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Called by the host to repaint colors, tag background and page backgrounds.
     */
    override fun prepare() {
        refreshAll()
    }

    private fun onLoginClick(view: View) {
        // Login methods other than 0 and 1 require the agreement box to be checked first
        if (!isButtonTagChecked()) {
            val settings1 = ReadLoginGuide
            if (settings1.loginMethod != 0 && settings1.loginMethod != 1) {
                // Fast repeated clicks are dropped before the tip dialog would open again.
                if (ClickUtils.isFastClick()) return
                showLoginTip(view)
                return
            }
        }
        // Sets the same LoginManager callback as the other-login path, then tracks the click with
        // the source from sourceFor.
        val settings2 = settings
        if (settings2 != null) {
            val bookId = settings2.duration.toInt()
            LoginManager.getInstance(view.context).callback =
                if (ChapterBlockPolicy.isBlockedByContext(view.context, bookId, null, false)) {
                    ValueHolder(ValueHolder.defaultLimit)
                } else {
                    null
                }
            EventTracker.trackLoginClick(sourceFor(bookId))
        }
        // Method 0 opens normal login, 1 opens a web view at ANDROID_LOGIN_URL, 3, 4, 5 and 12
        // start third-party login with the code passed below, and 16 resets verification; any
        // other value does nothing beyond the callback and tracking above.
        when (ReadLoginGuide.loginMethod) {
            0 -> LoginHelper.getInstance().loginWithFlags(
                view.context, LoginHelper.typeNormal, false, LoginHelper.defaultType
            )
            1 -> {
                val url = ApiUrls.ANDROID_LOGIN_URL
                ActivityCommonWebView.startWithUrl(view.context, url)
            }
            3 -> loginHelper.startThirdPartyLogin(
                view.context, 1
            )
            4 -> loginHelper.startThirdPartyLogin(
                view.context, 3
            )
            5 -> loginHelper.startThirdPartyLogin(
                view.context, 5
            )
            16 -> ReadLoginGuide.resetVerify()
            12 -> loginHelper.startThirdPartyLogin(
                view.context, 10
            )
        }
    }

    /**
     * Only the tag is flipped here; the checkbox visuals are redrawn after refreshReader, through
     * updateLoginVisibility in updateContent.
     */
    private fun toggleSelect() {
        val isSelected = currentHolder()?.selectContainer?.tag == true
        currentHolder()?.selectContainer?.tag = !isSelected
        refreshReader()
    }

    /**
     * Conditions are checked in order and the first match wins: a valid login activity, then a
     * block check with fallback 1, then with fallback 2, else the default source.
     */
    private fun sourceFor(bookId: Int): String = when {
        ReadActivityManager.isLoginActivityValid() -> "torlebexUserLoginFloat"
        ChapterBlockPolicy.isBlockedWithDefault(
            bookType = ChapterBlockPolicy.getBookTypeById(bookId), fallbackValue = 1
        ) -> "payPageNewUserLoginFloat"
        ChapterBlockPolicy.isBlockedWithDefault(
            bookType = ChapterBlockPolicy.getBookTypeById(
                bookId
            ), fallbackValue = 2
        ) -> "payPageOldBackLoginFloat"
        else -> "payPageOldUserLoginFloat"
    }

    /**
     * Always returns the single holder; the nullable return type makes every caller use safe
     * calls.
     */
    private fun currentHolder(): ViewHolder? = viewHolder
}
