/*
 * Dialog that offers actions on one bookshelf group: open it, delete it, rename it, batch-manage
 * its books, or toggle whether it is pinned to the top. newInstance stores the group name and pin
 * state in the fragment arguments. onCreateView looks up the views, and initData then reads those
 * arguments to fill in the book count, the name and the cover images from the group's books in
 * BookShelfHelper's tempBooks. Each action in onClick hands off to ShelfGroupManager or
 * BookShelfGroupActivity, records the operation with BookShelfTracker, and then dismisses the
 * dialog.
 */
package com.telsavo.reader.ui.shelf.itemdialog

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.reader.shelf.BookShelfBuilder
import app.shelf.BookShelfHelper
import app.shelf.group.BookCoverLoader
import app.shelf.group.ShelfGroupManager
import app.shelf.home.BookShelfTracker
import app.util4.ClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment
import com.telsavo.reader.ui.shelf.group.BookShelfGroupActivity

class ShelfGroupItemFragmentDialog : BaseDialogFragment(), View.OnClickListener {
    private var divider: View? = null
    private var manageText: TextView? = null
    private var deleteText: TextView? = null
    private var renameText: TextView? = null
    private var groupNameText: TextView? = null
    private var bookCountText: TextView? = null
    private var cover1: ImageView? = null
    private var cover2: ImageView? = null
    private var cover3: ImageView? = null
    private var cover4: ImageView? = null
    private var topText: TextView? = null
    /**
     * Comes from KEY_IS_TOP and holds the state before any toggle. Both the look of the top button
     * and the value handed to setGroupTop depend on it.
     */
    private var isTop = false // 是否置顶
    private var groupLayout: ConstraintLayout? = null
    private var groupOperator: ShelfGroupManager? = null
    private var groupName: String? = ""
    /**
     * Called only from initData. isTop is never changed inside this class, and every action
     * dismisses the dialog, so the button is never redrawn.
     */
    private fun updateTopButton() {
        var topDrawable: Drawable? = null
        if (isTop) {
            // 取消置顶
            topDrawable =
                ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_top_off, null)
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            topDrawable?.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
            topText?.text = "取消置顶"
        } else {
            // 置顶图标
            topDrawable =
                ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_top_group, null)
            topDrawable?.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
            topText?.text = "分组置顶"
        }
        topText?.setCompoundDrawables(null, topDrawable, null, null)
    }

    private fun initData() {
        // addTop true: 已置顶
        isTop = arguments?.getBoolean(KEY_IS_TOP) ?: false
        groupName = arguments?.getString(KEY_GROUP_NAME)
        // The book list is derived from the shared tempBooks rather than passed in as an argument.
        // The delete branch repeats the same lookup at click time.
        val books = BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.instance.tempBooks)
        bookCountText?.text = "共" + books?.size + "本"
        groupNameText?.text = arguments?.get(KEY_GROUP_NAME).toString()
        // The cover views are passed in the fixed order cover1 to cover4.
        BookCoverLoader().loadCovers(books, listOf(cover1, cover2, cover3, cover4))
        updateTopButton()
        BookShelfTracker.trackBookGroupOpResult(groupName ?: "")
    }

    private fun initViews(rootView: View) {
        val closeImage = rootView.findViewById<ImageView>(R.id.shelf_group_item_close)
        deleteText = rootView.findViewById(R.id.shelf_group_item_op_delete)
        renameText = rootView.findViewById(R.id.shelf_group_item_op_rename)
        manageText = rootView.findViewById(R.id.shelf_group_item_op_manage)
        groupNameText = rootView.findViewById(R.id.shelf_group_item_name)
        bookCountText = rootView.findViewById(R.id.shelf_group_item_book_count)
        cover1 = rootView.findViewById(R.id.shelf_group_item_img1)
        cover2 = rootView.findViewById(R.id.shelf_group_item_img2)
        cover3 = rootView.findViewById(R.id.shelf_group_item_img3)
        cover4 = rootView.findViewById(R.id.shelf_group_item_img4)
        topText = rootView.findViewById(R.id.shelf_group_item_op_top)
        divider = rootView.findViewById(R.id.shelf_group_item_divider)
        groupLayout = rootView.findViewById(R.id.group_item_layout)
        groupOperator = ShelfGroupManager()

        // 设置监听
        groupLayout?.setOnClickListener(this)
        bookCountText?.setOnClickListener(this)
        groupNameText?.setOnClickListener(this)

        // The divider has a listener but no branch in onClick, so tapping it only reaches the
        // click tracking.
        divider?.setOnClickListener(this)
        topText?.setOnClickListener(this)
        deleteText?.setOnClickListener(this)
        renameText?.setOnClickListener(this)
        manageText?.setOnClickListener(this)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        // A click that repeats too quickly is still tracked but runs no action.
        if (ClickUtils.isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            return
        }
        when (view?.id) {
            // The whole header area (layout, name and count) opens the group page with the current
            // name and pin state.
            R.id.shelf_group_item_book_count, R.id.shelf_group_item_name, R.id.group_item_layout -> {
                // 关闭当前弹框，跳转新页面
                BookShelfGroupActivity.startActivity(context, groupName, isTop)
                dismiss()
            }

            R.id.shelf_group_item_op_delete -> {
                // 获取组内书籍，解散分组
                val books = BookShelfBuilder().filterGroupBooks(groupName, BookShelfHelper.instance.tempBooks)
                // requireActivity throws if the dialog is not attached, and the cast expects the
                // host to be an AppCompatActivity.
                groupOperator?.deleteGroup(groupName, requireActivity() as AppCompatActivity, books)
                BookShelfTracker.trackBookGroupOp(groupName ?: "", "deleteGroup")
                dismiss()
            }

            R.id.shelf_group_item_op_manage -> {
                groupOperator?.openBatchManager(groupName, requireActivity())
                BookShelfTracker.trackBookGroupOp(groupName ?: "", "manageGroup")
                dismiss()
            }

            R.id.shelf_group_item_op_rename -> {
                groupOperator?.renameGroupDialog(groupName, requireActivity())
                BookShelfTracker.trackBookGroupOp(groupName ?: "", "rename")
                dismiss()
            }

            R.id.shelf_group_item_op_top -> {
                // 切换置顶状态
                groupOperator?.setGroupTop(groupName, isTop)
                // 触发刷新
                groupOperator?.updateBookGroups(listOf(groupName ?: ""), null)
                // The label is chosen from the state before the toggle: a pinned group records
                // topOff and an unpinned one records topOn.
                BookShelfTracker.trackBookGroupOp(groupName ?: "", if(isTop) "topOff" else "topOn")
                dismiss()
            }
            else -> {

            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, saved: Bundle?): View {
        // 绑定视图到此处
        val rootView = createView(
            R.layout.shelf_group_item_dialog, 2, container
        )!!
        // initViews must run before initData, because initData writes into the views that
        // initViews looks up.
        initViews(rootView)
        initData()
        return rootView
    }

    override fun isCanceledOnTouchOutside() = true

    companion object {
        /**
         * Argument keys shared by newInstance and initData. The fragment framework keeps the
         * arguments bundle when the fragment is recreated, so the dialog can rebuild its state
         * from it.
         */
        const val KEY_GROUP_NAME = "bookGroupName"
        const val KEY_IS_TOP = "bookGroupAddTop"

        @JvmStatic
        fun newInstance(groupName: String?, isTop: Boolean): ShelfGroupItemFragmentDialog {
            val dialog = ShelfGroupItemFragmentDialog()
            val args = Bundle().apply {
                putString(KEY_GROUP_NAME, groupName)
                putBoolean(KEY_IS_TOP, isTop)
            }
            dialog.arguments = args
            return dialog
        }
    }
}
