/*
 * Inflates a fixed row whose link text opens the rank deep link through the protocol executor when
 * tapped, and records a membership click with a fixed label. Everything is wired in the
 * constructor, and the view takes no data afterwards.
 */
package com.telsavo.reader.ui.zonghengvip.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.card.feed.ProtocolExecutor
import app.util4.DeepLinkBuilder
import app.vip.track.VipTracker
import com.telsavo.reader.R

/**
 * description ：查书
 */
class ZHVipBookTools : ConstraintLayout {
    private var rootView: View?
    private var linkView: TextView?

    @kotlin.jvm.JvmOverloads
    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        rootView = LayoutInflater.from(context).inflate(R.layout.package_list_item_view_book_tool, this)
        rootView?.findViewById<TextView>(R.id.tips_txt)
        linkView = rootView?.findViewById(R.id.link_txt)
        linkView?.setOnClickListener {
            ProtocolExecutor.execute(context, DeepLinkBuilder.buildRankLink())
            VipTracker.trackMembershipClick("membershipBooks")
        }
    }
}
