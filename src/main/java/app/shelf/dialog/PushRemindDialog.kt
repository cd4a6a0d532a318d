/*
 * Bottom-anchored, full-width dialog for a push reminder prompt that shows a title and description
 * from PushRemindData above an animated icon. onCreate inflates the layout, loads the icon through
 * ImageLoader with a WebpLoopListener and binds the data if any was given. The confirm button
 * notifies the listener and marks the dialog confirmed before dismissing. Every dismissal reports
 * either "on" or "close" to PushRemindHelper, depending on that flag.
 */
package app.shelf.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.base.CustomDialog
import app.shelf.home.PushRemindHelper
import app.util4.ImageLoader
import app.util4.ResourceUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.PushRemindData

class PushRemindDialog(context: Context, private var data: PushRemindData?) :
    CustomDialog(context, R.style.customDialog), View.OnClickListener {

    /**
     * Stays 0, so show clears the decor view's default padding and the dialog reaches the screen
     * edges.
     */
    private var padding = 0
    private var confirmButton: Button? = null
    private var iconView: ImageView? = null
    private var clickListener: ClickListener? = null
    private var titleView: TextView? = null
    private var describeView: TextView? = null
    /**
     * Never reset, so once confirm is tapped every later dismissal of this instance is reported as
     * "on".
     */
    private var confirmed = false

    /**
     * Any dismissal is reported, whether by back press, outside touch or code. It counts as
     * "close" unless confirm set the flag first.
     */
    override fun dismiss() {
        super.dismiss()
        if (confirmed) {
            PushRemindHelper.trackRemindClick("on")
        } else {
            PushRemindHelper.trackRemindClick("close")
        }
    }

    fun setClickListener(listener: ClickListener) {
        clickListener = listener
    }

    /**
     * Before onCreate the views are still null and this does nothing, which is why constructor
     * data is applied in onCreate.
     */
    fun bindData(data: PushRemindData) {
        titleView?.text = data.title
        describeView?.text = data.describe
    }

    private fun loadIcon() {
        ImageLoader.getInstance().loadResourceNoCache(
            context.applicationContext,
            iconView,
            R.drawable.push_remind_icon,
            WebpLoopListener()
        )
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_confirm -> {
                clickListener?.onConfirm()
                // Set before dismiss so the overridden dismiss reports "on".
                confirmed = true
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_push_remind, 1)
        confirmButton = findViewById(R.id.bt_confirm)
        iconView = findViewById(R.id.ic_remind)
        titleView = findViewById(R.id.title)
        describeView = findViewById(R.id.describe)
        confirmButton?.setOnClickListener(this)
        loadIcon()
        data?.let { bindData(it) }
    }

    override fun show() {
        super.show()
        // Window settings are applied after super.show, and the width is set to the full screen
        // width.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.pop_bottom_anim_style)
        val attributes = window?.attributes
        attributes?.width = ResourceUtils.getScreenWidth(context)
        window?.decorView?.setPadding(padding, padding, padding, padding)
        window?.attributes = attributes
    }

    interface ClickListener {
        fun onConfirm()
    }
}
