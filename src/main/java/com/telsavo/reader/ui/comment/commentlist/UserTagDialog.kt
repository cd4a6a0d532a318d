/*
 * Shows a centered popup for one user tag, with night-mode colors, a logo and a description that
 * becomes tappable when the tag has a jump URL. show2 checks its inputs, logs a display event and
 * builds the dialog through newInstance, which stores the tag in the arguments bundle. When the
 * view is created, loadUserTag reads the tag back and then bindViews styles the views, so that
 * order must hold. If no tag can be read, the dialog dismisses itself and bindViews returns early.
 * The click handlers either start login, run the jump URL or dismiss.
 */
package com.telsavo.reader.ui.comment.commentlist

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import account.AccountManager
import app.model2.CenteredImageSpan
import app.card.feed.ProtocolExecutor
import app.login.LoginHelper
import app.ui.shape.ViewBackgrounds
import app.util4.ActivityNavigator
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.UserTag
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

class UserTagDialog : BaseDialogFragment() {

    /**
     * Set from the arguments in loadUserTag. It stays null when the argument is missing or is not
     * a UserTag, and then bindViews does nothing.
     */
    private var userTag: UserTag? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates dialog_user_tag through the base class helper.
        return createView(R.layout.dialog_user_tag, 0, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadUserTag()
        bindViews(view)
    }

    /**
     * Sizes the window once the dialog exists: wrap-content in both directions and centered, so
     * the popup is only as large as its content.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a dialog window there is nothing to size.
        val window = dialog?.window ?: return
        val params = window.attributes.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        window.attributes = params
    }

    private fun loadUserTag() {
        // Any failure while reading the argument is printed and then treated like a missing tag.
        try {
            arguments?.let {
                userTag = it.getSerializable(KEY_USER_TAG) as? UserTag
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Dismissing with state loss allowed means this works even after the host has saved its
        // state.
        if (userTag == null) {
            dismissAllowingStateLoss()
        }
    }

    private fun bindViews(view: View) {
        val tag = userTag ?: return
        val mainContainer = view.findViewById<View>(R.id.main_container)

        val closeView = view.findViewById<ImageView>(R.id.close)
        val tagLogo = view.findViewById<ImageView>(R.id.iv_user_tag)
        val tagView = view.findViewById<TextView>(R.id.tv_user_tag)
        val popView = view.findViewById<View>(R.id.pop)

        // Night styling needs both the app-wide night mode and the tag's enableNight flag. If
        // either is false, the day colors are used.
        val isNight = AppPrefs.isAppDayNightMode() && tag.enableNight
        val textColor = ContextCompat.getColor(
            mContext,
            if (isNight) R.color.C95666E else 2131099993
        )
        // Gives the container a rounded 12dp background, dark in night mode and white otherwise.
        ViewBackgrounds.setRoundedBackground(
            mainContainer,
            ContextCompat.getColor(mContext, if (isNight) R.color.black_1a else R.color.white),
            ClickUtils.dp(12f)
        )
        tagView.setTextColor(textColor)

        // At night the close icon is tinted white at alpha 40; otherwise it gets a solid color.
        if (isNight) {
            closeView.setColorFilter(ClickUtils.colorWithAlpha(R.color.white, 40))
        } else {
            closeView.setColorFilter(ClickUtils.colorOf(R.color.C26282A))
        }

        // The logo is scaled to a height of 20dp.
        ImageLoader.getInstance().loadBitmapScaledHeight(
            mContext,
            tagLogo,
            tag.imgUrl,
            ClickUtils.dp(20f)
        )
        val hasJumpUrl = !TextUtils.isEmpty(tag.tagJmpUrl)
        // Caps the text at 70% of the screen width minus 22dp on each side. For example, a 1080px
        // screen at 3px per dp gives 756 - 132 = 624px.
        val maxTextWidth = (mContext.resources.displayMetrics.widthPixels * 0.7f).toInt() - ClickUtils.dp(22f) * 2
        tagView.maxWidth = maxTextWidth
        // A null description becomes empty text. show2 already refuses empty descriptions.
        val tagDesc = tag.tagDesc ?: ""
        // With a jump URL, an arrow is appended after the description as an inline image. If the
        // drawable can't be loaded, plain text is used instead.
        if (hasJumpUrl) {
            val arrow = ContextCompat.getDrawable(mContext, R.drawable.repair_more)
            if (arrow != null) {
                val arrowHeight = ClickUtils.dp(12f)
                // Keeps the arrow's aspect ratio at a height of 12dp, and a zero intrinsic height
                // falls back to square. For example, a 24x48 drawable at 36px height gets a width
                // of 18px.
                val aspectRatio = if (arrow.intrinsicHeight > 0) arrow.intrinsicWidth.toFloat() / arrow.intrinsicHeight else 1f
                val arrowWidth = (arrowHeight * aspectRatio).toInt()
                arrow.setBounds(0, 0, arrowWidth, arrowHeight)
                // The arrow is tinted with the text color so it follows day and night styling.
                arrow.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
                // The appended space is the one character the image span replaces, and the span
                // covers only that last character.
                val builder = SpannableStringBuilder(tagDesc).append(" ")
                builder.setSpan(CenteredImageSpan(arrow), builder.length - 1, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                tagView.text = builder
            } else {
                tagView.text = tagDesc
            }
        } else {
            tagView.text = tagDesc
        }
        // Only tags with a jump URL make the pop area respond to taps.
        if (hasJumpUrl) {
            popView.setOnClickListener { v -> onUserTagClick(tag, v) }
        } else {
            popView.isClickable = false
        }
        closeView.setOnClickListener { v -> onCloseClick(v) }
    }

    @SensorsDataInstrumented
    private fun onUserTagClick(tag: UserTag, view: View?) {
        EventTracker.trackClickEvent(mContext, "userLevelCenter", "userTitlePop", null)
        if (!AccountManager.getInstance().hasValidAccount()) {
            LoginHelper.getInstance().loginDefault(mContext)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        if (ProtocolExecutor.isZhScheme(tag.tagJmpUrl)) {
            ProtocolExecutor.execute(mContext, tag.tagJmpUrl)
        }
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCloseClick(v: View?) {
        dismissAllowingStateLoss()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    companion object {
        private const val KEY_USER_TAG = "UserTag"

        /**
         * Returns silently on a null context, a null tag or an empty description, or when the
         * context doesn't resolve to a FragmentActivity. The display event carries the tag name,
         * or an empty string if it is null. Any exception thrown while showing is printed and
         * swallowed.
         */
        fun show2(context: Context?, userTag: UserTag?) {
            if (context == null || userTag == null || TextUtils.isEmpty(userTag.tagDesc)) {
                return
            }
            val activity = ActivityNavigator.getActivity(context)
            val host = activity as? FragmentActivity ?: return
            EventTracker.trackClick(context,
                "userTitle",
                "userTitleDisplay",
                null,
                mutableMapOf<String, Any?>()
                    .apply { put("user_title", userTag.tagName ?: "") }
            )
            try {
                newInstance(userTag).show(host.supportFragmentManager, "UserTagDialog")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Packs the tag into the arguments bundle under KEY_USER_TAG, where loadUserTag reads it
         * back.
         */
        fun newInstance(userTag: UserTag?): UserTagDialog {
            val dialog = UserTagDialog()
            val args = Bundle()
            args.putSerializable(KEY_USER_TAG, userTag)
            dialog.arguments = args
            return dialog
        }
    }
}
