/*
 * Feeds an expandable list in which each group row shows a MilepostGroup's milepost description
 * with an arrow icon, and each group has at most one child row that embeds a RecyclerView listing
 * all of that group's MilepostItem entries. The init block chooses colors and a dot drawable once
 * from isDark, and the nested holders read them through the adapter reference they receive.
 * setGroups only stores the list, so the caller must notify afterwards. In the nested list each
 * item's level picks the view type: 0 gets a dot icon and the date color, and any other value gets
 * text on a circle background.
 */
package com.telsavo.reader.ui.user.author

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.author.circle.MilepostGroup
import app.author.circle.MilepostItem
import app.util4.ColorDrawableUtils
import app.util4.DisplayUtils
import app.util4.ScreenUtils
import com.bytedance.sdk.openadsdk.adhost.R
import com.telsavo.reader.view.TimeLineItemDecoration

class MilepostAdapter(private val context: Context, private val isDark: Boolean) :
    BaseExpandableListAdapter() {

    /**
     * Null until setGroups is called; while null, getGroupCount and getChildrenCount both report
     * zero.
     */
    private var groups: List<MilepostGroup>? = null
    /**
     * Computed once from app density with an input of 6 and passed as the first argument of
     * createCircleDrawable for rows whose level is not 0.
     */
    private val spacing: Float = DisplayUtils.scaleIntByAppDensity(6).toFloat()
    /**
     * These four values are fixed in init from isDark, so showing the other color set needs a new
     * adapter instance.
     */
    private val selectedColor: Int
    /**
     * A drawable id rather than a color; MilepostMonthHolder resolves it for level-0 rows.
     */
    private val dotResId: Int
    private val dateColor: Int
    private val highlightColor: Int

    init {
        if (isDark) {
            selectedColor = ColorDrawableUtils.getColorFromContext(context, 2131100650)
            dotResId = 2131231655
            dateColor = ColorDrawableUtils.getColorFromContext(context, 2131100648)
            highlightColor = ColorDrawableUtils.getColorFromContext(context, 2131100658)
        } else {
            selectedColor = ColorDrawableUtils.getColorFromContext(context, R.color.white)
            dotResId = 2131231656
            dateColor = ColorDrawableUtils.getColorFromContext(context, 2131099918)
            highlightColor = ColorDrawableUtils.getColorFromContext(context, 2131099905)
        }
    }

    /**
     * Does not notify the list; showFriendCards in the fragment calls notifyDataSetChanged right
     * after this.
     */
    fun setGroups(list: List<MilepostGroup>?) {
        groups = list
    }

    /**
     * getChildrenCount reports at most one child, so childPosition is 0 in practice and this returns the
     * group's first item.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return groups?.get(groupPosition)?.groups?.get(childPosition)
    }

    /**
     * Ids are plain positions; hasStableIds returns false, so the list does not treat them as
     * identities across data changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildView(
        groupPosition: Int, childPosition: Int, isLastChild: Boolean,
        view: View?, viewGroup: ViewGroup?
    ): View {
        // The single child binds the whole item list of group groupPosition, not just item childPosition.
        val arrayList = groups?.get(groupPosition)?.groups
        // A fresh row gets a ChildViewHolder, which wires its RecyclerView once, and stores it in
        // the tag so recycled rows only rebind.
        if (view == null) {
            val inflate = LayoutInflater.from(viewGroup?.context)
                .inflate(2131493357, viewGroup, false)
            val holder = ChildViewHolder(inflate, this)
            inflate.tag = holder
            holder.bind(arrayList)
            return inflate
        }
        val tag = view.tag
        // A recycled view without a holder tag is returned as it is, without binding.
        if (tag != null) {
            (tag as ChildViewHolder).bind(arrayList)
        }
        return view
    }

    // All items of a group are shown in a single nested list, so a group has at most one child.
    override fun getChildrenCount(groupPosition: Int): Int {
        val groupList = groups ?: return 0
        // Example: with three groups where group 1 has four items, this gives 1 for position 1; an
        // empty or null item list, or a position of 3 or more, gives 0 instead of an empty row or
        // an exception.
        return if (groupList.size > groupPosition && groupList[groupPosition].groups?.size?.let { it > 0 } == true) 1 else 0
    }

    override fun getGroup(groupPosition: Int): Any? {
        // The safe calls only guard a null list; a position outside the list still throws
        // IndexOutOfBoundsException.
        return groups?.get(groupPosition)
    }

    override fun getGroupCount(): Int {
        return groups?.size ?: 0
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean, view: View?, viewGroup: ViewGroup?
    ): View {
        val group = groups?.get(groupPosition)
        if (view == null) {
            val inflate = LayoutInflater.from(viewGroup?.context)
                .inflate(2131493354, viewGroup, false)
            val groupViewHolder = GroupViewHolder(inflate, this)
            // isExpanded is the expanded state and picks the arrow icon.
            groupViewHolder.bind(isExpanded, group)
            inflate?.tag = groupViewHolder
            return inflate ?: View(viewGroup?.context)
        }
        val tag = view.tag
        if (tag != null) {
            (tag as GroupViewHolder).bind(isExpanded, group)
        }
        return view
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    /**
     * Child rows accept selection and click events from the expandable list.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    /**
     * One holder exists per inflated child row, and it owns its own MilepostMonthAdapter, so
     * rebinding only swaps that adapter's list.
     */
    class ChildViewHolder(view: View?, baseAdapterParams: MilepostAdapter) {
        private val recyclerView: RecyclerView? = view?.findViewById(2131297878)
        private val monthAdapter: MilepostMonthAdapter = MilepostMonthAdapter(baseAdapterParams)

        init {
            val linearLayoutManager =
                LinearLayoutManager(view?.context)
            recyclerView?.layoutManager = linearLayoutManager
            // Added once here, because RecyclerView keeps every added decoration and adding it
            // again on each bind would stack duplicates.
            recyclerView?.addItemDecoration(
                TimeLineItemDecoration(
                    view!!.context, baseAdapterParams.isDark
                )
            )
            recyclerView?.adapter = monthAdapter
            // Turned off so the inner list does not scroll on its own inside the outer expandable
            // list.
            recyclerView?.isNestedScrollingEnabled = false
        }

        @SuppressLint("NotifyDataSetChanged")
        fun bind(arrayList: List<MilepostItem>?) {
            monthAdapter.setMonths(arrayList)
            // A full refresh is used because bind replaces the entire item list rather than
            // changing single rows.
            monthAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The init block sets the title color and the collapsed icon once per row; bind then updates
     * the text and the icon for each position.
     */
    class GroupViewHolder(view: View?, val adapter: MilepostAdapter) {
        private val titleView: TextView? = view?.findViewById(2131299720)
        private val iconView: ImageView? = view?.findViewById(2131297616)

        init {
            if (titleView != null) {
                if (adapter.isDark) {
                    titleView.setTextColor(ColorDrawableUtils.getColorFromContext(titleView.context, 2131100658))
                } else {
                    titleView.setTextColor(ColorDrawableUtils.getColorFromContext(titleView.context, 2131099905))
                }
            }
            if (iconView != null) {
                if (adapter.isDark) {
                    iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231591))
                } else {
                    iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231587))
                }
            }
        }

        /**
         * z is the expanded state. The four icons cover isDark times expanded, and the collapsed
         * icons match the ones set in init.
         */
        fun bind(z: Boolean, group: MilepostGroup?) {
            titleView?.text = group?.milepost?.dataDesc
            if (iconView != null) {
                if (adapter.isDark) {
                    if (z) {
                        iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231593))
                    } else {
                        iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231591))
                    }
                } else if (z) {
                    iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231589))
                } else {
                    iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, 2131231587))
                }
            }
        }
    }

    /**
     * Binds one group's MilepostItem list inside a ChildViewHolder; the list is set through
     * setMonths and then notified by ChildViewHolder.bind.
     */
    class MilepostMonthAdapter(private val adapter: MilepostAdapter) :
        RecyclerView.Adapter<MilepostMonthHolder>() {

        private var months: List<MilepostItem>? = null

        override fun onBindViewHolder(holder: MilepostMonthHolder, position: Int) {
            holder.bind(months?.get(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MilepostMonthHolder {
            // viewType comes from getItemViewType, which is the item's level: 0 inflates one
            // layout and any other value inflates the other.
            return if (viewType == 0) {
                MilepostMonthHolder(adapter, viewType, LayoutInflater.from(parent.context).inflate(2131493355, parent, false))
            } else {
                MilepostMonthHolder(adapter, viewType, LayoutInflater.from(parent.context).inflate(2131493356, parent, false))
            }
        }

        fun setMonths(list: List<MilepostItem>?) {
            months = list
        }

        override fun getItemCount(): Int {
            return months?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // A null list entry or a null level counts as 0. For example, level 2 yields type 2
            // and takes the non-zero layout.
            return months?.get(position)?.level ?: 0
        }
    }

    class MilepostMonthHolder(
        baseAdapterParams: MilepostAdapter, val viewType: Int,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the last item bound, readable from outside; only bind changes it.
         */
        var item: MilepostItem? = null
            private set
        val titleView: TextView?
        private val iconView: ImageView?

        init {
            // Views are looked up and styled once per holder from viewType; bind only sets text.
            // Non-zero rows have no icon and take a circle background built from spacing,
            // selectedColor twice and 1.
            if (viewType == 0) {
                titleView = itemView.findViewById(2131299718)
                iconView = itemView.findViewById(2131297615)
                if (iconView != null) {
                    iconView.setImageDrawable(ScreenUtils.getDrawable(iconView.context, baseAdapterParams.dotResId))
                }
                titleView?.setTextColor(baseAdapterParams.dateColor)
            } else {
                titleView = itemView.findViewById(2131299719)
                iconView = null
                val shapeDrawable = ScreenUtils.createCircleDrawable(
                    baseAdapterParams.spacing,
                    baseAdapterParams.selectedColor, 1, baseAdapterParams.selectedColor
                )
                if (shapeDrawable != null) {
                    titleView?.background = shapeDrawable
                }
                titleView?.setTextColor(baseAdapterParams.highlightColor)
            }
        }

        fun bind(miletoneItem: MilepostItem?) {
            item = miletoneItem
            if (viewType == 0) {
                // Falls back to an empty string so that a recycled holder never keeps the previous
                // item's text.
                titleView?.text = miletoneItem?.milepost?.dataDesc ?: ""
            } else {
                titleView?.text = miletoneItem?.milepost?.dataDesc ?: ""
            }
        }
    }
}
