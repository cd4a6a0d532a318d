/*
 * A process-wide singleton that holds shared jump state and reports every jump outcome to
 * EventTracker. The state is a weakly held current activity, a map of query parameters, the book
 * id, chapter id and "p4" value derived from that map, and a dialog flag. parseParams fills the
 * map and recomputes the derived fields, and reset clears the map and both ids. handleJump decides
 * whether a link is run through ProtocolExecutor.execute, handed to JumpReaderDialog, or refused.
 * setCurrentActivity must be called first, because both handleJump and showJumpDialog read the
 * activity from it.
 */
package app.card.feed

import android.app.Activity
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import analytics.events.EventTracker
import app.cert.MartialHelper
import com.telsavo.reader.net.bean.JumpInfoBean
import com.telsavo.reader.ui.home.ActivityMain
import com.telsavo.reader.ui.read.ActivityRead
import com.telsavo.reader.ui.shelf.privilege.JumpReaderDialog
import java.lang.ref.WeakReference

/**
 * JumpHelper 负责统一处理卡片跳转逻辑，并在需要时弹出 JumpReaderDialog。
 */
object JumpHelper {
    /**
     * A weak reference lets the activity be collected after it is destroyed; getCurrentActivity
     * then returns null.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * Each parseParams call merges keys into this map, and only reset empties it. getParams hands
     * out this same instance, so callers' edits land here.
     */
    private val params = hashMapOf<String, String>()
    /**
     * A value of 0 means the key was absent or not numeric.
     */
    private var bookId = 0L
    private var chapterId = 0L
    private var dialogFlag = false
    private var pageSource = ""

