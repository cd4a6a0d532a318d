/*
 * Builds a shelf header view. setup stores a card wrapper and a shelf manager wrapper, and
 * createView later inflates the header layout and appends the card's view, then the manager's
 * view, into its inner LinearLayout. setup must run before createView.
 */
package com.telsavo.reader.ui.shelf.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.telsavo.reader.R
import java.lang.ref.WeakReference

class ShelfHeadWrapView : RelativeLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var shelfManagerView: ShelfManagerWrapView? = null
    private var cardView: ShelfCardWrapView? = null
    private var rootView: View? = null
    private var contentLayout: LinearLayout? = null

    /**
     * Only the two wrappers are kept, and calling this again replaces them for the next
     * createView.
     */
    fun setup(cardView: ShelfCardWrapView, shelfManagerWrapView: ShelfManagerWrapView, fragmentShelf: FragmentShelf) {
        this.cardView = cardView
        this.shelfManagerView = shelfManagerWrapView
        // The reference is created but not kept
        WeakReference(fragmentShelf)
    }

    private fun addShelfManagerView() {
        val addView = shelfManagerView?.createView(contentLayout)
        contentLayout?.addView(addView)
    }

    private fun addCardView() {
        val addView = cardView?.createView(contentLayout)
        contentLayout?.addView(addView)
    }

    private fun inflateLayout(group: ViewGroup?) {
        // attachToRoot is false, so the parent only supplies layout params and the caller of
        // createView attaches the returned root.
        val inflate = LayoutInflater.from(context).inflate(R.layout.main_shelf_head, group, false)
        rootView = inflate
        contentLayout = inflate.findViewById(R.id.ll_shelf_head)
        // The card goes in first, so it precedes the manager view in ll_shelf_head's child order.
        addCardView()
        addShelfManagerView()
    }

    /**
     * Each call inflates a fresh header and overwrites rootView and contentLayout, so these fields
     * always refer to the most recently returned view.
     */
    fun createView(parent: ViewGroup?): View? {
        inflateLayout(parent)
        return rootView
    }
}
