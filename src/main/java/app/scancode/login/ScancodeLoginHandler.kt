/*
 * Starts a barcode scan and routes the scanned text to one of four actions. startScan stores the
 * context and launches the scan through a launcher registered at construction, and the result
 * arrives in onScanResult and then handleScanResult. A QR-login URL on the app's own host has its
 * query posted to ReaderApi.scanCodeAccount, and loginCallback then opens the confirm screen,
 * prompts for login on 401, or shows a message or toast. A link holding trn= is decoded, tracked
 * and run by ProtocolExecutor, other own-host URLs open in a web view, and anything else gets an
 * error toast. The context field is shared state that the callback, dialogs and
 * LoginConfirmListener all read, so startScan must run before any result arrives.
 */
package app.scancode.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import app.net.api.LegacyApiCallback
import app.net.api.ReaderApi
import app.card.feed.ProtocolExecutor
import app.util4.DialogUtils
import app.toast.ToastUtils
import analytics.events.EventTracker
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ScancodeAccountResponse
import com.telsavo.reader.net.response.ZHResponse
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView
import com.telsavo.reader.ui.scancode.ActivityScancode
import com.telsavo.reader.ui.scancode.ActivityScancodeLoginConfirm
import java.net.URLDecoder

class ScancodeLoginHandler(caller: ActivityResultCaller) {
    /**
     * Set only by startScan; before that it is null, and the dialog helpers cast it to Activity.
     */
    var context: Context? = null
    private val scanLauncher: ActivityResultLauncher<ScanOptions>
    private val loginCallback: LegacyApiCallback<ZHResponse<ScancodeAccountResponse>>


    /**
     * Registration is in the constructor because AndroidX requires registerForActivityResult
     * before the caller's lifecycle reaches STARTED; every startScan call reuses this one
     * launcher.
     */
    init {
        // 初始化 ActivityResultLauncher
        scanLauncher = caller.registerForActivityResult(ScanContract()) { result: ScanIntentResult? ->
            onScanResult(result)
        }

        // 初始化 API 回调
        loginCallback = object : LegacyApiCallback<ZHResponse<ScancodeAccountResponse>>() {
            override fun onSuccess(result: ZHResponse<ScancodeAccountResponse>?) {
                if (result != null) {
                    if (result.code == 200) {
                        // A 200 response with no result body still opens the confirm screen, with
                        // login type 0.
                        val lType = if (result.result == null) 0 else result.result.lType
                        ActivityScancodeLoginConfirm.startActivity(context, lType)
                    } else if (result.code == 401) {
                        // 未登录，需登录提示
                        this.showLoginPrompt()
                    } else if (!TextUtils.isEmpty(result.message)) {
                        showMessageDialog(result.message)
                    } else {
                        ToastUtils.showShortResource(R.string.scancode_login_fail)
                    }
                } else {
                    ToastUtils.showShortResource(R.string.scancode_login_fail)
                }
            }

            override fun onError(throwable: Throwable) {
                ToastUtils.showShortResource(R.string.scancode_login_fail)
            }

            // Declared inside the callback object, so the this.showLoginPrompt() call above
            // resolves here; the listener gets the outer handler so it can read its context later.
            private fun showLoginPrompt() {
                DialogUtils.showConfirm(
                    context as Activity?,
                    "请先在客户端登录星河账号后，再使用扫码登录",
                    "取消",
                    "登录",
                    LoginConfirmListener(this@ScancodeLoginHandler)
                )
            }
        }
    }

    /**
     * Recomputed on every read, so a change in ReaderApi.isNotSpecialHost() applies to the next
     * scan.
     */
    private val host: String
        /*
     *  根据当前程序获取不同的域名
     */
        get() = if (ReaderApi.isNotSpecialHost()) "reader-main.example" else "reader-alt.example"

    /**
     * Chooses between the same two hosts as host, but it is only matched as a substring anywhere
     * in the scanned text.
     */
    private val loginUrlPrefix: String
        /*
     *  根据当前程序获取不同的登录地址
     */
        get() = if (ReaderApi.isNotSpecialHost()) "reader-main.example/qrCodeLogin" else "reader-alt.example/qrCodeLogin"


    private fun showMessageDialog(msg: String?) {
        DialogUtils.showMessageWithListener(context as Activity?, msg, "我知道了") { dialog ->
            dismissDialog(dialog)
        }
    }

    private fun dismissDialog(dialog: Dialog?) {
        dialog?.dismiss()
    }

