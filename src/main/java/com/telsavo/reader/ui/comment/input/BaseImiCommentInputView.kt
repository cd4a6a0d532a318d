package com.telsavo.reader.ui.comment.input

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import app.comment.input.CommentInputPresenter
import app.comment.input.CountdownView
import app.comment.input.MarkerImpl
import app.comment.mention.InputConfig
import app.comment.mention.ThemeHelper
import comment.input.model.PagingState
import reader.textcallback.PositionListener

/**
 * The bar that stands in for the comment input under a post: a tap on it or on one of its icons
 * is reported to the listener, which opens the real input. Subclasses give the layout and the
 * panel that shows the bar; the presenter's theme is fixed by nightModel at construction.
 */
abstract class BaseImiCommentInputView : FrameLayout {
    val presenter: CommentInputPresenter

    var holder: CountdownView? = null

    constructor(context: Context, attrs: AttributeSet?, nightModel: Boolean) : this(
        context,
        attrs,
        0,
        nightModel
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, nightModel: Boolean)
            : super(context, attrs, defStyleAttr) {
        presenter = CommentInputPresenter(MarkerImpl(), ThemeHelper(context, nightModel))
        val rootView = LayoutInflater.from(context).inflate(getLayoutResId(), this, false)
        holder = createHolder(rootView, presenter)
        if (rootView != null) {
            addView(rootView)
        }
        presenter.setView(holder)
    }

    abstract fun createHolder(rootView: View?, presenterParams: CommentInputPresenter): CountdownView

    abstract fun getLayoutResId(): Int

    abstract fun shouldShowLike(): Boolean

    abstract fun applyPagingState(state: PagingState?)

    /**
     * Full mode opens the input with the full panel (input mode 2), otherwise the normal one (1).
     */
    private var fullMode = false

    fun setFullMode(full: Boolean) {
        fullMode = full
    }

    fun getKeyBoardShowType(): Int = if (fullMode) 2 else 1

    fun isHideType(status: Int): Boolean = presenter.isPendingStatus(status)

    fun isKeyboardType(status: Int): Boolean = presenter.isSuccessStatus(status)

    fun setOnCommentInputShowListener(listener: PositionListener?) {
        presenter.setCallback(listener)
    }

    fun applyInputConfig(config: InputConfig) {
        presenter.bindParams(config)
    }

    fun bind(state: PagingState?) {
        applyPagingState(state)
    }

    /**
     * Puts the bar in its starting state, with no count shown.
     */
    fun initView() {
        presenter.resetState()
    }

    /**
     * Drops the bar's views from its presenter when the page goes away.
     */
    fun release() {
        presenter.clearView()
    }
}
