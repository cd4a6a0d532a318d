/*
 * Shows a full-screen, bottom-anchored dialog for writing a comment and passes the outcome back to
 * a ReaderActionListener. The companion show() picks the concrete subclass, packs the InputConfig
 * fields into the arguments Bundle and stores the listener on the instance. Later, setupInput()
 * unpacks that Bundle into a CommentDraft, builds a new InputConfig with MatchRequestBuilder, and
 * gives it to the presenter and to the CommentInputView. onCreate, onCreateView and onViewCreated
 * must run in that order: the style flag, the root view and the window setup each depend on the
 * step before. Publish results come back through setPresenter() from ActivityHost.
 */
package com.telsavo.reader.ui.comment.input

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.FragmentManager

import com.telsavo.reader.R
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment

import comment.input.model.CommentPublishArgs
import comment.input.model.CommentPublishData
import app.comment.mention.MatchRequestBuilder
import app.comment.mention.InputConfig
import app.comment.mention.CommentDraft
import reader.textcallback.ReaderActionListener
import app.comment.input.ActivityHost
import app.comment.input.CommentRemoteSource
import app.comment.input.CommentInputPresenter2
import app.util4.AppPrefs
import app.util4.ColorDrawableUtils
import app.util4.ClickUtils
import app.util4.ScreenUtils
import device.info.DeviceInfo

