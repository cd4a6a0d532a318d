/*
 * Lays out tag views from a ListAdapter left to right, wrapping onto new rows. It stops at
 * limitLineCount rows and records in overFlow whether any content was cut off; dispatchDraw passes
 * that flag to the overflow listener after each draw. setAdapter registers an AdapterObserver, and
 * when the data changes the children are rebuilt in one of two ways, chosen by canSelect at that
 * moment. In selectable mode, tapping position 0 clears all the other tags. Other tags toggle on
 * and off, with at most three selected at once. After each accepted tap, a map from selected
 * positions to mark names is sent to PageMapCallback.onPagesReady.
 */
package com.telsavo.reader.view

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RelatedMark

import analytics.events.EventTracker
import app.toast.ToastUtils
import app.model2.PageMapCallback
import app.model2.RelatedMarkSource

class FlowTagLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : ViewGroup(context, attrs, defStyle) {


    private var overFlow = false
    private var adapterObserver: AdapterObserver? = null
    private var overFlowListener: OnOverFlowListener? = null
    private var tagSelectListener: PageMapCallback? = null
    // limited line count
    var limitLineCount = 1

    private var adapter: ListAdapter? = null


    /**
     * The setter assigns the field directly, without unregistering an old observer or registering
     * a new one as setAdapter does.
     */
    var listAdapter:ListAdapter?
        get() = adapter
        set(value) {
            adapter=value
        }
    /**
     * The number of selected tags, not counting position 0. The click handler keeps it at three or
     * fewer.
     */
    var count =0
    /**
     * whether the line count limit is applied
     */
    private val limitEnabled = true

    private var canSelect = true
    /**
     * Maps each adapter position to whether it is selected. buildTagViews resets every entry to
     * false before applying the marks that were already clicked.
     */
    private val selectedStates =  SparseBooleanArray()


    interface OnOverFlowListener {
        fun onOverFlowChanged(isOverFlow: Boolean)
    }

    /**
     * Rebuilds the children whenever the adapter reports a data change. This is the only path,
     * apart from direct calls, that creates the tag views.
     */
    internal inner class AdapterObserver : DataSetObserver() {

        override fun onChanged() {
            super.onChanged()
            if (isSupportCanSelect()) {
                buildTagViews()
            } else {
                buildTagViewsPlain()
            }
        }
    }

    fun isSupportCanSelect(): Boolean {
        return canSelect
    }

    fun setSupportCanSelect(supportCanSelect: Boolean) {
        canSelect = supportCanSelect
    }

    fun isOverFlow(): Boolean {
        return overFlow
    }

    fun setOverFlow(overFlow: Boolean) {
        this.overFlow = overFlow
    }

    fun setAdapter(adapter: ListAdapter?) {
        // The old observer is unregistered first, so the old adapter can no longer rebuild this
        // view. Children are removed here, but new ones appear only when the new adapter notifies
        // its observer.
        val oldAdapter = this.adapter
        val observer = adapterObserver
        if (oldAdapter != null && observer != null) {
            oldAdapter.unregisterDataSetObserver(observer)
        }
        this.removeAllViews()
        this.adapter = adapter
        if (adapter != null) {
            adapterObserver = AdapterObserver()
            adapter.registerDataSetObserver(adapterObserver)
        }
    }

    fun setOnTagSelectListener(tagSelectListener: PageMapCallback?) {
        this.tagSelectListener = tagSelectListener
    }

    fun getAdapter(): ListAdapter? {
        return adapter
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        overFlowListener?.onOverFlowChanged(overFlow)
    }

