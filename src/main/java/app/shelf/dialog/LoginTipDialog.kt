/*
 * Modal login prompt that shows caller-supplied styled text with two buttons and reports a login
 * tap to the listener. onCreate inflates the layout, hides the title, relabels both buttons and
 * renders the content in bold with its clickable spans active. Touches outside the dialog do not
 * close it. The cancel button closes it, and the login button does too when dismissOnLogin is set.
 */
package app.shelf.dialog

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import app.ui.base.CustomDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R

class LoginTipDialog(
    private val activity: Activity,
    private val content: SpannableStringBuilder,
    //是否应该在点击去登入的时候隐藏弹窗
    private val dismissOnLogin: Boolean, private val listener: LoginListener
) : CustomDialog(
    activity,
    R.style.customDialog
), View.OnClickListener {

    /**
     * Applied through TextView.textSize, which reads the value as scaled pixels.
     */
    private val textSize = 17f
    private var loginButton: TextView? = null
    private var cancelButton: TextView? = null
    private var contentView: TextView? = null


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.login -> {
                // The listener runs before any dismissal, so the dialog is still showing when
                // login is handled.
                listener.login()
                if (dismissOnLogin) dismiss()
            }

            R.id.cancel -> dismiss()
        }
        // Reports the click to the tracker for every id, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_login, 1)
        this.setCanceledOnTouchOutside(false)

        loginButton = findViewById(R.id.login)
        cancelButton = findViewById(R.id.cancel)
        loginButton?.text = activity.resources.getString(R.string.go_login)
        cancelButton?.text = activity.resources.getString(R.string.motion)
        findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        //init view
        cancelButton = findViewById(R.id.cancel)
        contentView = findViewById(R.id.content)
        contentView?.textSize = textSize
        contentView?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        contentView?.text = content
        // LinkMovementMethod makes ClickableSpans inside the content respond to taps. The
        // transparent highlight hides the color otherwise shown while a link is pressed.
        contentView?.movementMethod = LinkMovementMethod.getInstance()
        contentView?.highlightColor = activity.resources.getColor(android.R.color.transparent)
        loginButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    interface LoginListener {
        fun login()
    }

}