abstract class CommentInputFragment : BaseDialogFragment(),
    DialogInterface.OnKeyListener, ActivityHost {
    /**
     * Inflated root from onCreateView; attachDialogView and detachDialogView need it, and return
     * early while it is null.
     */
    private var rootView: View? = null
    private var closeView: View? = null


    private var inputView: CommentInputView? = null
    private var listener: ReaderActionListener? = null
    /**
     * Created with the fragment instance. setupInput gives it this fragment as its view, and
     * onDestroyView clears that view, so a recreated view gets a new binding.
     */
    private val presenter = CommentInputPresenter2(CommentRemoteSource())
    /**
     * True only when the "commentStyle" argument equals 1. onCreate sets it, and onViewCreated
     * later reads it to choose a transparent window background.
     */
    private var compactStyle = false
    /**
     * Read only by applySoftInputMode. It stays true unless applyShowType receives showType 3 or
     * 4.
     */
    private var softInputAdjustResize = true

    abstract val layoutResId: Int

    /**
     * Used as the system UI visibility listener, so the decor view gets back the flags computed in
     * applyImmersiveUi.
     */
    private fun restoreSystemUi(flags: Int) {
        val decor = dialog?.window?.decorView
        decor?.systemUiVisibility = flags
    }

    /**
     * Notifies the listener only while the dialog is visible, then always goes through
     * dismissDialog. A close after the dialog is already hidden therefore sends no onRefresh.
     */
    private fun closeAndDismiss() {
        if (dialog?.isShowing == true) {
            listener?.onRefresh()
        }
        dismissDialog()
    }

    /**
     * Tells the input view to dismiss only while the dialog is showing, then dismisses in every
     * case. setPresenter calls this on success without the onRefresh that closeAndDismiss adds.
     */
    fun dismissDialog() {
        if (dialog?.isShowing == true) {
            inputView?.dismissInput()
        }
        dismiss()
    }

    /**
     * Runs from initView during onCreateView. A missing arguments Bundle, a missing input view or
     * a null result from builder.create each close the dialog instead of leaving a half-built
     * input.
     */
    fun setupInput() {
        val param = arguments ?: return closeAndDismiss()
        val input = inputView ?: return closeAndDismiss()
        presenter.setView(this)
        // Each key must match the one written in show(): "circleId" carries commentId, "commentId"
        // carries timestamp, and so on. Ids missing from the Bundle default to -1, ints to 0 and
        // strings to "".
        val params = CommentDraft()
        params.bookId = param.getLong("bookId", -1)
        params.commentId = param.getLong("circleId", -1)
        params.timestamp = param.getLong("commentId", -1)
        params.createTime = param.getLong("replyPostId", -1)
        params.updateTime = param.getLong("beRepliedUserId", -1)
        params.parentId = param.getLong("postThreadId", -1)
        params.chapterId = param.getLong("chapterId", -1)
        params.styleId = param.getInt("commentType", 0)
        params.content = param.getString("contentStr", "")
        params.imageUrl = param.getString("tipsContent", "")
        params.replyType = param.getInt("contentType", 0)
        params.chapterId = param.getLong("chapterId", -1)
        params.userName = param.getString("chapterContentMD5", "")
        params.position = param.getInt("paragraphSn", -1)
        params.level = param.getInt("sectionCommentCounts", 0)
        params.status = param.getInt("pageSource", 0)
        params.extra = param.getString("circleName", "")
        params.sendState = param.getInt("limitWordType", 0)

        // These four values configure the builder directly and never enter the draft.
        val commentStyle = param.getInt("commentStyle", 0)
        val showType = param.getInt("showType", 0)
        val sendType = param.getBoolean("sendType", true)
        val hasNight = param.getBoolean("nightModel", true)

        // Runs before showType is reset. An initial showType of 3 therefore turns adjust-resize
        // off, while a later setupInput on the same arguments reads 0 and turns it back on.
        applyShowType(showType)
        //原数据被作为初始状态已获取,后续状态需要自己控制
        param.putInt("showType", 0)
        // Written by show() from config.isCancelled(). It is only passed on to publishInput.
        val invokedWithTask = param.getBoolean("invokedWithTask", false)


        val builder = MatchRequestBuilder().apply {
            setLimit(commentStyle)
            setParams(params)
            //默认打开的视图
            setMode(showType)
            setEnabled(sendType)
            //是否遵循夜间模式
            setKeepFocus(hasNight)
            // Close requests close this dialog. A click publishes through the presenter when
            // replies are enabled, and otherwise goes to the outer listener. onItemSelected does
            // nothing here, because publish results reach the listener through setPresenter.
            setCallback(object : ReaderActionListener {
                override fun onRefresh() {
                    closeAndDismiss()
                }

                override fun onItemClicked(mod: CommentPublishData) {
                    if (presenter.isReplyEnabled()) {
                        presenter.publishInput(mod, invokedWithTask)
                    } else {
                        listener?.onItemClicked(mod)
                    }
                }

                override fun onSpanSelected(mod: CommentDraft) {
                    listener?.onSpanSelected(mod)
                }

                override fun onPageSelected(page: Int) {
                    listener?.onPageSelected(page)
                }

                override fun onItemSelected(result: CommentPublishArgs) {
                }
            })
        }
        // The config must exist before the presenter and the input view receive it.
        // attachPresenter then runs before setParams, so the holders are bound when the params
        // arrive.
        val config = builder.create(activity, this) ?: return closeAndDismiss()
        config.setSubmitted(param.getBoolean("isAllowRecommendBook", false));
        presenter.setSecondaryPanel(listener)
        presenter.setCommentHolder(config)
        input.attachPresenter()
        input.setParams(config)
    }

    private fun readCommentStyle() {
        val bundle = arguments ?: return
        val style = bundle.getInt("commentStyle", 0)
        compactStyle = style == 1
    }

    /**
     * The input is attached to the dialog before setupInput binds the presenter and config.
     */
    private fun initView() {
        attachDialogView()
        setupInput()
    }

    /**
     * Both the close button and the dialog's key events are routed back to this fragment's onClick
     * and onKey.
     */
    private fun bindViews(view: View?) {
        closeView = view?.findViewById(R.id.btn_close)
        inputView = view?.findViewById(R.id.comment_layout)
        closeView?.setOnClickListener(this)
        dialog?.setOnKeyListener(this)
    }

    /**
     * For example, showType 4 gives false and showType 2 gives true.
     */
    private fun applyShowType(showType: Int) {
        softInputAdjustResize = !(3 == showType || 4 == showType)
    }

    /**
     * Skipped when the fragment is not shown as a dialog, or when the dialog or root view does not
     * exist yet.
     */
    private fun attachDialogView() {
        if (!showsDialog) return
        val dlg = dialog ?: return
        val view = rootView ?: return
        inputView?.attachToDialog(dlg, view)
    }

    /**
     * Mirrors attachDialogView but has no showsDialog check; runs from onDestroyView.
     */
    private fun detachDialogView() {
        val dlg = dialog ?: return
        val view = rootView ?: return
        inputView?.detachFromDialog(dlg, view)
    }

    /**
     * HarmonyOS and pre-R devices share one rule: with adjust-resize, the mode depends on whether
     * a navigation bar exists (34 with a bar, 36 without), and without adjust-resize it is 34. R
     * and later choose between 53 and 50 on adjust-resize alone.
     */
    private fun applySoftInputMode() {
        val dialogWindow = dialog?.window ?: return
        if (DeviceInfo.isHarmonyOs()) {
            if (softInputAdjustResize) {
                if (ScreenUtils.hasNavigationBar(activity)) {
                    dialogWindow.setSoftInputMode(34)
                } else {
                    dialogWindow.setSoftInputMode(36)
                }
            } else {
                dialogWindow.setSoftInputMode(34)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (softInputAdjustResize) {
                dialogWindow.setSoftInputMode(53)
            } else {
                dialogWindow.setSoftInputMode(50)
            }
        } else if (softInputAdjustResize) {
            if (ScreenUtils.hasNavigationBar(activity)) {
                dialogWindow.setSoftInputMode(34)
            } else {
                dialogWindow.setSoftInputMode(36)
            }
        } else {
            dialogWindow.setSoftInputMode(34)
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun applyImmersiveUi() {
        val window = dialog?.window ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return
        val decor = window.decorView
        // Lets the layout extend under the status and navigation bars. The light status bar flag
        // is added only when day-night mode is off and the API level is M or higher; then white is
        // used as the navigation bar colour instead of font_c7.
        var flags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        val navigationColor = if (AppPrefs.isAppDayNightMode()) {
            ColorDrawableUtils.getColorFromContext(context, R.color.font_c7)
        } else {
            val color = ColorDrawableUtils.getColorFromContext(context, R.color.white)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            color
        }
        decor?.systemUiVisibility = flags
        // re-apply the flags whenever the system changes the visibility
        decor?.setOnSystemUiVisibilityChangeListener { restoreSystemUi(flags) }
        window.navigationBarColor = navigationColor
        // The three fullscreen-related flags are cleared, and then FLAG_LAYOUT_IN_SCREEN is added
        // to the current attributes.
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val layoutParams = window.attributes
        if (layoutParams != null) {
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            window.attributes = layoutParams
        }
    }

    /**
     * Activity results are passed on so the input view's presenter gets them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        inputView?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v == null) return
        if (v.id == R.id.btn_close) {
            // Quick repeated taps on close are ignored, so closeAndDismiss is not called several
            // times.
            if (ClickUtils.isFastClick()) return
            closeAndDismiss()
        }
    }

    /**
     * readCommentStyle must run here, before the dialog is created, so that setStyle can still
     * apply the transparent no-title style.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readCommentStyle()
        if (compactStyle) {
            setStyle(STYLE_NO_TITLE, R.style.CommentInputDialogStyleTransParent)
        }
    }

    /**
     * Always true; nothing here reads it.
     */
    fun isDismissible(): Boolean = true

    /**
     * rootView is stored before bindViews and initView, because attachDialogView returns early
     * without it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = createView(layoutResId, 0, container, false)
        rootView = view
        bindViews(rootView)
        initView()
        return rootView
    }

    /**
     * The input is detached while the dialog and root view still exist; the presenter view is
     * cleared and the input destroyed after the base teardown.
     */
    override fun onDestroyView() {
        detachDialogView()
        super.onDestroyView()
        presenter.clearView()
        inputView?.destroyInput()
    }

    /**
     * Every back key event is consumed, both key down and key up. The dialog closes only while it
     * is showing, so the default back handling never runs.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val dlg = getDialog()
            if (dlg != null && dlg.isShowing) {
                closeAndDismiss()
            }
            return true
        }
        return false
    }

    override fun onPause() {
        super.onPause()
        inputView?.pauseInput()
    }

    override fun onResume() {
        super.onResume()
        inputView?.resumeInput()
    }

    /**
     * Makes the dialog window fill the screen from the bottom, with the right-to-left animation,
     * and lets content reach the display cutout on P and later. The soft input mode is applied
     * last, after the immersive flags.
     */
    @SuppressLint("ObsoleteSdkInt")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyImmersiveUi()
        val window = dialog?.window
        var lp = window?.attributes
        lp?.windowAnimations = R.style.commentRightToLeftAnimation
        lp?.gravity = Gravity.BOTTOM
        lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            lp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window?.attributes = lp
        if (compactStyle && window != null) {
            window.setBackgroundDrawable(ColorDrawable(ColorDrawableUtils.getColorFromContext(context, R.color.transparent)))
        }
        applySoftInputMode()
        presenter.reportInputFloat(context)
    }

    override fun setPresenter(result: CommentPublishArgs?) {
        // A null result is ignored and the dialog stays open.
        result ?: return
        // When anonymous is true, the input locks sending and the dialog closes. Otherwise the
        // sending flag is cleared and the result goes to the listener.
        if (result.anonymous) {
            inputView?.onSendSuccess()
            dismissDialog()
        } else {
            inputView?.onSendFailed()
            listener?.onItemSelected(result)
        }
    }

    override fun getHostActivity(): Activity? = activity

    companion object {
        private const val TAG = "CommentInputFragment"

        val tag: String
            get() = TAG

        /**
         * Returns null, without showing anything, when either argument is null.
         * config.isAtEnabled() both picks the night or no-night subclass and is stored as
         * "nightModel". Null content and imageUrl are stored as "". The listener is set on the
         * instance and is not stored in the Bundle.
         */
        fun show(manager: FragmentManager?, config: InputConfig?): CommentInputFragment? {
            if (config == null || manager == null) {
                return null
            }
            val dialogFragment = if (config.isAtEnabled()) {
                NightCommentInputFragment()
            } else {
                NoNightCommentInputFragment()
            }
            val args = Bundle()
            val params = config.getParams()
            args.putLong("bookId", params.bookId)
            args.putLong("circleId", params.commentId)
            args.putLong("commentId", params.timestamp)
            args.putLong("replyPostId", params.createTime)
            args.putLong("beRepliedUserId", params.updateTime)
            args.putLong("postThreadId", params.parentId)
            args.putLong("chapterId", params.chapterId)
            args.putInt("commentType", params.styleId)
            args.putString("contentStr", params.content ?: "")
            args.putInt("commentStyle", config.getSourceType())
            args.putInt("showType", config.getInitialMode())
            args.putInt("contentType", params.replyType)
            args.putString("tipsContent", params.imageUrl ?: "")
            args.putString("chapterContentMD5", params.userName)
            args.putBoolean("sendType", config.isKeepOpen())
            args.putInt("paragraphSn", params.position)
            args.putInt("sectionCommentCounts", params.level)
            args.putInt("pageSource", params.status)
            args.putBoolean("nightModel", config.isAtEnabled())
            args.putString("circleName", params.extra)
            args.putInt("limitWordType", params.sendState)
            args.putBoolean("isAllowRecommendBook", config.isSubmitted())
            args.putBoolean("invokedWithTask", config.isCancelled())
            dialogFragment.arguments = args
            dialogFragment.listener = config.getCallback()
            dialogFragment.show(manager, tag)
            return dialogFragment
        }
    }
}
