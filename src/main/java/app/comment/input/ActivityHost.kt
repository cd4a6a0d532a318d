/*
 * Gives access to a host Activity, possibly null, and accepts publish arguments.
 */
package app.comment.input

import android.app.Activity
import comment.input.model.CommentPublishArgs

/**
 * 提供 Activity 并接收发布参数。
 */
interface ActivityHost {
    fun getHostActivity(): Activity?
    fun setPresenter(presenter: CommentPublishArgs?)
}
