/*
 * Pop-up menu of actions for one shelf group: manage its books, delete, rename, and pin or unpin.
 * onClick routes each button to a ShelfGroupManager, which opens the follow-up screens or stores
 * the change. The menu then closes and the action is reported to EventTracker. onCreate runs its
 * steps in order: inflate the layout, find and wire the buttons, label the pin button from isTop,
 * and track a view event. show() places the window near the top end corner.
 */
package app.shelf.group

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.system.TelsaVoApp
import analytics.events.EventTracker
import app.reader.shelf.BookShelfBuilder
import app.shelf.BookShelfHelper
import app.ui.base.CustomDialog
import app.util4.ClickUtils
import app.util4.ScreenUtils

/**
 * isTop is true when the group is already pinned. It decides the pin button's label and whether a
 * tap unpins or pins.
 */
class GroupOptionsDialog(
    private var activity: Activity,
    private var groupName: String?,
    private var isTop: Boolean
) : CustomDialog(activity, R.style.dialog_style), View.OnClickListener {

    private var manageButton: TextView? = null
    private var deleteButton: TextView? = null
    private var renameButton: TextView? = null
    private var topButton: TextView? = null
    /**
     * Created in findView, so actions routed through it do nothing until onCreate has run.
     */
    private var groupManager: ShelfGroupManager? = null

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.tvManage) {
            // Each branch first drops rapid repeat taps. The click is still reported to the
            // analytics helper, but the action is skipped and the menu stays open.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }
            groupManager?.openBatchManager(groupName, activity)
            trackGroupAction(groupName ?: "", "manageGroup")
            dismiss()
        } else {
            val contains = v?.id == R.id.tvDelete
            if (contains) {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // The group's books come from the shelf's current book list and go to deleteGroup,
                // which picks out the pinned ones.
                val filterGroupBooks = BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.tempBooks)
                groupManager?.deleteGroup(groupName, activity as AppCompatActivity, filterGroupBooks)
                trackGroupAction(groupName ?: "", "deleteGroup")
                dismiss()
            } else {
                val contains = v?.id == R.id.tvRename
                if (contains) {
                    if (ClickUtils.isFastClick()) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    groupManager?.renameGroupDialog(groupName, activity)
                    trackGroupAction(groupName ?: "", "rename")
                    dismiss()
                } else {
                    val contains = v?.id == R.id.tvTop
                    if (contains) {
                        if (ClickUtils.isFastClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                        // isTop is the state before the tap. A pinned group is unpinned and
                        // reported as topOff; an unpinned one is pinned and reported as topOn.
                        groupManager?.setGroupTop(groupName, isTop)
                        val hashMap = ArrayList<String>()
                        hashMap.add(groupName ?: "")
                        // Only the group record is uploaded here, with no books.
                        groupManager?.updateBookGroups(hashMap, null)
                        if (isTop) {
                            trackGroupAction(groupName ?: "", "topOff")
                        } else {
                            trackGroupAction(groupName ?: "", "topOn")
                        }
                        dismiss()
                    }
                }
            }
        }
        // Every path except the fast-click returns reaches this line, including taps on views with
        // other ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        createLayout(R.layout.dialog_shelf_group_options, 1)
        findView()
        // Must follow findView, because it writes to topButton.
        changeTopButton()
        trackGroupView(groupName ?: "")
    }

    fun findView() {
        groupManager = ShelfGroupManager()
        manageButton = findViewById(R.id.tvManage) as TextView?
        deleteButton = findViewById(R.id.tvDelete) as TextView?
        renameButton = findViewById(R.id.tvRename) as TextView?
        topButton = findViewById(R.id.tvTop) as TextView?
        manageButton?.setOnClickListener(this)
        deleteButton?.setOnClickListener(this)
        renameButton?.setOnClickListener(this)
        topButton?.setOnClickListener(this)
    }

    fun changeTopButton() {
        if (isTop) {
            val drawable = ResourcesCompat.getDrawable(activity.resources, R.drawable.img_long_press_upper_left_cancel, null)
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            topButton?.text = context.getString(R.string.shelf_long_click_options_top_cancel)
            topButton?.setCompoundDrawables(drawable, null, null, null)
        } else {
            val drawable = ResourcesCompat.getDrawable(activity.resources, R.drawable.img_long_press_upper_left_front, null)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            topButton?.text = context.getString(R.string.shelf_long_click_options_top)
            topButton?.setCompoundDrawables(drawable, null, null, null)
        }
    }

    override fun show() {
        super.show()
        val window = this.window
        // Gravity.TOP | Gravity.END
        window?.setGravity(8388661)
        val windowLayoutParams: WindowManager.LayoutParams? = window?.attributes
        // Offsets count from the gravity edges: 5dp in from the end side and 30dp down from the
        // top.
        windowLayoutParams?.x = ScreenUtils.dpToPx(context, 5f)
        windowLayoutParams?.y = ScreenUtils.dpToPx(context, 30f)
        this.window?.attributes = windowLayoutParams
    }

    /**
     * Sends a click event on the bookShelfGroupMore page, named by actionName, with the group name
     * under book_group_name. A null group name arrives here as an empty string.
     */
    fun trackGroupAction(groupName: String, actionName: String) {
        val dataMap = HashMap<String, Any>()
        dataMap["book_group_name"] = groupName
        EventTracker.trackClick(TelsaVoApp.mApp, actionName, "bookShelfGroupMore", "", dataMap)
    }

    fun trackGroupView(groupName: String) {
        val dataMap = HashMap<String, Any>()
        dataMap["book_group_name"] = groupName
        EventTracker.trackView(TelsaVoApp.mApp, "bookShelfGroupMore", "", dataMap)
    }

}