    fun setCurrentActivity(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    fun reset() {
        params.clear()
        bookId = 0L
        chapterId = 0L
    }

    fun reportReadTime(userAdd : Boolean) {
        // Nothing is reported until a parsed link has supplied a positive bookId.
        if (bookId <= 0) {
            return
        }
        EventTracker.trackBookQmClick(bookId, chapterId, userAdd, 2, pageSource)
    }

    /**
     * Re-reads the ids from href rather than from the stored map. A missing or non-numeric id is
     * reported as 0, and a missing "p4" or "id" as an empty string.
     */
    fun reportJump(href: String, isJumpSuc: Boolean, jumpType: Int, message: String) {
        EventTracker.trackClickToBookQm(
            ProtocolExecutor.getQueryParam(href, "bookId")?.toLongOrNull() ?: 0L,
            ProtocolExecutor.getQueryParam(href, "chapterId")?.toLongOrNull() ?: 0L,
            isJumpSuc,
            jumpType,
            ProtocolExecutor.getQueryParam(href, "p4") ?: "",
            ProtocolExecutor.getQueryParam(href, "id") ?: "",
            message
        )
    }

    fun getCurrentActivity(): Activity? = currentActivity?.get()

    /**
     * A new map is built on each call, and null values from MartialHelper become empty strings.
     */
    fun getIdentityParams(): HashMap<String, String> {
        return hashMapOf(
            "oi" to MartialHelper.getChannelId().orEmpty(),
            "onid" to MartialHelper.getNetSid().orEmpty(),
            "ii" to MartialHelper.getOaid().orEmpty(),
        )
    }

    fun getParams(): HashMap<String, String> = params

    /**
     * A bare "p1" with no "=" is stored as "" and counts as absent here.
     */
    fun hasPrimaryParam(): Boolean {
        return !TextUtils.isEmpty(params["p1"])
    }

    fun getDialogFlag(): Boolean = dialogFlag

    /**
     * A null bean or a link rejected by isZhScheme returns without any report. When the call is
     * not from the dialog, an ActivityRead refuses the jump. Away from the ActivityMain shelf,
     * type-19 links go to the dialog and links without actJump are refused; otherwise the link is
     * executed.
     */
    fun handleJump(jumpInfoBean: JumpInfoBean?, fromJumpDialog: Boolean) {
        if (jumpInfoBean == null) {
            return
        }
        val jumpUrl = jumpInfoBean.jp
        if(!ProtocolExecutor.isZhScheme(jumpUrl)){
            return
        }
        try{
            val activity = getCurrentActivity()
            val is19Url = ProtocolExecutor.isType19Link(jumpUrl)
            if (fromJumpDialog.not()){
                if (activity is ActivityRead){
                    reportJump(jumpUrl, false, 1, "在阅读器；fromDialog=${fromJumpDialog}")
                    return
                }
                // The shelf screen of ActivityMain skips both the dialog route and the actJump
                // check below.
                if (!(activity is ActivityMain && activity.isShowingShelf())){
                    if (is19Url){
                        showJumpDialog(jumpInfoBean, false)
                        return
                    }
                    if (!jumpInfoBean.actJump){
                        reportJump(jumpUrl, false, 1, "非书 拦截；fromDialog=${fromJumpDialog}")
                        return
                    }
                }
            }
            var url = jumpUrl
            if (is19Url){
                // For example, "…?bookId=1" becomes "…?bookId=1&forceAddShelf=1", and the success
                // report also carries this URL.
                url = "$url&forceAddShelf=1"
            }
            ProtocolExecutor.execute(activity, url)
            // Success is reported only after execute returns. If it throws, the catch reports
            // failure with the unmodified jumpUrl.
            reportJump(url, true, 1, "fromDialog=${fromJumpDialog}")
        }catch (e: Exception){
            e.printStackTrace()
            reportJump(jumpUrl, false, 1, "异常=${e.message}；fromDialog=${fromJumpDialog}")
            // Falls back to the dialog, which files its own failure report when the activity is
            // not an AppCompatActivity.
            showJumpDialog(jumpInfoBean, fromJumpDialog)
        }
    }

    /**
     * Parses the text after the first "?", or the whole string when there is none, splitting on
     * "&" and then at the first "=" only. For example, "a?bookId=12&k=x=y&flag" yields bookId
     * "12", k "x=y" and flag "".
     */
    fun parseParams(jp: String?) {
        if (jp == null) {
            return
        }
        try {
            val trailingParams = if (jp.contains("?")) {
                jp.substringAfter("?")
            } else jp

            trailingParams.split("&").forEach { it ->
                val keyValues = it.split("=", limit = 2).toTypedArray()
                when {
                    keyValues.size == 1 -> this.params[keyValues[0]] = ""
                    keyValues.size == 2 -> this.params[keyValues[0]] = keyValues[1]
                }
            }
            // Read from the merged map, so a bookId from an earlier link survives when the new
            // link lacks one.
            this.bookId = this.params["bookId"]?.toLongOrNull() ?: 0L
            this.chapterId = this.params["chapterId"]?.toLongOrNull() ?: 0L
            this.pageSource = this.params["p4"] ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setFilterParam(filParam: Boolean) {
        // Stored as the string "true" or "false".
        params["fil"] = filParam.toString()
    }

    fun setDialogFlag(flag: Boolean) {
        dialogFlag = flag
    }

    fun showJumpDialog(jumpInfo: JumpInfoBean, fromJumpDialog: Boolean){
        // An empty or null jp shows nothing and reports nothing.
        if (TextUtils.isEmpty(jumpInfo.jp)) {
            return
        }
        val activity = getCurrentActivity()
        // The dialog needs supportFragmentManager. Otherwise the failure report names the activity
        // class, or "null" when there is none.
        if (activity is AppCompatActivity) {
            val dialog = JumpReaderDialog.newInstance(jumpInfo)
            dialog.showDialog(activity.supportFragmentManager)
        } else {
            reportJump(
                jumpInfo.jp, false, 1,
                "不属于appCompatActivity=${activity?.localClassName};fromDialog=${fromJumpDialog}"
            )
        }
    }
}
