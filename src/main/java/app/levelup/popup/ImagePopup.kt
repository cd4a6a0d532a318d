/*
 * Shows a centered image dialog built from an OperationWindows record and reports its views and
 * clicks to analytics. Dialog.show runs onCreate on the first display, and onCreate finds the
 * views and loads the image. show then sizes the window, logs a view event and posts the record's
 * shownUrl. Taps on the image or the close button go through onClick, which logs a click, notifies
 * the optional PopupCallback and dismisses the dialog.
 */
package app.levelup.popup

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import app.card.feed.ProtocolExecutor
import app.net.api.ReaderApi
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OperationWindows
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.view.FilterImageButton

class ImagePopup(
    val activity: Activity,
    private val windows: OperationWindows?
) : CustomDialog(activity, R.style.CustomDialogStyle), View.OnClickListener {

    /**
     * Optional hooks set through setListener. onClose fires after the close click is logged.
     * onJump fires right after the jump protocol runs and before the click is logged.
     */
    interface PopupCallback {
        fun onClose()
        fun onJump()
    }

    private var image: ImageView? = null
    private var closeButton: FilterImageButton? = null
    private var listener: PopupCallback? = null

    fun setListener(listener: PopupCallback) {
        this.listener = listener
    }
    /**
     * Uses image, so it has to run after onCreate has found the views. When windows is null,
     * windows?.imageUrl is null too.
     */
    fun loadImage() {
        ImageLoader.getInstance().loadImageWithPlaceholders(
            TelsaVoApp.mApp,
            image,
            windows?.imageUrl,
            R.drawable.cover_default,
            R.drawable.cover_default
        )
    }

    fun trackClick(eventName: String, windows: OperationWindows?) {
        EventTracker.trackClick(
            TelsaVoApp.mApp, eventName, "popGroup", "",
            hashMapOf<String, Any>().apply {
                // When windows is null, every id is sent as an empty string, so the event is still
                // logged. page_type is always chargePage here.
                put("pop_id", windows?.popId ?: "")
                put("experiment_id", windows?.experimentId ?: "")
                put("experiment_user_group_id", windows?.experimentUserGroupId ?: "")
                put("variable_id", windows?.variableId ?: "")
                put("page_type", "chargePage")
            }
        )
    }

    fun trackShow() {
        EventTracker.trackView(
            TelsaVoApp.mApp, "popGroup", null,
            hashMapOf<String, Any>().apply {
                put("pop_id", windows?.popId ?: "")
                put("experiment_id", windows?.experimentId ?: "")
                put("experiment_user_group_id", windows?.experimentUserGroupId ?: "")
                put("variable_id", windows?.variableId ?: "")
                put("page_type", "chargePage")
            }
        )
    }


    override fun onClick(v: View?) {
        // A click is handled only when isFastClick returns false.
        if (!ClickUtils.isFastClick()) {
            when (v?.id) {
                R.id.iv_close -> {
                    trackClick("close",windows)
                    listener?.onClose()
                    dismiss()
                }
                R.id.image -> {
                    // Order on an image tap: run the jump with the host activity, call onJump, log
                    // a popup click, then dismiss.
                    ProtocolExecutor.execute(activity,windows?.pageJumpInfo)
                    listener?.onJump()
                    trackClick("popup",windows)
                    dismiss()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views are bound here, before loadImage, because image stays null until findViewById
        // runs.
        createLayout(R.layout.image_popup_layout, 1)
        closeButton = findViewById(R.id.iv_close)
        image = findViewById(R.id.image)
        closeButton?.setOnClickListener(this)
        image?.setOnClickListener(this)
        loadImage()
    }

    override fun show() {
        super.show()
        // Set after super.show so that a tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false)
        window?.setGravity(Gravity.CENTER)
        window?.setWindowAnimations(R.style.DialogAnimationScaleInOut)

        val p: WindowManager.LayoutParams? = window?.attributes
        // Width is 84% of the screen, and height is a 3:4 image area plus 59dp. For a 1080px
        // screen, w = 907 and height = 907*4/3 = 1209 (integer division) plus dp2px(59).
        val w = (ScreenUtils.getScreenWidth(TelsaVoApp.mApp) * 0.84).toInt()
        p?.width = w
        p?.height = w * 4/3 + DisplayUtils.dp2px(context,59f)
        window?.decorView?.setPadding(0, 0, 0, 0)

        // Writing the attributes back to the window applies the width and height set on p.
        val params = window?.attributes
        window?.attributes = params
        trackShow()
        // Every show call logs a view. When shownUrl is non-empty, it also posts shownUrl through
        // ReaderApi again.
        if (!TextUtils.isEmpty(windows?.shownUrl)) {
            ReaderApi.postChapterBuyAlt(windows?.shownUrl)
        }
    }
}
