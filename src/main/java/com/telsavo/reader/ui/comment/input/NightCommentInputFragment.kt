/*
 * Comment input fragment variant that inflates the night-mode input layout.
 */
package com.telsavo.reader.ui.comment.input

import com.telsavo.reader.R

class NightCommentInputFragment : CommentInputFragment() {
    override val layoutResId: Int
        get() = R.layout.comment_night_input_fragment
}
