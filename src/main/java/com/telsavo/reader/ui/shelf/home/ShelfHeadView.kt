/*
 * Supplies a header view for the shelf list by inflating its layout against a given parent.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.view.View
import com.telsavo.reader.R

class ShelfHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    var headView: View? = null
        private set

    fun getHeadView(parent: ViewGroup): View? {
        // Each call inflates a new view and replaces headView, so earlier results are not reused.
        inflateHead(parent)
        return headView
    }

    fun inflateHead(parent: ViewGroup) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the view itself.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.update_head_layout, parent, false)
    }

}
