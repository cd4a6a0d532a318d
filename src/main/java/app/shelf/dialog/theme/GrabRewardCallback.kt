/*
 * Handles the server reply to a treasure-chest grab: a successful response opens
 * GrabTreasureDialog with its result, and any other response shows its message as a toast. The
 * context is held weakly, so once it has been collected both callbacks return without doing
 * anything. An exception while building or showing the dialog is printed and swallowed.
 */
package app.shelf.dialog.theme

import android.content.Context
import app.net.api.SimpleResponseCallback
import app.toast.ToastUtils
import com.telsavo.reader.net.bean.GrabRewardInfo
import com.telsavo.reader.net.response.ZHResponse
import java.lang.ref.Reference
import java.lang.ref.WeakReference

/**
 * className: GrabRewardCallback
 * option: 抢夺宝箱回调
 */
internal class GrabRewardCallback(context: Context) : SimpleResponseCallback<ZHResponse<GrabRewardInfo>>() {
    private val contextRef: Reference<Context> = WeakReference(context)
    override fun onError(zhResponse: ZHResponse<GrabRewardInfo>?, i: Int) {
        val context = contextRef.get() ?: return
        ToastUtils.showLongWithAppContext(zhResponse?.message)
    }

    override fun onSuccess(zhResponse: ZHResponse<GrabRewardInfo>?, i: Int) {
        val context = contextRef.get() ?: return
        try {
            if (isSuccess(zhResponse)) {
                GrabTreasureDialog(context, zhResponse?.result).show()
            } else {
                ToastUtils.showLongWithAppContext(zhResponse?.message)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
