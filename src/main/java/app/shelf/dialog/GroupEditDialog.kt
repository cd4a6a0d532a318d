/*
 * Dialog that either names a new shelf group for a set of selected books or renames an existing
 * group, chosen by isEditMode. onCreate inflates the layout, creates the group manager and book
 * builder, wires the buttons and fills in the title and text. The OK button runs submit, which
 * checks the input and then creates a group, merges into an existing one or moves books into it. A
 * name that already exists leads to a second confirmation dialog, shown after this one is
 * dismissed. Each change is written through BookGroupManager and BookManager, then passed to
 * updateBookGroups and posted as a GroupNameEvent.
 */
package app.shelf.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.book.manager.BookManager
import app.event.GroupNameEvent
import app.reader.shelf.BookGroupManager
import app.reader.shelf.BookShelfBuilder
import app.shelf.group.ShelfGroupManager
import app.toast.ToastUtils
import app.ui.base.CustomDialog
import app.ui.base.DialogParamBuilder
import app.util4.ClickUtils
import app.util4.DialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.db.po.BookGroup
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager
import com.telsavo.reader.ui.shelf.group.BookShelfGroupActivity
import device.info.DeviceInfo
import org.greenrobot.eventbus.EventBus

class GroupEditDialog(
    private val activity: Activity,
    private val bookIds: ArrayList<Int>?,
    private val groupName: String?,
    private val isEditMode: Boolean,
    private val books: List<Book>?
) : CustomDialog(activity, R.style.customDialog), View.OnClickListener {

    private var sureTv: TextView? = null
    private var cancelTv: TextView? = null
    private var editTv: EditText? = null
    private var clearTv: ImageView? = null
    private var tvTitle: TextView? = null
    /**
     * Set through setCallback and invoked only after the user confirms moving books into an
     * existing group.
     */
    private var onClickCallBack: OnClickCallBack? = null
    /**
     * Created in onCreate. Until then it is null and every ?. call on it is skipped, so group
     * updates made earlier are not passed on.
     */
    private var mPresenter: ShelfGroupManager? = null
    private var groupHelper: BookShelfBuilder? = null

    /**
     * 分组重命名
     * @param groupName1 要改的分组名字
     * @param currentGroupName 改后分组名字
     */
    private fun renameGroup(groupName1: String, currentGroupName: String, isDelete: Boolean) {
        // Renaming to the same name does nothing, and this also covers confirming the merge prompt
        // with an unchanged name.
        if (TextUtils.equals(groupName1, currentGroupName)) return
        val name = mutableListOf<String>()
        // When the target name already exists, the old group is not renamed but marked with
        // isDelete = 1, and its name is kept so both groups are updated.
        if (isDelete) {
            val group = BookGroupManager.getBookGroup(groupName1)
            group.isDelete = 1
            BookGroupManager.updateGroup(group)
            name.add(groupName1)
        } else {
            BookGroupManager.renameGroup(groupName1, currentGroupName)
        }
        name.add(currentGroupName)
        // Books filed under the old name are given the new one. The list passed on is [old, new]
        // for a merge and just [new] for a plain rename.
        val bookIds = BookGroupManager.getBookIdsInGroup(groupName1)
        BookManager.getInstance(TelsaVoApp.mApp)
            .setGroupName(bookIds, currentGroupName)
        EventBus.getDefault().post(GroupNameEvent(currentGroupName))
        mPresenter?.updateBookGroups(name, null)
    }

    /**
     * Only builds the in-memory record stamped with the current time; BookGroupManager.addGroup
     * persists it.
     */
    fun createGroup(groupName: String): BookGroup {
        val bookGroup = BookGroup()
        bookGroup.groupName = groupName
        bookGroup.createTime = System.currentTimeMillis()
        return bookGroup
    }

    /**
     * 提交
     */
    private fun submit() {
        val inputName = editTv?.text.toString()
        // Blank or whitespace-only input shows a toast and leaves the dialog open for correction.
        if (inputName.isBlank()) {
            ToastUtils.showLongWithAppContext(context.getString(R.string.tip_group_empty_name))
            return
        }

        if (isEditMode) { // 加入分组编辑模式，对已有分组的检查
            // This dialog is dismissed before the overwrite prompt appears, so cancelling that
            // prompt leaves nothing changed and no dialog open.
            if (groupExists(inputName)) {
                dismiss()
                showOverwriteConfirm(inputName)
            } else {
                createGroupWithBooks(inputName)
                dismiss()
            }
        } else {
            // Rename mode requires a non-null groupName, and the !! throws otherwise.
            checkAndRename(groupName!!, inputName)
            dismiss()
        }
    }

    private fun createGroupWithBooks(name: String) {
        // Called before the books are reassigned below.
        val updateBookIds = mPresenter?.buildGroupNameList(name, bookIds)
        var updateBooks: MutableList<Book>? = null

        // If bookIds is null or loading returns null, updateBooks stays null and the later addAll
        // is skipped.
        bookIds?.let { groupHelper?.loadBooksByIds(it) }?.let { updateBooks = it }

        val group = createGroup(name)

       // Runs before addGroup, so it happens even if adding the group then fails.
       bookIds?.let {
            mPresenter?.deleteGroupIfEmpty(it)
        }

        // Every later step depends on addGroup returning 1. Any other result leaves the books in
        // their groups and the host activity open.
        if (BookGroupManager.addGroup(group) == 1) {
            BookManager.getInstance(TelsaVoApp.mApp)
                .setGroupName(bookIds, name)

            // The passed books get their add time set to now, and the returned list is appended to
            // the books sent to updateBookGroups.
            books?.let { bookList ->
                updateBooks?.addAll(
                    BookManager.getInstance(TelsaVoApp.mApp).setAddTimes(
                        bookList,
                        -1,
                        System.currentTimeMillis()
                    )
                )
            }
            EventBus.getDefault().post(GroupNameEvent(name))
            mPresenter?.updateBookGroups(updateBookIds, updateBooks)
            // Closes the host only when it is the batch manager or the group activity; any other
            // host stays open.
            activity.let {
                if (it is ActivityShelfBatchManager || it is BookShelfGroupActivity) {
                    it.finish()
                }
            }
        }
    }

    private fun groupExists(name: String): Boolean {

        // Exact, case-sensitive match against every stored group name, so "Fav" and "fav" count as
        // different groups.
        return BookGroupManager.getAllGroupNames().contains(name)
    }

    /**
     * 展示新建或者重命名的ui
     */
    private fun updateContent() {
        // Edit mode starts with an empty field. Rename mode fills in the current name and puts the
        // cursor at its end, e.g. "Novels" gives selection 6, or 0 when groupName is null.
        if (isEditMode) {
            tvTitle?.text = context.getString(R.string.dialog_group_name_create_group2)
        } else {
            tvTitle?.text = context.getString(R.string.title_dialog_shelf_group)
            editTv?.setText(groupName)
            editTv?.setSelection(groupName?.length ?: 0)
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Each branch drops a fast repeat click but still reports it to the tracker before
        // returning. Every click, including unknown or null views, is therefore tracked exactly
        // once.
        when (v?.id) {
            R.id.clear -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                editTv?.setText("")
                clearTv?.visibility = View.GONE
            }
            R.id.bt_ok -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                submit()
            }
            R.id.bt_cancel -> {
                if (ClickUtils.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the findViewById calls that look up its views.
        createLayout(R.layout.dialog_edit_group_name, 1)

        mPresenter = ShelfGroupManager()
        groupHelper = BookShelfBuilder()
        sureTv = findViewById(R.id.bt_ok)
        editTv = findViewById(R.id.name)
        tvTitle = findViewById(R.id.tv_title)
        cancelTv = findViewById(R.id.bt_cancel)
        clearTv = findViewById(R.id.clear)

        sureTv?.setOnClickListener(this)
        cancelTv?.setOnClickListener(this)
        clearTv?.setOnClickListener(this)
        // Listeners are attached before updateContent, so the rename prefill fires onTextChanged
        // and shows the clear icon for a non-empty name.
        bindInputListeners()
        updateContent()
    }

    private fun moveBooksToGroup(name: String) {
        // Only the first selected book's group is read, and it is read before the reassignment, so
        // that group and the target group are both updated. A null or empty id list moves nothing
        // but still dismisses.
        if (bookIds != null && bookIds.isNotEmpty()) {
            val myGroupId =
                BookManager.getInstance(TelsaVoApp.mApp).getBook(bookIds[0]).groupName
            BookManager.getInstance(TelsaVoApp.mApp)
                .setGroupName(bookIds, name)
            mPresenter?.updateBookGroups(listOf(name, myGroupId), null)
        }
        dismiss()
    }

    override fun show() {
        super.show()
        getWindow()?.also {
            val attributes = it.attributes
            attributes?.gravity = Gravity.CENTER
            // 75% of the screen width, e.g. 1080 px gives 810 px. The height wraps the content.
            attributes?.width = (DeviceInfo.getScreenWidth(context) * 0.75).toInt()
            attributes?.height = WindowManager.LayoutParams.WRAP_CONTENT
            it.attributes = attributes
        }
    }


    private fun bindInputListeners() {
        editTv?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon follows whether the field holds any text, including text set by
                // code.
                clearTv?.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
            }
        })
        // Returning true consumes Enter and Done so their default editor action does not run. They
        // do not submit either. Other action ids keep the default handling.
        editTv?.setOnEditorActionListener { _, actionId, _ ->
            actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * 检查并重命名分组
     */
    private fun checkAndRename(groupName1: String, currentGroupName: String) {
        // An empty old or new name does nothing. submit has already rejected blank input, so this
        // mainly guards the old name.
        if (TextUtils.isEmpty(groupName1) || TextUtils.isEmpty(currentGroupName)) return
        // An existing target name asks for confirmation first, and confirming merges through
        // renameGroup with isDelete true.
        if (groupExists(currentGroupName)) {
            val builder = DialogParamBuilder.create()
            builder.title = context.getString(R.string.tip_group_name_exist)
            builder.negativeButton = context.getString(R.string.cancel)
            builder.positiveButton = context.getString(R.string.confirm)
            builder.setPositiveListener { customDialog ->
                renameGroup(groupName1, currentGroupName, true)
                customDialog.dismiss()
            }
            DialogUtils.showMessageDialogOrToast(activity, builder)
        } else {
            renameGroup(groupName1, currentGroupName, false)
        }
    }

    fun setCallback(onClickCallBack: OnClickCallBack) {
        this.onClickCallBack = onClickCallBack
    }

    /**
     * 显示覆盖性移动书籍的提示
     */
    private fun showOverwriteConfirm(currentGroupName: String) {
        val builder = DialogParamBuilder.create()
        builder.title = context.getString(R.string.tip_group_name_exist)
        builder.negativeButton = context.getString(R.string.cancel)
        builder.positiveButton = context.getString(R.string.confirm)
        // On confirm the books are moved, an event without a name is posted, and the callback
        // receives the activity. Cancelling does none of this.
        builder.setPositiveListener { customDialog ->
            moveBooksToGroup(currentGroupName)
            EventBus.getDefault().post(GroupNameEvent())
            customDialog.dismiss()
            onClickCallBack?.onGroupChanged(activity)
        }
        DialogUtils.showMessageDialogOrToast(activity, builder)
    }

    /**
     * Implemented by the host to react after books are moved into an existing group.
     */
    interface OnClickCallBack {
        fun onGroupChanged(context: Context?)
    }
}
