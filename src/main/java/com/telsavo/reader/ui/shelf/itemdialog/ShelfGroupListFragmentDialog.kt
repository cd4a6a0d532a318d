/*
 * Shows a list of shelf groups the selected books can be moved into, plus a button that opens a
 * group-edit dialog instead. onCreateView binds the views, then loadGroupList reads the arguments
 * that newInstance stored. It groups BookShelfHelper.tempBooks by groupName and passes the names
 * that exist on the shelf, together with the passed names, to intersectGroups to fill the adapter.
 * Picking a group drops books already in it, writes the new group through BookManager and
 * ShelfGroupManager, and posts GroupNameEvent. topBooks comes only from setTopBooks, so it must be
 * set before the user acts for those books to be included.
 */
package com.telsavo.reader.ui.shelf.itemdialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.home.ActivityMain
import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager

import app.event.GroupNameEvent
import app.shelf.BookShelfHelper
import app.shelf.group.ShelfGroupManager
import app.reader.shelf.BookShelfBuilder
import app.toast.ToastUtils
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.shelf.dialog.GroupEditDialog
import app.book.manager.BookManager

import org.greenrobot.eventbus.EventBus

class ShelfGroupListFragmentDialog : BaseDialogFragment(), View.OnClickListener {

    private var recyclerView: RecyclerView? = null
    private var cancelView: View? = null
    private var createGroupView: TextView? = null
    private var closeButton: ImageView? = null

    private var adapter: GroupListAdapter? = null
    /**
     * Read from the "bookIdList" argument; while it is null, picking a group does nothing.
     */
    private var bookIds: ArrayList<Int>? = null
    private var topBooks: List<Book>? = null

    private var groupHelper: BookShelfBuilder? = null
    private var groupRepository: ShelfGroupManager? = null

    /**
     * Must run after bindViews, because it sets the layout manager and adapter on recyclerView.
     */
    private fun loadGroupList() {
        // ===== 参数恢复 =====
        val args = arguments
        // Null and empty names are dropped, so ["A", "", "B"] becomes ["A", "B"]; if the argument
        // is missing the result stays null and no adapter is created.
        val originalGroups = args?.getStringArrayList("bookGroupName")?.let { inputList ->
            ArrayList<String>().apply {
                for (group in inputList) {
                    if (!TextUtils.isEmpty(group)) {
                        add(group)
                    }
                }
            }
        }

        bookIds = args?.getIntegerArrayList("bookIdList")

        // ===== 初始化工具类 =====
        groupHelper = BookShelfBuilder()
        groupRepository = ShelfGroupManager()

        // ===== 按 groupName 分组 =====
        val tempBooks = BookShelfHelper.tempBooks

        // Keeps groups in the order they are first met in tempBooks; books with no group go under
        // the null key.
        val groupMap = LinkedHashMap<String?, ArrayList<Book>>()
        for (book in tempBooks) {
            val key = book.groupName
            val list = groupMap.getOrPut(key) { ArrayList() }
            list.add(book)
        }

        // ===== 提取真实分组名（用于求交集）=====
        val existGroupList = ArrayList<String>().apply {
            // Skipping null and empty keys means only named groups can reach the list.
            for (key in groupMap.keys) {
                if (!TextUtils.isEmpty(key)) {
                    add(key!!)
                }
            }
        }.toMutableList()

        // ===== 求交集并展示 =====
        if (originalGroups != null) {
            val commonGroupList =
                groupRepository?.intersectGroups(originalGroups, existGroupList) as MutableList<String>

            val linearLayoutManager = LinearLayoutManager(context)
            recyclerView?.layoutManager = linearLayoutManager

            adapter = GroupListAdapter(commonGroupList)
            recyclerView?.adapter = adapter
        }
        // Both calls run even with no adapter; setGroupClickListener then does nothing because
        // adapter is null.
        adjustListHeight()
        setGroupClickListener()
    }

    private fun bindViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        cancelView = view.findViewById(R.id.dkf_view_cancel)
        createGroupView = view.findViewById(R.id.tv_create_group)
        closeButton = view.findViewById(R.id.btn_close)

        cancelView?.setOnClickListener(this)
        createGroupView?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    private fun buildMoveDialog(): Dialog {
        // Uses the bookIds and topBooks held at the moment of the click.
        val dialog = GroupEditDialog(requireActivity(), bookIds, null, true, topBooks)

        dialog.setCallback(BatchCloseListener())
        return dialog
    }

    fun setTopBooks(addTopBooks: List<Book>?) {
        topBooks = addTopBooks
    }

    /**
     * After a group change this closes the host only when it is the batch manager.
     */
    private class BatchCloseListener :
        GroupEditDialog.OnClickCallBack {
        override fun onGroupChanged(context: Context?) {
            if (context is ActivityShelfBatchManager) {
                context.finish()
            }
        }
    }

