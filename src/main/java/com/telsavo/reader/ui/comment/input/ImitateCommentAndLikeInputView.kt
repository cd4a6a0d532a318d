/*
 * Input view variant that shows the like control and uses its own comment-and-like layout. Both
 * constructors pass false as the base class's last argument. Its holder is a PricePanel built on
 * this view's presenter; the presenterParams argument is ignored. Paging state changes go to
 * presenter.applyCommentState.
 */
package com.telsavo.reader.ui.comment.input

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.telsavo.reader.R

import comment.input.model.PagingState
import app.comment.input.panel.PricePanel
import app.comment.input.CountdownView
import app.comment.input.CommentInputPresenter

class ImitateCommentAndLikeInputView : BaseImiCommentInputView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, false)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr, false)

    override fun createHolder(rootView: View?, presenterParams: CommentInputPresenter): CountdownView {
        return PricePanel(rootView, this.presenter)
    }

    override fun getLayoutResId(): Int {
        return R.layout.input_layout_imitate_comment_and_like
    }

    override fun shouldShowLike(): Boolean {
        return true
    }

    override fun applyPagingState(state: PagingState?) {
        presenter.applyCommentState(state)
    }
}
