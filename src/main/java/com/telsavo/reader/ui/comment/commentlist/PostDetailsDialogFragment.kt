/*
 * Hosts PostDetailsFragment inside a bottom-anchored dialog themed from CommentThemeColors.
 * onCreateView inflates the layout and binds views, onViewCreated binds them again and adds the
 * child fragment only on first creation, and onActivityCreated sizes and styles the dialog window
 * once it exists. Arguments built by newInstance are copied unchanged to the child fragment.
 */
package com.telsavo.reader.ui.comment.commentlist

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.os.Bundle
import android.util.SparseIntArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.circle.detail.CircleConfig
import app.comment.item.CommentThemeColors
import app.comment.item.ScreenshotDetector
import app.util4.AppPrefs
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.ScreenUtils
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.circle.PostDetailsFragment
import com.telsavo.reader.view.SlidingIndicatorBar

class PostDetailsDialogFragment : BaseDialogFragment() {

    /**
     * Maps small integer keys to resource ids; replaced in bindViews right after
     * CommentThemeColors.applyTheme() runs.
     */
    private var themeColors = SparseIntArray()
    private var titleView: TextView? = null
    private var closeView: ImageView? = null
    private var headerLayout: LinearLayout? = null
    private var presenter: ScreenshotDetector? = null

    fun getLayoutId(): Int = R.layout.fragment_circle

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        bindCloseListener()
        // On recreation the child FragmentManager restores the child fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            addPostFragment()
        }
    }

    fun initViews() = Unit

    fun initListeners() = Unit

    @SuppressLint("PrivateResource")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val current = dialog?.window ?: return
        val attributes = current.attributes
        attributes?.apply {
            windowAnimations = R.style.BookstoreBottomSheetAnim
            gravity = Gravity.BOTTOM
            width = ScreenUtils.getScreenWidth(TelsaVoApp.mApp)
            // The dialog spans the full screen width and, through computeDialogWidth, 91% of the
            // screen height.
            height = computeDialogWidth()
        }
        current.attributes = attributes
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        // The fragment itself receives the dialog's key events, so it must implement the dialog
        // key listener interface.
        dialog?.setOnKeyListener(this)
        setupStatusBar()
        setAdjustResize()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is bound here and again in onViewCreated on the same view, so each binding step
        // runs twice.
        val view = createView(getLayoutId(), 3, container)
        bindViews(view)
        bindCloseListener()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stopListening()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun bindViews(view: View) {
        CommentThemeColors.applyTheme()
        themeColors = CommentThemeColors.themeColors

        val swipeLayout = view.findViewById<ConstraintLayout>(R.id.swipe)
        titleView = view.findViewById(R.id.tv_circle_title)
        val contentLayout = view.findViewById<LinearLayout>(R.id.ll_circle_content)
        val titleLayout = view.findViewById<RelativeLayout>(R.id.rl_circle_title)
        headerLayout = view.findViewById(R.id.ll_circle_header)
        closeView = view.findViewById(R.id.close)
        // The slider is hidden but is still tinted in applyTheme.
        view.findViewById<View>(R.id.slider).visibility = View.INVISIBLE
        applyTheme(view)
    }

    /**
     * Each theme key holds a resource id, and SparseIntArray.get yields 0 for a missing key. The
     * close-icon tint is skipped without a context or drawable, and a bad color id throws from
     * ContextCompat.getColor, which the catch logs so theming does not crash the dialog.
     */
    fun applyTheme(view: View) {
        val theme = themeColors
        view.findViewById<View>(R.id.circle_fillet).setBackgroundResource(theme.get(12))
        val slider = view.findViewById<SlidingIndicatorBar>(R.id.slider)
        slider.setBarColor(ClickUtils.getColor(theme.get(9)))
        view.findViewById<View>(R.id.swipe).setBackgroundResource(theme.get(5))
        headerLayout?.setBackgroundResource(theme.get(5))
        titleView?.setTextColor(ClickUtils.getColor(theme.get(0)))

        val context = mContext ?: return
        val closeIcon = closeView
        if (closeIcon != null && closeIcon.drawable != null) {
            try {
                val color = ContextCompat.getColor(context, theme.get(0))
                closeIcon.drawable?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                closeIcon.setImageDrawable(closeIcon.drawable)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    fun bindCloseListener() {
        closeView?.setOnClickListener {
            // dismissAllowingStateLoss lets the close tap work even after the fragment state has
            // been saved.
            dismissAllowingStateLoss()
        }
    }

    fun addPostFragment() {
        val arguments = Bundle()
        // The child gets its own bundle holding every argument of this fragment, including
        // isDialog.
        getArguments()?.let { arguments.putAll(it) }
        val fragment = PostDetailsFragment.newInstance(arguments)
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.child_fl_container_fragment, fragment)
            .commit()
    }

    /**
     * Gives 91% of the screen height, used as the dialog height; a 2000 px screen yields 1820 px.
     */
    fun computeDialogWidth(): Int = (ScreenUtils.getScreenHeight(TelsaVoApp.mApp) * widthRatio).toInt()

    fun setAdjustResize() {
        val current = dialog?.window ?: return
        // With adjust-nothing, the window is neither resized nor panned when the keyboard appears.
        current.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    fun setupStatusBar() {
        val current = dialog?.window ?: return
        val decorView = current.decorView
        // The lambda below captures this var itself, not its value, so the listener reapplies the
        // final flags, including the light-status-bar bit added later.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        decorView.systemUiVisibility = flags
        // Reapplies the current flags whenever the system changes the bars' visibility
        decorView.setOnSystemUiVisibilityChangeListener {
            val dialogWindow = dialog?.window
            dialogWindow?.decorView?.systemUiVisibility = flags
        }

        val backgroundColor: Int
        // Day-night mode on gives black bars; otherwise the bars are white and, from API 23, the
        // light-status-bar flag asks for dark status icons.
        if (AppPrefs.isAppDayNightMode()) {
            backgroundColor = ColorDrawableUtils.getColorFromContext(mContext, R.color.black)
        } else {
            backgroundColor = ColorDrawableUtils.getColorFromContext(mContext, R.color.white)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        decorView.systemUiVisibility = flags

        // Before API 23 the status bar is made translucent instead, since light status icons are
        // not available there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            current.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        current.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        current.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // The bar colors take effect because FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set just above.
        current.statusBarColor = backgroundColor
        current.navigationBarColor = backgroundColor
    }

    companion object {
        /**
         * Fraction of the screen height given to the dialog in computeDialogWidth.
         */
        private const val widthRatio = 0.91f

        /**
         * Stores each CircleConfig field under the key shown; keys and field names differ, so
         * anything reading them must use these exact strings. isDialog is always true.
         */
        fun newInstance(startUp: CircleConfig): PostDetailsDialogFragment {
            val fragment = PostDetailsDialogFragment()
            val args = Bundle().apply {
                putLong("circleId", startUp.topicId)
                putLong("commentId", startUp.forumId)
                putLong("postThreadId", startUp.threadId)
                putLong("replyPostId", startUp.replyId)
                putBoolean("isLocationEnabled", startUp.hasVideo)
                putBoolean("showType", startUp.isDark)
                putBoolean("sendType", startUp.isLocked)
                putInt("initFocusType", startUp.type)
                putString("preEvent", startUp.content)
                putBoolean("invokedWithTask", startUp.expanded)
                putBoolean("isDialog", true)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
