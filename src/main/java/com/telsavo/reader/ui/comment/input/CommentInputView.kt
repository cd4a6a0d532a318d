/*
 * Holds the comment input panels inside a FrameLayout, all sharing one CommentInputPresenter3
 * built from a MentionPresenter and a ThemeHelper that receives the night-mode flag. Construction
 * inflates the layout, creates five panel holders from the same root view, binds them to the
 * presenter, and ends with presenter.onPause(). attachPresenter can run several times: at
 * construction, from the fragment's setupInput and on window attach. Window detach and
 * destroyInput both call clearView.
 */
package com.telsavo.reader.ui.comment.input

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.telsavo.reader.ui.comment.holder.CommentRecommendBookHolder

import app.comment.input.panel.CommentInputPanelView
import app.comment.input.panel.FacePanel
import app.comment.input.panel.PhotoPanel
import app.comment.input.panel.MatchPanel
import app.comment.mention.InputConfig
import app.comment.mention.ThemeHelper
import app.comment.input.UrlListener
import app.comment.input.MentionPresenter
import app.comment.input.CommentInputPresenter3
import app.toast.ToastUtils

abstract class CommentInputView : FrameLayout, UrlListener {
    /**
     * Set only in the four-argument constructor, which the other constructor delegates to, so it
     * is assigned before initInput uses it.
     */
    val presenter: CommentInputPresenter3

    var commentEditHolder: CommentInputPanelView? = null
    var commentPhotoHolder: PhotoPanel? = null
    var commentFaceHolder: FacePanel? = null
    var commentTopHolder: MatchPanel? = null
    var commentRecommendBookHolder: CommentRecommendBookHolder? = null

    companion object {
        val MODE_SECOND = 2
        val MODE_FIRST = 1
    }

    /**
     * Delegates with defStyleAttr 0.
     */
    constructor(context: Context, attrs: AttributeSet?, nightModel: Boolean) : this(
        context,
        attrs,
        0,
        nightModel
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, nightModel: Boolean)
            : super(context, attrs, defStyleAttr) {
        // Must be built before initInput, because inflateView passes this presenter to every
        // holder.
        presenter = CommentInputPresenter3(
            MentionPresenter(),
            ThemeHelper(context, nightModel)
        )
        initInput(context)
    }

    override fun onUrl(msg : String?) {
        ToastUtils.showLongWithAppContext(msg)
    }

    /**
     * Holders go in a fixed order: top, face, edit, photo, recommend.
     */
    private fun bindHolders() {
        presenter.bindViews(
            commentTopHolder,
            commentFaceHolder,
            commentEditHolder,
            commentPhotoHolder,
            commentRecommendBookHolder)
    }

    open fun setParams(prams: InputConfig) {
        presenter.initWithParams(prams)
    }

    private fun initInput(context: Context) {
        inflateView(context)
        attachPresenter()
        presenter.onPause()
    }

    private fun inflateView(context: Context) {
        // Inflated without attaching to this layout, then added once the holders have been built
        // from it.
        val rootView = LayoutInflater.from(context).inflate(2131493497, this, false)
        commentEditHolder = CommentInputPanelView(rootView, presenter)
        commentPhotoHolder = PhotoPanel(rootView, presenter)
        commentFaceHolder = FacePanel(rootView, presenter)
        commentTopHolder = MatchPanel(rootView, presenter)
        commentRecommendBookHolder = CommentRecommendBookHolder(rootView, presenter)
        if (rootView != null) {
            addView(rootView)
        }
    }

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Registers this view with the presenter and then rebinds all holders; it runs again on every
     * window attach.
     */
    open fun attachPresenter() {
        presenter.addBooksToShelf(this)
        bindHolders()
    }

    /**
     * Each lifecycle method below forwards to one presenter call, for example pauseInput to
     * resetUi and resumeInput to resetAtState.
     */
    open fun dismissInput() {
        presenter.toggleEmojiMode()
    }

    open fun destroyInput() {
        presenter.clearView()
    }

    open fun pauseInput() {
        presenter.resetUi()
    }

    /**
     * The fragment's setPresenter calls this when the result is not anonymous, and onSendSuccess
     * when it is.
     */
    open fun onSendFailed() {
        presenter.clearSendingFlag()
    }

    open fun onSendSuccess() {
        presenter.lockSending()
    }

    open fun attachToDialog(dialog: Dialog, parentView: View?) {
        presenter.showPermissionDialog(dialog, parentView, null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachPresenter()
    }

    /**
     * Clears the presenter's view here as well as in destroyInput, so it can run twice.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.clearView()
    }

    open fun resumeInput() {
        presenter.resetAtState()
    }

    open fun detachFromDialog(dialog: Dialog, parentView: View?) {
        presenter.dismissKeyboard(dialog, parentView, null)
    }
}
