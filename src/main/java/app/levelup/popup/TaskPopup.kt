/*
 * Shows the same image dialog layout for a task, optionally with an action button. Its views and
 * clicks are logged with the task's page type, id and name. onCreate, run by the first show, binds
 * the views and hides the button. show then sizes the window, lets bindButton choose the button's
 * visibility from the OperationWindows record, and logs the view. The image arrives as a Bitmap
 * through showBitmap, and both the image and the button run the record's jump protocol.
 */
package app.levelup.popup

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import app.card.feed.ProtocolExecutor
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton
import java.util.HashMap

class TaskPopup(
    val activity: Activity,
    private val windows: OperationWindows?,
    private val pageType: String,
    private val taskId: Long,
    private val taskName: String?
) : CustomDialog(activity, R.style.CustomDialogStyle), View.OnClickListener{

    private var image: ImageView? = null
    private var closeButton: FilterImageButton? = null
    private var button: TextView? = null
    /**
     * show() has to come first. Dialog.show runs onCreate on the first display, and only then is
     * image found; before that, image is null and the bitmap would be dropped. A bitmap that fails
     * isBitmapValid is not set.
     */
    fun showBitmap(bitmap: Bitmap) {
        show()
        if (ClickUtils.isBitmapValid(bitmap)) {
            image?.setImageBitmap(bitmap)
        }
    }

    fun initViews() {
        image = findViewById(R.id.image)
        closeButton = findViewById(R.id.iv_close)
        button = findViewById(R.id.button)
        // The button starts hidden. Only bindButton, called from show, can make it visible.
        ScreenUtils.setVisibility(button, View.GONE)
        button?.setBackgroundResource(R.drawable.shape_btn_yellow_r15)
        button?.setOnClickListener(this)
        image?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    fun bindButton(windows: OperationWindows?) {
        if (windows == null) {
            return
        }
        // Only a hasButton of exactly 1 shows the button; 0, 2 or any other value hides it. A null
        // buttonMsg shows empty text. A null windows returns early and leaves the GONE state set
        // in initViews.
        if (windows.hasButton == 1L) {
            ScreenUtils.setText(button, windows.buttonMsg ?: "")
            ScreenUtils.setVisibility(button, View.VISIBLE)
        } else {
            ScreenUtils.setVisibility(button, View.GONE)
        }
    }

    fun trackClick(eventName: String, windows: OperationWindows?) {
        // Unlike ImagePopup, a null windows here logs nothing, rather than sending empty ids.
        if (windows == null) {
            return
        }
        val map = HashMap<String, Any>().apply {
            put("pop_id", windows.popId)
            put("experiment_id", windows.experimentId)
            put("experiment_user_group_id", windows.experimentUserGroupId)
            put("variable_id", windows.variableId)
            put("page_type", pageType)
            // taskId is a Long, so its text is never empty and task_id is sent on every event. For
            // example, 0 is sent as "0".
            if(!TextUtils.isEmpty(taskId.toString())){
                put("task_id", taskId.toString())
            }
            // task_name is added only when the name is non-null and non-empty.
            if(!TextUtils.isEmpty(taskName)){
                put("task_name", taskName ?: "")
            }
        }
        EventTracker.trackClick(
            TelsaVoApp.mApp, eventName, "popGroup", "",
           map
        )
    }

    fun trackShow(windows: OperationWindows?) {
        if (windows == null) {
            return
        }
        val map = HashMap<String, Any>().apply {
            put("pop_id", windows.popId)
            put("experiment_id", windows.experimentId)
            put("experiment_user_group_id", windows.experimentUserGroupId)
            put("variable_id", windows.variableId)
            put("page_type", pageType)
            if(!TextUtils.isEmpty(taskId.toString())){
                put("task_id", taskId.toString())
            }
            if(!TextUtils.isEmpty(taskName)){
                put("task_name", taskName ?: "")
            }
        }
        EventTracker.trackView(TelsaVoApp.mApp, "popGroup", "", map)
    }

    override fun onClick(v: View?) {
        if (!ClickUtils.isFastClick()) {
            when (v?.id) {
                // The image and the button act the same way: run the jump, log a popup click,
                // dismiss. There is no callback to notify.
                R.id.image -> {
                    ProtocolExecutor.execute(activity,windows?.pageJumpInfo )
                    trackClick("popup",windows)
                    dismiss()
                }
                R.id.iv_close -> {
                    trackClick("close",windows)
                    dismiss()
                }
                R.id.button -> {
                    ProtocolExecutor.execute(activity,windows?.pageJumpInfo )
                    trackClick("popup",windows)
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.image_popup_layout, 1)
        initViews()
    }

    override fun show() {
        super.show()
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.DialogAnimationScaleInOut)

        // Same sizing as ImagePopup. For a 1440px screen, w = 1209 and height = 1209*4/3 = 1612
        // plus dp2px(59). p is then written back to the window to apply the size.
        val p: WindowManager.LayoutParams? = window?.attributes
        val w = (ScreenUtils.getScreenWidth(TelsaVoApp.mApp) * 0.84).toInt()
        p?.width = w
        p?.height = w * 4/3 + DisplayUtils.dp2px(TelsaVoApp.mApp,59f)
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.attributes = p
        // Runs on every show, so the button follows the windows passed to the constructor and a
        // view event is logged each time.
        bindButton(windows)
        trackShow(windows)
    }
}