    /**
     * onMeasure and onLayout cast every child's params to MarginLayoutParams, so params inflated
     * from XML must be of that type.
     */
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    /**
     * The adapter must be non-null and must implement RelatedMarkSource, because it is
     * dereferenced and cast on every iteration without a prior check.
     */
    fun buildTagViews() {
        removeAllViews()
        count = 0
        val size = adapter!!.count
        for (i in 0 until size) {
            selectedStates.put(i, false)
        }
        for (i in 0 until size) {
            val view = adapter!!.getView(i, null, this)
            addView(view, MarginLayoutParams(LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )))
            val pos = i
            val mark = (adapter as RelatedMarkSource).getRelatedMark(pos)
            val gender = (adapter as RelatedMarkSource).key
            if (adapter is RelatedMarkSource) {
                // Marks already flagged as clicked start out selected. Position 0 is left out of
                // count, so it never uses up one of the three slots.
                if (mark.isClicked) {
                    selectedStates.put(pos, true)
                    view.isSelected = true
                    if (pos != 0) count += 1
                }
            }
            view.setOnClickListener { v ->
                if (pos == 0) {
                    selectedStates.put(pos, true)
                    v.isSelected = true
                    resetSelection()
                    EventTracker.trackRelatedTagClick(context, mark.markName, gender, mark.markId)
                } else
                {
                    // Any other tap deselects position 0, both in the state table and on its child
                    // view.
                    selectedStates.put(0, false)
                    getChildAt(0)?.isSelected = false
                    if (selectedStates.get(pos)) {
                        selectedStates.put(pos, false)
                        v.isSelected = false
                        count -= 1
                    } else {
                        // With three tags already selected, a fourth is refused with a toast. The
                        // handler returns before the listener is told, so the callback never sees
                        // the rejected tap.
                        if (count >= 3) {
                            ToastUtils.showShortResource(R.string.limit_count_flag)
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return@setOnClickListener
                        } else {
                            selectedStates.put(pos, true)
                            v.isSelected = true
                            count += 1
                            EventTracker.trackRelatedTagClick(context, mark.markName, gender, mark.markId)
                        }
                    }
                }
                if (tagSelectListener != null) {
                    // Collects every selected position, including 0, together with its mark name.
                    // For example, if positions 2 and 5 are selected, the map is {2: name of 2, 5:
                    // name of 5}. The local count shadows the field with the same name.
                    val _items: HashMap<Int, String> = HashMap()
                    val count = listAdapter!!.count
                    if (count > 0) {
                        for (j in 0 until count) {
                            // 获取所选中项的下标位置
                            if (selectedStates.get(j)) {
                                _items[j] = (listAdapter!!.getItem(j) as RelatedMark).markName
                            }
                        }
                    }
                    tagSelectListener!!.onPagesReady(_items)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        }

    }

    //选择之后，需要重置为未选择状态
    fun resetSelection() {
        // Starts at 1 so that the selection of position 0 is kept. Each later child view and its
        // state entry are cleared.
        var j = 1
        val count = listAdapter!!.count
        if (count > 0) {
            while (j < count) {
                getChildAt(j)?.isSelected = false
                selectedStates.put(j++, false)
                this.count = 0
            }
        }
    }

    //不支持选择
    fun buildTagViewsPlain() {
        // Builds non-selectable views. It stops at the first null view and keeps any layout params
        // the adapter view already has; those params must be MarginLayoutParams for the measure
        // and layout casts to work.
        overFlow = false
        removeAllViews()
        val size = itemCount
        for (i in 0 until size) {
            val view = adapter?.getView(i, null, this)
            if (view == null)
                break
            val clp = view.layoutParams ?: MarginLayoutParams(
                LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            )
            addView(view, clp)
        }

    }


    /**
     * 获取item数量
     */
    private val itemCount: Int
        get() = if (adapter != null) adapter!!.count else 0

    /**
     * Places children in rows using the sizes from onMeasure. GONE children are skipped. A child
     * wraps when its margins plus its width would pass the view's width, and once the row limit is
     * reached the remaining children are not laid out. For example, with a width of 300 and
     * children 120 wide with no margins, the first two go at x=0 and x=120. The third needs 360,
     * so with a limit of 1 the method returns.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var childLeft = 0
        var childTop = 0
        val selfWidth = width
        var rows = 1
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            //子view隐藏后不计入
            if (child.visibility == GONE) {
                continue
            }
            val childW = child.measuredWidth
            val childH = child.measuredHeight
            val params = child.layoutParams as MarginLayoutParams

            //如果累计宽度超出了控件本身的宽度，则需要换行
            if (childLeft + params.leftMargin + childW + params.rightMargin > selfWidth) {
                //达到行数限制后不再布局
                if (limitEnabled && rows == limitLineCount) {
                    return
                }
                //重新计算childTop
                childTop += params.topMargin + childH + params.bottomMargin
                rows++
                //换行后，重新从0开始
                childLeft = 0
            }

            //计算child的left, right, bottom, top
            val leftMargin = childLeft + params.leftMargin
            // The names say margin, but these are the child's final left, top, right and bottom
            // edges.
            val topMargin = childTop + params.topMargin
            val rightMargin = leftMargin + childW
            val bottomMargin = topMargin + childH

            //执行viewgroup中child的layout方法
            child.layout(leftMargin, topMargin, rightMargin, bottomMargin)

            //累计宽度增加了child的宽度，累计宽度
            childLeft += params.leftMargin + childW + params.rightMargin
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        overFlow = false
        var selfWidth = MeasureSpec.getSize(widthMeasureSpec)
        var selfHeight = MeasureSpec.getSize(heightMeasureSpec)


        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        val count = childCount

        //line-wrap,累计宽高,用于测量viewgroup的宽高
        var accumulateWidth = 0
        var accumulateHeight = 0

        //当前行的宽度, 高度
        var lineWidth = 0
        var lineHeight = 0

        // rows starts at 0 here but at 1 in onLayout, because this loop adds to it only after a
        // row is complete.
        var rows = 0
        for (i in 0 until count) {
            val child = getChildAt(i)

            //测量child的宽度
            measureChild(child, widthMeasureSpec, heightMeasureSpec)

            val childW = child.measuredWidth
            val childH = child.measuredHeight

            val childLp = child.layoutParams as MarginLayoutParams
            val childTotalW = childW + childLp.leftMargin + childLp.rightMargin
            val childTotalH = childH + childLp.topMargin + childLp.bottomMargin

            var contentWidth = lineWidth + childTotalW
            //如果累计宽度超出了控件本身的宽度，需要换行
            if (contentWidth > selfWidth) {
                //达到行数限制后停止测量
                if (limitEnabled && rows == limitLineCount) {
                    overFlow = true
                    break
                }
                //内容宽度取最大值
                accumulateWidth = Math.max(accumulateWidth, lineWidth)
                accumulateHeight += lineHeight
                rows++
                contentWidth = childTotalW
                lineHeight = childTotalH
            } else {
                lineHeight = Math.max(lineHeight, childTotalH)
            }

            if (i == count - 1) {
                //达到行数限制后停止测量
                if (limitEnabled && rows == limitLineCount) {
                    overFlow = true
                    break
                }
                accumulateWidth = Math.max(contentWidth, accumulateWidth)
                accumulateHeight += lineHeight
                rows++
            }

            if (rows > limitLineCount) {
                overFlow = true
            }
            lineWidth = contentWidth
        }

        //根据子view的宽高,测量viewgroup的宽高
        selfWidth = if (modeWidth == MeasureSpec.EXACTLY) selfWidth else accumulateWidth
        selfHeight = if (modeHeight == MeasureSpec.EXACTLY) selfHeight else accumulateHeight
        setMeasuredDimension(selfWidth, selfHeight)

    }
}