    private fun setGroupClickListener() {
        adapter?.setClickCallback(object : GroupListAdapter.GroupSelectCallback {
            override fun onGroupSelected(groupName: String?) {

                // Ignores repeated taps so the move is not applied twice.
                if (ClickUtils.isFastClick()) return

                // 防空
                if (groupName == null || bookIds == null) return
                // Takes a non-null local copy so the lambdas below work on a stable list.
                val selectedBookIds = bookIds ?: return
                // 排除已经在该分组的书
                val filteredBookIds = groupHelper?.excludeGroupBookIds(selectedBookIds, groupName) ?: ArrayList()
                // 加载 Book 实体
                val books = groupHelper?.loadBooksByIds(selectedBookIds)
                topBooks?.let { tops ->
                    if (books != null) {
                        books.addAll(tops)
                    }
                }

                // Runs only when at least one book is not yet in the chosen group; if every book
                // is already there, or groupHelper is null, the toast branch runs.
                if (filteredBookIds.isNotEmpty()) {
                    // 获取最终分组名列表
                    var newGroupList = groupRepository?.buildGroupNameList(
                        groupName, filteredBookIds as ArrayList<Int>)
                    var oldBooks = selectedBookIds
                    // Gets the full selection, including books that were already in the target
                    // group.
                    groupRepository?.deleteGroupIfEmpty(oldBooks)

                    // The group name is written to the books first; the name list is applied to
                    // the loaded books after that.
                    addBooksToGroup(filteredBookIds,groupName, topBooks)
                    groupRepository?.updateBookGroups(newGroupList, books)

                    // 逻辑结束后关闭页面
                    val ctx = context
                    // Every host except the main activity is closed after the move.
                    if (ctx !is ActivityMain) {
                        (ctx as Activity).finish()
                    }
                } else {
                    // Shows a toast saying the books are already in the group.
                    ToastUtils.showLongWithAppContext("已在分组内")
                }
                // Dismisses in both branches, so one pick always closes the dialog.
                dismiss()
            }
        })
    }

    private fun adjustListHeight() {
        // 布局完成后将列表高度限制在半屏以内
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Removed first, so the layout pass that requestLayout triggers does not run this
                // again.
                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                val contentHeight = recyclerView?.height
                if (contentHeight != null) {
                    // The cap is half the real screen height plus the scaled 10; for example, a
                    // 2000 px screen allows 1000 px plus that extra.
                    val maxHeight = DisplayUtils.getRealScreenHeight(requireContext()) / 2 +
                            DisplayUtils.scaleIntByAppDensity(10)

                    if (contentHeight > maxHeight) {
                        recyclerView?.layoutParams?.height = maxHeight
                    } else {
                        // Lists shorter than the cap go back to wrapping their content.
                        recyclerView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    recyclerView?.requestLayout()
                }
            }
        })
    }

    private fun addBooksToGroup(
        bookIds: List<Int?>?, groupName: String?, topBooks: List<Book?>?
    ) {
        if (topBooks != null) {
            // Top books get new add-time values before the group name is written.
            BookManager.getInstance(TelsaVoApp.mApp).setAddTimes(topBooks, -1, System.currentTimeMillis());
        }
        BookManager.getInstance(TelsaVoApp.mApp).setGroupName(bookIds, groupName)
        ToastUtils.showLongWithAppContext("已加入分组")
        // Lets other screens refresh their group display.
        EventBus.getDefault().post(GroupNameEvent())

        // The batch-manager host is closed here, whether or not the selection callback closes it
        // as well.
        if (context is ActivityShelfBatchManager) {
            (context as ActivityShelfBatchManager).finish()
        }
    }

    /**
     * Marks the handler for analytics click tracking.
     */
    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.dkf_view_cancel,
            R.id.btn_close -> dismiss()
            R.id.tv_create_group -> {
                // A fast repeat tap is still tracked before the method returns.
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                // Opens the edit dialog first and then closes this one.
                val dialog = buildMoveDialog()
                dialog.show()
                dismiss()
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = createView(
            R.layout.dialog_fragment_shelf_group_list,
            2,
            container
        )

        bindViews(view)
        loadGroupList()
        return view
    }

    fun isDimBehind(): Boolean {
        return true
    }

    companion object {
        /**
         * Uses the same keys that loadGroupList reads, so the two must stay in sync.
         */
        fun newInstance(groupNames: ArrayList<String>?, bookIds: ArrayList<Int>?): ShelfGroupListFragmentDialog {
            val dialog = ShelfGroupListFragmentDialog()
            val args = Bundle()
            args.putStringArrayList("bookGroupName", groupNames)
            args.putIntegerArrayList("bookIdList", bookIds)
            dialog.arguments = args
            return dialog
        }
    }
}
