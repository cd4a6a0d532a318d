/*
 * Shows a confirmation dialog that asks whether to leave the current screen. Its wording depends
 * on whether a comment object was supplied.
 */
package app.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CommentBean

class CommentDialog(private val activity: Activity, private val commentBean: CommentBean?) :
    CustomDialog(activity, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_comment, 1)
        val tvTopic: TextView = findViewById<TextView>(R.id.tvTopic)!!
        val tvSub: TextView = findViewById<TextView>(R.id.tvSub)!!
        // The subtitle line of the shared layout is not used here.
        tvSub.visibility = View.GONE
        val dialogOk: TextView = findViewById<TextView>(R.id.dialog_ok)!!
        val dialogCancel: TextView = findViewById<TextView>(R.id.dialog_cancel)!!
        // Replaces the bottom bar's layout params so that it spans the full width and wraps its
        // height.
        findViewById<View>(R.id.CustomDialogBottom)!!.setLayoutParams(
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        dialogOk.text = "确认"
        dialogCancel.text = "取消"
        // A null commentBean selects the plain exit message; any non-null bean selects the
        // with-comment variant.
        if (commentBean == null) {
            tvTopic.text = activity.getString(R.string.comment_exit_tip)
        } else {
            tvTopic.text = activity.getString(R.string.comment_exit_tip_with_comment)
        }
        // Confirm dismisses the dialog and then finishes the host activity. The click is reported
        // to the analytics helper last.
        dialogOk.setOnClickListener @SensorsDataInstrumented { view ->
            dismiss()
            activity.finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Cancel only dismisses the dialog and leaves the activity open.
        dialogCancel.setOnClickListener @SensorsDataInstrumented { view ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
