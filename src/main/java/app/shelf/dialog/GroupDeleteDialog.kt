/*
 * Confirmation dialog for deleting a shelf group. Confirm clears the group name on the given books
 * and passes the top books through setAddTimes with -1 and the current time. For a valid account
 * it also marks the group deleted and syncs it through ShelfGroupManager. Both buttons dismiss the
 * dialog and drop repeated fast clicks, and a confirmed delete posts a GroupNameEvent on the
 * default EventBus.
 */
package app.shelf.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.system.TelsaVoApp
import account.AccountManager
import app.book.manager.BookManager
import app.event.GroupNameEvent
import app.reader.shelf.BookGroupManager
import app.shelf.group.ShelfGroupManager
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import device.info.DeviceInfo
import org.greenrobot.eventbus.EventBus

/**
 * groupName names the group to delete, bookIds are the books whose group name is cleared, and
 * addTopBooks go to setAddTimes.
 */
class GroupDeleteDialog(
    activity: Activity,
    groupName: String,
    addTopBooks: List<Book>,
    bookIds: List<Int>
) : CustomDialog(activity, R.style.BaseDialog), View.OnClickListener {

    private var titleView: TextView? = null
    private var confirmButton: TextView? = null
    private var cancelButton: TextView? = null
    /**
     * Created in onCreate, so it stays null until the dialog is first shown.
     */
    private var bookGroupService: ShelfGroupManager? = null

    private val groupName: String
    private val bookIds: List<Int>
    private val topBooks: List<Book>

    init {
        this.groupName = groupName
        this.topBooks = addTopBooks
        this.bookIds = bookIds
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_category, 1)
        bookGroupService = ShelfGroupManager()
        titleView = findViewById<TextView>(R.id.title)
        confirmButton = findViewById<TextView>(R.id.positive_btn)
        cancelButton = findViewById<TextView>(R.id.negative_btn)
        titleView?.text = context.getString(R.string.delete_category)
        confirmButton?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    /**
     * Every path, including the early fast-click returns, calls trackViewOnClick exactly once.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val id = v?.id
        val bookManager: BookManager
        if (id == R.id.positive_btn) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            bookManager = BookManager.getInstance(TelsaVoApp.mApp)
            // Book records are updated first, for both signed-in and signed-out users.
            bookManager.setGroupName(bookIds, "")
            val beans: MutableList<Book> =
                ArrayList<Book>()
            // With no top books, beans stays empty and is passed to updateBookGroups as an empty
            // list.
            if (!topBooks.isEmpty()) {
                beans.addAll(
                    BookManager.getInstance(TelsaVoApp.mApp)
                    .setAddTimes(this.topBooks, -1L, System.currentTimeMillis())
                )
            }
            if (AccountManager.getInstance().hasValidAccount()) {
                // Signed-in path: mark the stored group with isDelete = 1, save it, then sync it
                // together with the updated top books.
                val group: BookGroup = BookGroupManager.Companion
                    .getBookGroup(groupName)
                group.isDelete = 1
                BookGroupManager.Companion.updateGroup(group)
                bookGroupService?.updateBookGroups(listOf(groupName), beans)
            } else {
                BookGroupManager.Companion.hasGroup(groupName)
            }
            // Posted on both account paths, before dismissing.
            EventBus.getDefault().post(GroupNameEvent())
            dismiss()
        } else if (id == R.id.negative_btn) {
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            dismiss()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Attributes are changed after super.show() so they apply to the created window; a 1080
     * px-wide screen gives an 810 px-wide dialog.
     */
    override fun show() {
        super.show()
        val window = this.window
        if (window == null) {
            return
        }
        val params = window.attributes
        params?.gravity = Gravity.CENTER
        params?.width = (DeviceInfo.getScreenWidth(this.context) * 0.75).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = params
    }
}
