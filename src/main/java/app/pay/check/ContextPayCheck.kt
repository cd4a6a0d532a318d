/*
 * Gives pay checks an optional weak page reference. refreshPage and finishPage pass the page to
 * the base UI helpers, and do nothing if the reference is null or cleared.
 */
package app.pay.check

import android.content.Context
import java.lang.ref.WeakReference

/**
 * 持有页面 Context 弱引用的支付检查基类。
 */
abstract class ContextPayCheck(val contextRef: WeakReference<Context>?):
        PayCheckBase() {

    /** 刷新由于支付导致的中间页面状态（例如关闭webview loading） */
    fun refreshPage() {
        contextRef?.get()?.let { context -> refreshOnUi(context) }
    }

    /** 在UI线程重置页面布局 */
    fun finishPage() {
        contextRef?.get()?.let { context -> finishOnUi(context) }
    }

}
