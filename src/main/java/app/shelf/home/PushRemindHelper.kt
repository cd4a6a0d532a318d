/*
 * Manages per-book update reminders and the notification permission flow around them.
 * applyRemindState is the central path. When system notifications are enabled it flips the book's
 * subscription, updates the optional switch and button, and logs events. When they are disabled it
 * stores the book id, then shows the permission dialog the first time and opens the app settings
 * page after that. The subscription state lives in AppPrefs as an update list plus a global open
 * flag. ReaderApi.postRegId is called only when a change actually alters that state. Daily
 * reminder records compare a formatted date saved in AppPrefs with today's date.
 */
package app.shelf.home

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.ImageButton
import androidx.appcompat.widget.SwitchCompat
import analytics.events.EventTracker
import app.toast.ToastUtils
import app.util4.ActivityNavigator2
import app.util4.AppPrefs
import app.util4.TimeFormatter
import app.net.api.ReaderApi
import app.push.AppContextProvider
import app.shelf.dialog.PushRemindDialog
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import java.util.HashMap

object PushRemindHelper {

    /**
     * Saves today's date only when a positive tips book id is stored; 0 or a negative id does
     * nothing.
     */
    fun checkRemindRecord() {
        val bookId = AppPrefs.getShowTipsBookId()
        if (bookId > 0)  saveRecordToday()
    }

    /**
     * 已读到最新章节、连载状态为 0 且未隐藏提醒时返回 true
     */
    fun isBookCompleted(book: Book, isHideNotice: Boolean): Boolean {
        // Requires progress to equal newChapterSequence exactly, so progress 120 against 120
        // counts as fully read and 119 does not.
        val isAllRead = (book.progress == book.newChapterSequence)
        val isCompleted = (book.getSerialStatus() == 0)
        return isAllRead && isCompleted && !isHideNotice
    }

    fun trackUpdateNotifyShow(bookId: Int, sourceType: String) {
        val dataMap: MutableMap<String, Any> = HashMap()
        dataMap["book_id"] = bookId       // 书籍Id
        dataMap["source_type"] = sourceType
        EventTracker.trackView(TelsaVoApp.mApp, "updateNotify", null, dataMap)
    }

    fun trackPushRemindShow(type: String) {
        val dataMap: MutableMap<String, Any> = HashMap()
        dataMap["type"] = type
        EventTracker.trackView(TelsaVoApp.mApp, "pushOpenRemind", null, dataMap)
    }

    /**
     * 记录日期为空或不是今天时返回 true
     */
    fun isNotRecordedToday(recordDate: String): Boolean = if (TextUtils.isEmpty(recordDate)) true
    else !TextUtils.equals(TimeFormatter.formatChineseDate(System.currentTimeMillis()), recordDate)

