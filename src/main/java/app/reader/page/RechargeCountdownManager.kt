/*
 * Manages a recharge countdown offer that is kept in memory and persisted as JSON in
 * ActivityPrefs. getValidCountDown loads it lazily and checks the account, first-pay rule, button
 * type and time window, and getCountDownRemaining builds on that check. checkRechargeCount asks
 * the server about the offer's activity; on status 2, closeRechargeAll marks both buttons closed,
 * saves the offer and posts a MessageEvent. Type 0 refers to the reader button and type 1 to the
 * shelf button.
 */
package app.reader.page

import android.util.Log
import account.AccountManager
import app.event.MessageEvent
import app.net.api.ReaderApi
import app.net.api.SimpleResponseCallback
import app.util4.ActivityPrefs
import app.util4.TimeConstants
import com.google.gson.Gson
import com.telsavo.reader.net.bean.CheckActivityBean
import com.telsavo.reader.net.bean.RechargeCountDown
import com.telsavo.reader.net.response.ZHResponse
import org.greenrobot.eventbus.EventBus
import kotlin.math.max

class RechargeCountdownManager {
    /**
     * In-memory copy of the persisted countdown; when null, the next getValidCountDown reloads it
     * from ActivityPrefs.
     */
    var cachedCountDown: RechargeCountDown? = null
    /**
     * Id of the activity whose server check is in flight or has ended in closing. It blocks repeat
     * checks for that id and is cleared on any failure and by updateCountDown.
     */
    var activityId: String? = null
    var logEnabled: Boolean = false


    private fun log(message: String) {
        if (logEnabled) Log.i("DownStatus", message)
    }

    fun checkRechargeCount(type: Int) {
        log("checkRechargeCount type=$type,aId=${activityId}")
        // Passes false so an offer with only one button closed is still checked; the test below
        // skips the offer once both are closed.
        val countDown = getValidCountDown(type, false) ?: return
        if (countDown.countDownStart <= 0 || countDown.countDownTime <= 0 || (countDown.isCloseShelfBtn && countDown.isCloseReaderBtn)) {
            return
        }
        val id = buildActivityId(countDown)
        // Sends at most one request per activity id until a failure or updateCountDown clears the
        // id.
        if (activityId != null && id == activityId) {
            return
        }
        activityId = id
        // Captured now so closeRechargeAll can refuse to close an offer that belongs to a
        // different user by the time the response arrives.
        val uid = countDown.userId
        log(" checkRechargeCount start type=$type,aid=$id")
        ReaderApi.checkActivity(
            1,
            id,
            object : SimpleResponseCallback<ZHResponse<CheckActivityBean>>() {
                override fun onError(
                    response: ZHResponse<CheckActivityBean>?,
                    requestId: Int
                ) {
                    activityId = null
                    log(" checkRechargeCount onFail type=$type,aid=$id,${response?.code}")
                }

                override fun onSuccess(
                    response: ZHResponse<CheckActivityBean>?,
                    requestId: Int
                ) {
                    if (response == null || !isSuccess(response)) {
                        activityId = null
                        return
                    }
                    val result = response.result
                    log(" checkRechargeCount check type=$type,aid=$id,${result?.status}")
                    if (result == null) {
                        activityId = null
                        return
                    }
                    // Only status 2 leads to closing; any other status frees the id so a later
                    // call can check again.
                    if (2 != result.status) {
                        activityId = null
                        return
                    }
                    closeRechargeAll(type, id, uid)
                }
            })
    }

    fun closeRechargeAll(type: Int, activityId: String, uid: Int) {
        log(" closeRechargeAll check type=$type,aid=$activityId")
        if (!AccountManager.getInstance().hasValidAccount()) {
            return
        }
        val countDown = cachedCountDown ?: readCachedCountDown() ?: return
        if (countDown.countDownStart <= 0 || countDown.countDownTime <= 0 || (countDown.isCloseShelfBtn && countDown.isCloseReaderBtn)) {
            return
        }
        if (countDown.userId != uid) {
            log(" closeRechargeAll check type=$type,aid=$activityId,${countDown.userId}")
            return
        }
        // Rejects the response if the stored offer changed experiment or variable since the
        // request was sent.
        if (buildActivityId(countDown) != activityId) {
            return
        }
        countDown.isCloseReaderBtn = true
        countDown.isCloseShelfBtn = true
        log(" closeRechargeAll close type=$type,aid=$activityId")
        saveCountDown(countDown)
        EventBus.getDefault().post(MessageEvent(activityId))
    }

    fun closeRecharge(type: Int) {
        log("closeRecharge (type=$type),(${cachedCountDown?.isCloseReaderBtn ?: ""},${cachedCountDown?.isCloseShelfBtn ?: ""}))")
        if (type != 0 && type != 1) {
            return
        }
        if (!AccountManager.getInstance().hasValidAccount()) {
            return
        }
        val countDown = cachedCountDown ?: return
        // Dropped from memory so the next getValidCountDown reloads the saved, updated copy from
        // ActivityPrefs.
        cachedCountDown = null
        if (type == 0) {
            countDown.isCloseReaderBtn = true
        } else {
            countDown.isCloseShelfBtn = true
        }
        saveCountDown(countDown)
    }

