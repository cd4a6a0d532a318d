/*
 * Input view variant that hides the like control and uses its own comment-only layout. Both
 * constructors pass true as the base class's last argument. Its holder is an ActionPanel built on
 * this view's presenter rather than presenterParams. Paging state changes are ignored.
 */
package com.telsavo.reader.ui.comment.input

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.telsavo.reader.R

import comment.input.model.PagingState
import app.comment.input.panel.ActionPanel
import app.comment.input.CountdownView
import app.comment.input.CommentInputPresenter

class ImitateCommentInputView : BaseImiCommentInputView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, true)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr, true
    )

    override fun createHolder(rootView: View?, presenterParams: CommentInputPresenter): CountdownView {
        return ActionPanel(rootView, this.presenter)
    }

    override fun getLayoutResId(): Int {
        return R.layout.input_layout_imitate_comment
    }

    override fun shouldShowLike(): Boolean {
        return false
    }

    override fun applyPagingState(state: PagingState?) {
    }
}
