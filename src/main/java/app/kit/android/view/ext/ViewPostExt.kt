package app.kit.android.view.ext

import android.view.View
import com.base.ui.view.helper.ViewPostHelper

/**
 * Runs the task after the view's pending layout pass.
 */
fun View.postAfterLayout(runnable: Runnable) {
    ViewPostHelper.post(this, runnable)
}