    /**
     * Joins the experiment and variable ids with a dash, e.g. experimentId 7 and variableId 3 give
     * "7-3"; a null countdown gives an empty string.
     */
    fun buildActivityId(countDown: RechargeCountDown?): String {
        if (countDown == null) return ""
        return "${countDown.experimentId}-${countDown.variableId}"
    }

    fun readCachedCountDown(): RechargeCountDown? {
        try {
            val json = ActivityPrefs.rechargeCountDown
            // Missing or empty stored JSON, and any parse error caught below, yield null.
            if (json.isNullOrEmpty()) return null
            return Gson().fromJson(json, RechargeCountDown::class.java)
        } catch (error: Throwable) {
            error.printStackTrace()
            return null
        }
    }

    /**
     * Times are in seconds: with countDownStart 1000 and countDownTime 600, the offer is valid for
     * now values from 1000 through 1599 and returns null from 1600. Offers whose rebateType is not
     * 1 also need isFirstPay. checkButtonClosed hides the offer when the button of the given type
     * is closed, and any type other than 0 or 1 returns null.
     */
    fun getValidCountDown(type: Int, checkButtonClosed: Boolean): RechargeCountDown? {
        if (!AccountManager.getInstance().hasValidAccount()) {
            return null
        }
        val uid = AccountManager.getInstance().account?.userId ?: -1
        if (uid <= 0) return null
        val countDown = cachedCountDown ?: readCachedCountDown().also {
            cachedCountDown = it
        } ?: return null
        if (countDown.countDownStart <= 0 || countDown.countDownTime <= 0 || countDown.userId != uid) {
            return null
        }
        if (countDown.rebateType != 1 && !isFirstPay()) {
            return null
        }
        if (type == 0) {
            if (checkButtonClosed && countDown.isCloseReaderBtn) return null
        } else if (type == 1) {
            if (checkButtonClosed && countDown.isCloseShelfBtn) return null
        } else {
            return null
        }
        val now = System.currentTimeMillis() / TimeConstants.MILLIS_PER_SECOND
        if (now < countDown.countDownStart || now >= countDown.countDownStart + countDown.countDownTime) {
            return null
        }
        log(
            "ValidCount ((type=$type),starttime=(" + countDown.countDownStart + "," + countDown.countDownTime + "))"
        )
        return countDown
    }

    /**
     * Seconds left in the window, e.g. start 1000, length 600 and now 1200 give 400; any invalid
     * or closed offer gives 0.
     */
    fun getCountDownRemaining(type: Int): Long {
        val countDown = getValidCountDown(type, true) ?: return 0L
        val now = System.currentTimeMillis() / TimeConstants.MILLIS_PER_SECOND
        if (now < countDown.countDownStart) return 0L
        log(
            "CountDownDuring ((type=$type),starttime=(" +
                "${countDown.countDownStart},${countDown.countDownTime}," +
                "${max(0L, countDown.countDownStart + countDown.countDownTime - now)}))"
        )
        return max(0L, countDown.countDownStart + countDown.countDownTime - now)
    }

    /**
     * True only for a logged-in account whose getFirstPay() returns 0.
     */
    fun isFirstPay(): Boolean {
        val account = AccountManager.getInstance().account ?: return false
        if (AccountManager.isNotLoggedIn(account)) return false
        if (account.getFirstPay() != 0) return false
        log("firstpay")
        return true
    }

    /**
     * A null countdown is stored as an empty string, which readCachedCountDown then treats as no
     * offer.
     */
    fun saveCountDown(countDown: RechargeCountDown?) {
        try {
            ActivityPrefs.rechargeCountDown =
                if (countDown == null) "" else Gson().toJson(countDown) ?: ""
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * Clears activityId first, so the next checkRechargeCount may query again. Stamps the
     * account's userId onto the new offer and returns without touching the cache or storage if
     * that id is not positive. A null offer clears both the memory copy and the stored JSON. The
     * redirected flag only appears in the log.
     */
    fun updateCountDown(countDown: RechargeCountDown?, redirected: Boolean) {
        activityId = null
        val account = AccountManager.getInstance().account ?: return
        if (AccountManager.isNotLoggedIn(account)) return
        log(
            "updateRecharge (uid=${cachedCountDown != null && account.userId == cachedCountDown?.userId},starttime=(${cachedCountDown?.countDownStart ?: ""},${countDown?.countDownStart ?: ""}),(" +
                "${cachedCountDown?.countDownTime ?: ""},${countDown?.countDownTime ?: ""}),(" +
                "${cachedCountDown?.experimentId ?: ""},${countDown?.experimentId ?: ""},${cachedCountDown?.variableId ?: ""},${countDown?.variableId ?: ""}),(" +
                "${cachedCountDown?.isCloseReaderBtn ?: ""},${countDown?.isCloseReaderBtn ?: ""}),(" +
                "${cachedCountDown?.isCloseShelfBtn ?: ""},${countDown?.isCloseShelfBtn ?: ""}),$redirected)"
        )
        if (countDown != null) {
            countDown.userId = account.userId
            if (countDown.userId <= 0) return
        }
        cachedCountDown = countDown
        saveCountDown(countDown)
    }
}
