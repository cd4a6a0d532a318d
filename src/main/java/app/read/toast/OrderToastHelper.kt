/*
 * Requests an order notice for the book in the current reading activity and shows it as a custom
 * long toast with the cover image, nickname and message. fetchOrderToast posts the action and book
 * id through ReaderApi. OrderToastCallback routes a result bean to showOrderToast, or falls back
 * to onError. Every failure path ends in a long app-context toast. Those paths are a missing bean,
 * an invalid or paused activity, missing fields and an exception. The toast shows either the
 * server's text or the generic network error string.
 */
package app.read.toast

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.ImageLoader
import app.util4.ReadActivityManager
import app.util4.StringUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.OrderToastBean
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.read.ActivityRead

class OrderToastHelper {
    /**
     * Keeps the requesting context so that a successful result can be shown in that activity.
     */
    class OrderToastCallback(private val mContext: Context) :
        SimpleResponseCallback<ZHResponse<OrderToastBean?>?>() {
        public override fun onSuccess(
            t: ZHResponse<OrderToastBean?>?,
            requestId: Int
        ) {
            val bean = t?.result
            if (bean == null) {
                // A success without a result is handled as an error. Because result is null,
                // onError then shows the generic network error.
                onError(t, requestId)
            } else {
                showOrderToast(mContext, bean)
            }
        }

        public override fun onError(t: ZHResponse<OrderToastBean?>?, requestId: Int) {
            // Prefers the server's toast text when the error response carries one.
            if (t?.result?.toast != null) {
                ToastUtils.showLongWithAppContext(t.result?.toast)
            } else {
                ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.network_error))
            }
        }
    }

    companion object {
        fun showOrderToast(context: Context, orderToastBean: OrderToastBean) {
            try {
                // The custom layout needs a valid ActivityRead. Any other context only gets the
                // generic error.
                if (context !is ActivityRead ||
                    !ClickUtils.isActivityValid(context)
                ) {
                    ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.network_error))
                    return
                }
                // Both nickname and cover URL are required. If either is empty, the generic error
                // is shown instead.
                if (TextUtils.isEmpty(orderToastBean.nickName) || TextUtils.isEmpty(
                        orderToastBean.coverUrl
                    )
                ) {
                    ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.network_error))
                    return
                }
                // While the activity is paused, only the generic error is shown, never the
                // order text.
                if (!context.isPaused()) {
                    // The activity's my_taost view, if it exists, is passed as the inflation root.
                    // The layout params then make the toast full width with content height.
                    val view =
                        LayoutInflater.from(context).inflate(R.layout.custom_toast_order, context.findViewById<View>(R.id.my_taost) as ViewGroup?)
                    view.setLayoutParams(
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    val toastImg = view.findViewById<View>(R.id.icon) as ImageView
                    ImageLoader.getInstance().loadBorderedImageColor(
                        context, orderToastBean.coverUrl, toastImg,
                        1, R.color.standard_border_color
                    )
                    val toastText = view.findViewById<View>(R.id.tv_nick) as TextView
                    // The nickname is followed by a full-width colon, and the message goes in a
                    // separate text view.
                    toastText.text = orderToastBean.nickName + "："
                    val toastTips = view.findViewById<View>(R.id.tv_tips) as TextView
                    toastTips.text = orderToastBean.toast
                    val toast = Toast(context)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = view
                    // The toast stretches across the screen and is centered vertically with no
                    // offset.
                    toast.setGravity(Gravity.FILL_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    // The count only grows when the custom toast was actually shown.
                    ReadActivityManager.incrementOrderToastCount()
                } else {
                    ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.network_error))
                }
            } catch (e: Exception) {
                // Any exception while building or showing the toast still ends with the generic
                // error message.
                e.printStackTrace()
                ToastUtils.showLongWithAppContext(StringUtils.getString(R.string.network_error))
            }
        }

        fun fetchOrderToast(context: Context, action: Int) {
            val book = ReadActivityManager.getCurrentActivity()
            // When there is no current book or it has no id, an empty id is sent, and the type
            // falls back to 0.
            var bookId = ""
            if (book != null && book.id != null) {
                bookId = book.id.toString()
            }
            ReaderApi.postToast(action, bookId, book?.type ?: 0, OrderToastCallback(context))
        }
    }
}
