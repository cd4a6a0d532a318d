/*
 * Shows how many search filters are active. When at least one counted filter is present, setData
 * shows the count badge and turns the label black. Otherwise it hides the badge and greys the
 * label. A null map produces the same look as an empty one.
 */
package com.telsavo.reader.ui.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telsavo.reader.R

import app.util4.ColorDrawableUtils

import java.util.HashMap

class SearchFilterView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

      private var rootView: View? = null
      private var filterCountView: TextView? = null
      private var filterLabelView: TextView? = null

      init {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_search_filter_view, this)
            filterCountView = rootView?.findViewById(R.id.filter_count_view)
            filterLabelView = rootView?.findViewById(R.id.filter_label_view)

      }

      fun setData(data: HashMap<String, String>?) {
          if (data == null) {
              filterCountView?.visibility = View.GONE
              filterLabelView?.setTextColor(ColorDrawableUtils.getColor(R.color.color18))
              return
          }
            // the "fromRP" entry is not counted as a filter
            var size = data.size
            // Example: {"fromRP", "sort"} has size 2 and counts as 1, so the badge shows "1". A
            // map holding only "fromRP" counts 0 and hides the badge.
            if (data.containsKey("fromRP")) {
                size -= 1
            }
            val isMoreThanZero = size > 0
            filterLabelView?.setTextColor(if (isMoreThanZero) {
                ColorDrawableUtils.getColor(R.color.black)
            } else {
                ColorDrawableUtils.getColor(R.color.color18)
            })
            filterCountView?.visibility = if (isMoreThanZero) View.VISIBLE else View.GONE
            // The text is cleared when the count is zero, so no earlier number is left behind the
            // hidden badge.
            filterCountView?.text = if (isMoreThanZero) "$size" else ""
      }
}