    private fun onScanResult(result: ScanIntentResult?) {
        // A null result shows the error toast, while a result with empty contents is ignored with
        // no feedback.
        if (result != null) {
            if (!TextUtils.isEmpty(result.contents)) {
                handleScanResult(result.contents)
            }
        } else {
            ToastUtils.showShortResource(R.string.scancode_scan_result_error)
        }
    }

    private fun handleScanResult(scanResult: String) {
        // 跳链
        val mCxt = context ?: return
        // Branch order matters: a login URL that also contains trn= takes the login branch, and a
        // trn= link takes the protocol branch whatever its host.
        if (scanResult.contains(this.loginUrlPrefix) && isHostUrl(scanResult)) {
            // 登录
            val uri = Uri.parse(scanResult)
            val loginType = uri.getQueryParameter("loginType")

            EventTracker.trackScanCode(
                mCxt, if ("a" == loginType) "2" else "1"
            )

            // Every query parameter goes into the request body, e.g. ?loginType=a&code=x gives
            // {loginType=a, code=x}; for a repeated key getQueryParameter keeps the first value.
            val bodyParams = HashMap<String?, String?>()
            val set: MutableSet<String?>? = uri.queryParameterNames
            if (set != null && set.size > 0) {
                for (key in set) {
                    bodyParams.put(key, uri.getQueryParameter(key))
                }
            }
            val firstQ = scanResult.indexOf("?")
            ReaderApi.scanCodeAccount(if (firstQ < 0) scanResult else scanResult.substring(0, firstQ), bodyParams, loginCallback)
        } else if (scanResult.contains("trn=")) {
            // 内部协议跳转
            val uri = Uri.parse(scanResult)
            val trn = uri.getQueryParameter("trn")
            if (!TextUtils.isEmpty(trn)) {
                try {
                    // getQueryParameter has already decoded once, so this decodes the value a
                    // second time; a malformed escape throws and the catch skips tracking and
                    // execution.
                    val decodeTrn = URLDecoder.decode(trn, "utf-8")
                    // Tracking runs before execute, so the events are recorded even if execute
                    // then throws.
                    this.recordScanParams(mCxt, decodeTrn)
                    Log.i("ActivityScancode", "pageJumpsInfo = $decodeTrn")
                    ProtocolExecutor.execute(mCxt, decodeTrn)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (isHostUrl(scanResult)) {
            // 打开内链
            EventTracker.trackScanCode(mCxt, "3")

            ActivityCommonWebView.startWithUrl(mCxt, scanResult)
        } else {
            // 不支持的链接
            ToastUtils.showShortResource(R.string.scancode_scan_result_error)
        }
    }

    /**
     * 判断链接是否指向当前程序的域名
     */
    private fun isHostUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") return false
        val uriHost = uri.host?.lowercase() ?: return false
        val ownHost = this.host.lowercase()
        // Accepts the host itself or any subdomain: for host h, "h" and "m.h" pass but "xh" fails
        // because the dot is required; non-http(s) schemes and hostless URLs are rejected first.
        return uriHost == ownHost || uriHost.endsWith(".$ownHost")
    }

    /**
     * 埋点记录
     */
    private fun recordScanParams(context: Context, scanResult: String?) {
        // The three parameters are checked independently, so one trn link can send up to three
        // tracking events.
        val uri = Uri.parse(scanResult)
        val bookId = uri.getQueryParameter("bookId")
        if (!TextUtils.isEmpty(bookId)) {
            EventTracker.trackScanCode(context, "4")
        }

        val commentId = uri.getQueryParameter("commentId")
        if (!TextUtils.isEmpty(commentId)) {
            EventTracker.trackScanCode(context, "5")
        }

        val url = uri.getQueryParameter("url")
        if (!TextUtils.isEmpty(url)) {
            EventTracker.trackScanCode(context, "3")
        }
    }


    /**
     * 开始扫描
     *
     * @param context 上下文 (必须为Activty)
     */
    fun startScan(context: Context?) {
        // A null context makes the call a no-op and keeps any previously stored context.
        if (context == null) return
        this.context = context
        val options = ScanOptions()
        options.setPrompt(context.getString(R.string.scancode_scan_prompt))
        options.setBeepEnabled(true)
        options.setOrientationLocked(false)
        // ActivityScancode is the capture screen, and its result comes back through scanLauncher
        // to onScanResult.
        options.setCaptureActivity(ActivityScancode::class.java)
        scanLauncher.launch(options)
    }
}
