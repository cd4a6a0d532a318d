/*
 * Comment input fragment variant that inflates the regular input layout.
 */
package com.telsavo.reader.ui.comment.input

import com.telsavo.reader.R

class NoNightCommentInputFragment : CommentInputFragment() {
    override val layoutResId: Int
        get() = R.layout.comment_input_fragment
}
