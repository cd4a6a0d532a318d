/*
 * Shows a seven-slot sign-in reward grid, fills each slot from a SignTask's actions and lets at
 * most one slot be clicked. Construction inflates the layout, then waits for one global layout
 * pass to size the slots to the screen width. update either hides all content or hands the task to
 * bindTask. bindTask picks the clickable slot with findClickableActionIndex, styles every slot by
 * action status and wires that slot's click to the SignTaskCallback given to setListener. The lazy
 * view lookups depend on init having inflated the layout first.
 */
package com.telsavo.reader.ui.incentivetask.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bytedance.sdk.openadsdk.adhost.R as AdHostR
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Action
import com.telsavo.reader.net.bean.SignTask
import com.telsavo.reader.system.TelsaVoApp

import app.readtask.ui.SignPrizeViewModel
import app.util4.ClickUtils
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import app.util4.ScreenUtils

class SignTaskListView : FrameLayout {

    /**
     * Receives the click and tracking callbacks; while it is null, clicks on the active slot still
     * run but notify nobody.
     */
    private var listener: SignTaskCallback? = null

    private val llTopTitle: LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_top_title) }
    private val clRootContainer: ConstraintLayout by lazy { findViewById<ConstraintLayout>(R.id.cl_root_container) }
    /**
     * Holds the seven slots in layout order. An entry is null when its container id is not found;
     * bindTask skips such slots, and resizeItemViews then resizes nothing at all.
     */
    private val itemViewArr: Array<SignPrizeViewModel?> by lazy {
        arrayOf(
            createItemView(findViewById(R.id.cl_sign_item_1)),
            createItemView(findViewById(R.id.cl_sign_item_2)),
            createItemView(findViewById(R.id.cl_sign_item_3)),
            createItemView(findViewById(R.id.cl_sign_item_4)),
            createItemView(findViewById(R.id.cl_sign_item_5)),
            createItemView(findViewById(R.id.cl_sign_item_6)),
            createItemView(findViewById(R.id.cl_sign_item_7))
        )
    }

    // 四列布局，第7个条目占两列宽度
    private fun resizeItemViews(width: Int) = itemViewArr
        .filterNotNull()
        .takeIf { it.size == itemViewArr.size }
        ?.forEachIndexed { index, item ->
            val container = item.container ?: return@forEachIndexed

            // Gap between the four columns, so three gaps per row are subtracted from the width.
            val space = DisplayUtils.scaleIntByAppDensity(8)
            // Example: a width of 894 and a scaled gap of 24 give (894 - 72) / 4 = 205 per slot.
            // The seventh slot (index 6) spans two columns plus the gap between them: 205 * 2 + 24
            // = 434. Integer division drops any remainder.
            val childWidth = (width - space * 3).div(4).let {
                if (index == 6) it * 2 + space
                else it
            }

            // Reassigning layoutParams requests a new layout; changing the width field alone would
            // not.
            container.layoutParams?.also {
                it.width = childWidth
                container.layoutParams = it
            }
        }

    /**
     * Only the attribute-taking constructors exist, so the view is meant to be built from XML;
     * both route to init.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Returns null when the container is missing. Child views that are not found are passed in as
     * null, which is why bindTask reaches them through safe calls.
     */
    private fun createItemView(clItem: ConstraintLayout?): SignPrizeViewModel? {
        clItem ?: return null

        return SignPrizeViewModel(
            clItem,
            clItem.findViewById(R.id.iv_prize_icon),
            clItem.findViewById(R.id.iv_button_arrow),
            clItem.findViewById(R.id.tv_prize_state),
            clItem.findViewById(R.id.tv_prize_number)
        )
    }

    /**
     * Returns the index of the first action whose status is not 2 and whose btnClickEnable is 1.
     * It returns -1 if none qualifies or if an exception is thrown. For statuses [2, 2, null,
     * ...], all with btnClickEnable 1, the result is 2.
     */
    private fun Array<Action>.findClickableActionIndex() = try {
        var clickableActionIndex = -1

        run search@{
            forEachIndexed { index, action ->
                action.run {
                    val actionStatus = status

                    when {
                        actionStatus != null && actionStatus == 2 -> false
                        btnClickEnable != 1 -> false
                        else -> true
                    }
                }.also {
                    if (it) {
                        clickableActionIndex = index
                        // Leaves the labelled run block, ending forEachIndexed at the first match
                        // so later qualifying actions are ignored.
                        return@search
                    }
                }
            }
        }

        clickableActionIndex
    } catch (e: Exception) {
        -1
    }


    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflation must come first because the lazy view properties call findViewById on these
        // children. The inflated layout becomes child 0, which update shows or hides.
        LayoutInflater.from(context).inflate(R.layout.widget_sign_task_list_layout, this, true)

        var typedArray: TypedArray? = null
        try {
            typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.SignTaskListView
            )

            // Reads the first attribute of the SignTaskListView styleable; the title row is shown
            // only when it is set to true.
            llTopTitle.visibility = if (typedArray.getBoolean(0, false)) {
                VISIBLE
            } else {
                GONE
            }

            clRootContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                //此处因为layout内部的子view需要加载
                //所以在onGlobalLayout中，子View的宽高已经是确定好的了
                override fun onGlobalLayout() {
                    // Removing the listener first makes the resize run once; otherwise every later
                    // layout pass would reset the widths again.
                    clRootContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    // 屏幕宽度减去62dp的留白
                    val contentWidth =
                        DisplayUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.scaleIntByAppDensity(
                            62
                        )

                    //通知包含的所有view，改变宽度
                    resizeItemViews(contentWidth)
                }
            })
        } finally {
            // Recycled even if reading the attribute or finding views throws.
            typedArray?.recycle()
        }
    }

    fun setListener(impl: SignTaskCallback) {
        this.listener = impl
    }

    /**
     * Shows and animates the marker on the clickable slot; the seventh slot (position 6) gets a
     * different GIF from the other six.
     */
    private fun loadTaskIcon(ivAnimate: ImageView?, position: Int) {
        if (ivAnimate == null) return
        ivAnimate.visibility = View.VISIBLE
        ImageLoader.getInstance().loadGifResource(
            TelsaVoApp.mApp,
            ivAnimate,
            if (position == 6) R.mipmap.inentive_popup else R.mipmap.default_exhcange
        )
    }

    private fun bindTask(task: SignTask) {
        // A task without actions leaves every slot as it was, title included.
        val actions = task.actions ?: return
        ScreenUtils.setText(llTopTitle.findViewById(R.id.tv_sign_title), task.title)

        // Computed once, so exactly one slot becomes clickable in the loop below, or none when the
        // result is -1.
        val clickableActionIndex = actions.findClickableActionIndex()

        // Walks the seven slots by position. actions[index] stays in range only because update
        // rejects tasks with fewer actions than slots; any extra actions are ignored.
        itemViewArr.forEachIndexed { index, item ->
            val action = actions[index]

            item?.run {
                ScreenUtils.setText(tvPrizeState, action.name)
                ScreenUtils.setText(
                    tvPrizeNumber,
                    if (action.propNum != null) "${action.propNum}${action.propTypeName ?: ""}" else ""
                )

                val actionStatus = action.status
                // Status 2 gets the faded background, dimmed text and 40% icon alpha; any other or
                // null status gets the normal style. Both branches set the same properties, so a
                // rebound slot does not keep its old style.
                if (actionStatus != null && actionStatus == 2) {
                    container?.setBackgroundResource(R.drawable.bg_new_sigin_task_f_round_stroke_corner_15)
                    tvPrizeState?.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_ffffff76))
                    tvPrizeNumber?.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_ffffff76))
                    ivIcon?.alpha = 0.4f
                } else {
                    container?.setBackgroundResource(R.drawable.bg_new_sigin_task_nor_round_stroke_corner_15)
                    tvPrizeState?.setTextColor(ColorDrawableUtils.getColorFromContext(context, AdHostR.color.white))
                    tvPrizeNumber?.setTextColor(ColorDrawableUtils.getColorFromContext(context, R.color.color_FCD07D))
                    ivIcon?.alpha = 1.0f
                }

                ivIcon?.run {
                    // A null or empty icon URL leaves the previous image in place.
                    action.propIcon?.takeIf { it.isNotEmpty() }?.also {
                        ImageLoader.getInstance().loadImageWithPlaceholders(
                            this@SignTaskListView.context,
                            ivIcon,
                            action.propIcon,
                            R.drawable.default_book,
                            R.drawable.default_book
                        )
                    }
                }

                // Non-clickable slots are explicitly made unclickable and lose the marker, so
                // calling update with a new task clears the previous active slot.
                if (index == clickableActionIndex) {
                    container?.isClickable = true
                    loadTaskIcon(ivAnimate, index)
                    container?.setOnClickListener { v ->
                        if (ClickUtils.isFastClick()) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return@setOnClickListener
                        }

                        // Start and end time are the same instant.
                        val currentTimeMillis =
                            System.currentTimeMillis()
                        listener?.onActionTracked(
                            startTime = currentTimeMillis,
                            endTime = currentTimeMillis,
                            actionId = action.id,
                            actionIndex = action.index,
                            scene = action.scene,
                            taskId = task.id,
                            position = index
                        )

                        // Reads the title as currently shown, which bindTask set from task.title.
                        val text = llTopTitle.findViewById<TextView>(R.id.tv_sign_title)

                        // Called after onActionTracked; a null action name is passed as an empty
                        // string.
                        listener?.onActionClicked(
                            text.text.toString(),
                            action.name ?: "",
                            task.id,
                            action.taskActionId
                        )
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }
                } else {
                    container?.isClickable = false
                    ivAnimate?.visibility = View.GONE
                }
            }
        }
    }

    fun update(task: SignTask?) {
        // Hides the content for a null task, no actions, or fewer actions than the seven slots;
        // six actions, for example, hide it. getChildAt(0) is the layout inflated in init.
        if (task == null || task.actions.isNullOrEmpty() || itemViewArr.size > task.actions.size) {
            getChildAt(0).visibility = View.GONE
            return
        }

        getChildAt(0).visibility = View.VISIBLE
        bindTask(task)
    }

    /**
     * Implemented by the host to handle the active slot's click; both methods are called from the
     * click listener, tracking first.
     */
    interface SignTaskCallback {

        /**
         * 点击可点击任务时的回调
         *
         * @param headTitle 顶部标题文字
         * @param name 对应任务的名字，如果为Null，默认为空字符串
         * @param id   当前任务ID
         * @param taskActionId 对应任务的动作ID
         */
        fun onActionClicked(headTitle: String, name: String, id: Int, taskActionId: Int?)

        /**
         * @param startTime 这次的请求点击开始时间
         * @param endTime   这次的请求点击结束时间
         * @param actionId  任务ID
         * @param scene     任务场景
         * @param taskId    当前任务ID
         * @param actionIndex 当前ActionIndex
         * @param position  当前点击的第几个
         */
        fun onActionTracked(
            startTime: Long,
            endTime: Long,
            actionId: Int?,
            actionIndex: Int?,
            scene: String?,
            taskId: Int,
            position: Int
        )
    }

    companion object {
        /** Builds the view model of one sign item of [view] (used by app.signtask.ui.SignTaskItemsProvider). */
        fun buildItemView(view: SignTaskListView, clItem: ConstraintLayout?): SignPrizeViewModel? =
            view.createItemView(clItem)
    }
}