    /**
     * On API level N and above it uses areNotificationsEnabled, and a null manager gives false.
     * Below N it calls AppOpsManager.checkOpNoThrow through reflection with the
     * OP_POST_NOTIFICATION constant.
     */
    @SuppressLint("PrivateApi")
    fun isNotificationEnabled(): Boolean {
        val mNotificationManager: NotificationManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mNotificationManager = TelsaVoApp.mApp.getSystemService(NotificationManager::class.java)
            return mNotificationManager?.areNotificationsEnabled() == true
        } else {
            val CHECK_OP_NO_THROW = "checkOpNoThrow"
            val OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"
            val mAppOps = TelsaVoApp.mApp.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val appInfo = TelsaVoApp.mApp.applicationInfo
            val pkg = appInfo.packageName
            val uid = appInfo.uid
            try {
                val appOpsClass = AppOpsManager::class.java
                val checkOpNoThrowMethod = appOpsClass.getMethod(
                    CHECK_OP_NO_THROW,
                    Integer.TYPE, Integer.TYPE, String::class.java
                )
                val opPostNotification = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION)
                // The field is static, so the object passed to get is ignored and the constant's
                // value is read.
                val value = opPostNotification.get(Int::class.java) as Int
                val res = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) as Int
                // Only MODE_ALLOWED counts as enabled; other modes return false.
                return res == AppOpsManager.MODE_ALLOWED
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only when the reflection throws, so an unknown state is treated as enabled.
            return true
        }
    }

    /**
     * 跳转应用详情设置页
     */
    fun openAppNotifySettings(mContext: Context) {
        val intent = Intent()
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        // The "package" scheme URI points the details screen at this app.
        intent.data = Uri.fromParts("package", mContext.packageName, null)
        ActivityNavigator2.startActivity(mContext, intent)
    }

    /**
     * 保存今天的日期作为提醒记录
     */
    fun saveRecordToday() {
        // Uses the same formatter that isNotRecordedToday compares against, so the two strings
        // match on the same day.
        val date = TimeFormatter.formatChineseDate(System.currentTimeMillis())
        AppPrefs.setShowBookNoticeDate(date)
    }

    fun isNotifyOpenAndInList(bookId: Long): Boolean {
        // Short-circuit order means isNotificationEnabled runs only after both stored flags pass.
        return AppPrefs.isOpenedUpdatedNotification() && AppPrefs.isBookInUpdateList(bookId) && isNotificationEnabled()
    }

    fun subscribeBook(bookId: Long) {
        // Computed before the preferences change; after addUpdateBook the book is always in the
        // list, which would otherwise suppress the report. A book already listed with the flag on
        // sends nothing.
        val shouldReport = !AppPrefs.isBookInUpdateList(bookId) || !AppPrefs.isOpenedUpdatedNotification()
        AppPrefs.addUpdateBook(bookId)
        AppPrefs.setOpenUpdatedNotification(true)
        if (shouldReport) {
            val param = AppContextProvider.addBooksToShelf(TelsaVoApp.mApp)
            ReaderApi.postRegId(param)
        }
    }

    fun unsubscribeBook(bookId: Long) {
        // Reports only if the book was in the list before removal, so removing a book that is not
        // listed sends nothing.
        val shouldReport = AppPrefs.isBookInUpdateList(bookId)
        AppPrefs.removeUpdateBook(bookId)
        if (shouldReport) {
            val param = AppContextProvider.addBooksToShelf(TelsaVoApp.mApp)
            ReaderApi.postRegId(param)
        }
    }

    fun trackRemindClick(clickName: String) {
        EventTracker.trackClick(TelsaVoApp.mApp, clickName, "pushOpenRemind", null, null)
    }

    fun trackSettingUpdateClick(clickName: String, bookId: Int) {
        val dataMap: MutableMap<String, Any> = HashMap()
        // A book id of 0 or less leaves book_id out, and the event is sent with an empty map.
        if (bookId > 0) dataMap["book_id"] = bookId       // 书籍Id
        EventTracker.trackClick(TelsaVoApp.mApp, clickName, "settingUpdateList", null, dataMap)
    }

    fun trackBookRemindClick(bookId: Int, clickName: String, pageModule: String) {
        val dataMap: MutableMap<String, Any> = HashMap()
        dataMap["book_id"] = bookId
        EventTracker.trackClick(TelsaVoApp.mApp, clickName, pageModule, null, dataMap)
    }

    fun toggleRemind(bookId: Long, switchCompat: SwitchCompat?, context: Context, isOpened: Boolean, fromType: String) {
        // Passes a null image button, so only the switch is updated.
        applyRemindState(bookId, switchCompat, context, isOpened, fromType, null)
    }

    fun applyRemindState(bookId: Long, switchCompat: SwitchCompat?, context: Context, isOpened: Boolean, fromType: String, imageButton: ImageButton?) {
        if (isNotificationEnabled()) {
            // isOpened describes the current state, so true turns the reminder off and false turns
            // it on.
            if (isOpened) {
                AppPrefs.setHasOpenDialogByBookId(0)
                unsubscribeBook(bookId)
                switchCompat?.isChecked = false
                if (imageButton != null) imageButton.isSelected = false
                trackBookRemindClick(bookId.toInt(), "off", fromType)
                EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "updateNotifyOff", bookId.toString() + "")
            } else {
                AppPrefs.setHasOpenDialogByBookId(bookId)
                subscribeBook(bookId)
                switchCompat?.isChecked = true
                if (imageButton != null) imageButton.isSelected = true
                ToastUtils.showLongWithAppContext(TelsaVoApp.mApp.getString(R.string.open_book_notice_tips))
                EventTracker.trackShelfBookOpClick(TelsaVoApp.mApp, "updateNotifyOn", bookId.toString() + "")
                trackBookRemindClick(bookId.toInt(), "on", fromType)
            }
        } else {
            // The subscription is left unchanged here. The book id is stored, and the guide dialog
            // appears only once; later attempts open the settings page directly.
            AppPrefs.setHasOpenDialogByBookId(bookId)
            if (!AppPrefs.isOpenGuideDialogShown()) {
                AppPrefs.setHasOpenGuideDialogShow(true)
                showPermissionDialog(context)
            } else {
                openAppNotifySettings(context)
            }
        }
    }

    fun showPermissionDialog(context: Context) {
        // Confirming the dialog opens the app settings page; the show is logged with type "1".
        val permissionDialog = PushRemindDialog(context, null)
        permissionDialog.setClickListener(PushRemindDialogListener(context))
        permissionDialog.show()
        trackPushRemindShow("1")
    }

    /**
     * Keeps a strong reference to the context for as long as the dialog holds this listener.
     */
    class PushRemindDialogListener(private val mContext: Context) : PushRemindDialog.ClickListener {
        override fun onConfirm() {
            openAppNotifySettings(mContext)
        }
    }
}
