/*
 * Card asking the user to log in from the shelf. Construction inflates the layout into this view,
 * binds the button and hint, writes the first hint text and registers on the default EventBus. The
 * hint chooses between three texts based on PrivilegeHelper: a new-user login privilege, an
 * old-user privilege, or a plain hint. ShowEvent posts rebuild it on the main thread. The owner
 * must call unregister when the card goes away, because the bus keeps a reference to it until
 * then.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.event.ShowEvent
import app.shelf.home.ShelfLoginGuide
import app.privilege.dialog.PrivilegeHelper
import app.util4.ColorDrawableUtils
import app.util4.StringUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//书架登录提示视图
class ShelfLoginView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs),
    View.OnClickListener {
    var loginButton: TextView? = null
        private set
    var hintView: TextView? = null
        private set

    init {
        // Registration happens before the views exist, but events are delivered on the main thread
        // and cannot run until the constructor returns.
        EventBus.getDefault().register(this)
        // Passing this as the root attaches the inflated layout directly to this RelativeLayout.
        val layoutView = LayoutInflater.from(getContext()).inflate(R.layout.shelf_login_item, this)
        bindViews(layoutView)
        updateHint()
    }

    fun bindViews(layoutView: View) {
        loginButton = layoutView.findViewById(R.id.shelf_login_button)
        loginButton?.setOnClickListener(this)
        hintView = layoutView.findViewById(R.id.shelf_card_hint)
        val close = layoutView.findViewById<View>(R.id.shelf_card_close)
    }

    fun updateHint() {
        val colorHintSpan: SpannableString
        // The new-user check is tried first, so it wins when both privilege checks would pass.
        if (PrivilegeHelper.getInstance().shouldShowLoginPrivilege()) {
            colorHintSpan = SpannableString(StringUtils.getString(R.string.shelf_login_hint))
            // Colors characters 9 and 10 only, because the end index is exclusive. The string
            // resource must be at least 11 characters long, or setSpan throws.
            colorHintSpan.setSpan(
                ForegroundColorSpan(ColorDrawableUtils.getColor(R.color.color_41447D)),
                9, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hintView?.text = colorHintSpan

        } else if (PrivilegeHelper.getInstance().isOldUserPrivilege()) {
            colorHintSpan = SpannableString(StringUtils.getString(R.string.shelf_login_hint_old))
            // Colors everything from index 4 to the end of the old-user hint.
            colorHintSpan.setSpan(
                ForegroundColorSpan(ColorDrawableUtils.getColor(R.color.color_41447D)),
                4, colorHintSpan.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            hintView?.text = colorHintSpan
        } else {
            // The plain hint has no colored span.
            hintView?.text = StringUtils.getString(R.string.shelf_common_hint)
        }
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            // Only the login button triggers the login guide; any other id falls through to
            // tracking only.
            R.id.shelf_login_button -> {
                val loginGuide = ShelfLoginGuide()
                loginGuide.startLoginIfNeeded(context)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    //刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun privilegeRefresh(event: ShowEvent) {
        // Rebuilds the hint on every ShowEvent, whatever the event holds.
        updateHint()
    }
}
