/*
 * Shows RelatedMark items as single text rows whose selected state follows each item's isClicked
 * flag. The adapter owns its list: replaceMarks and appendMarks change it and notify the list
 * view, and every getter reads it by position. As a RelatedMarkSource, its key is the gender it
 * was built with.
 */
package app.store.mark

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.model2.RelatedMarkSource
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RelatedMark
import java.util.ArrayList

internal class FilterMarkAdapter(
    internal val context: Context,
    private val gender: String
) : BaseAdapter(), RelatedMarkSource {

    private var marks: MutableList<RelatedMark> = ArrayList()

    override val key: String
        get() = gender

    /**
     * Clears the list and refills it through appendMarks, so the whole swap sends only one
     * notifyDataSetChanged.
     */
    fun replaceMarks(filterMarkList: List<RelatedMark>) {
        marks!!.clear()
        appendMarks(filterMarkList)
    }

    override fun getRelatedMark(position: Int): RelatedMark {
        return marks!![position]
    }

    override fun getItem(position: Int): RelatedMark {
        return getRelatedMark(position)
    }

    /**
     * Ids are just positions, so they do not stay with an item across replaceMarks.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return marks!!.size
    }

    fun appendMarks(list: List<RelatedMark>) {
        marks!!.addAll(list)
        notifyDataSetChanged()
    }

    @SuppressLint("InflateParams")
    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val viewHolder: ViewHolder
        val mark = getRelatedMark(position)
        val itemView: View
        // A null view means there is no row to recycle, so one is inflated and its TextView is
        // kept in a ViewHolder on the tag. Recycled rows then skip findViewById.
        if (view == null) {
            viewHolder = ViewHolder()
            itemView = LayoutInflater.from(context).inflate(R.layout.item_store_sub_layout, null)
            viewHolder.textView = itemView.findViewById(R.id.item_store_txt)
            itemView.tag = viewHolder
        } else {
            itemView = view
            viewHolder = view.tag as ViewHolder
        }
        viewHolder.textView?.text = mark.markName
        viewHolder.textView?.isSelected = mark.isClicked
        return itemView
    }


    internal class ViewHolder {
        var textView: TextView? = null
    }
}
