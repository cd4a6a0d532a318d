/*
 * A pager page for the two non-book entry types. Type 1 shows a load error with a refresh button,
 * and type 2 shows only a change-book message. Taps go to the adapter's listener: 2 for refresh
 * and 1 for a tap on the whole item. The icon, text colour and button background are resolved
 * again on every bindItem, from the night-mode flag, so re-binding applies a theme change.
 */
package com.telsavo.reader.ui.read.endPage

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.reader.page.ReadingSettings
import app.util4.ClickUtils
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ReadEndPageBean
import com.telsavo.reader.system.TelsaVoApp

class ReadEndPageItemErrorHolder(
    itemView: View,
    clickListener: ReadEndPageAdapter.ItemClickListener
) : ReadEndPageAdapter.IReadEndPageItemHolder(itemView) {

    private val imageIcon: ImageView = itemView.findViewById(R.id.layout_loadingfail_iv)
    private val tvError: TextView = itemView.findViewById(R.id.layout_loadingfail_tv)
    private val btnRefresh: Button = itemView.findViewById(R.id.btn_common_net_refresh)
    private val marginHeight = ClickUtils.dpToPx(40f)

    init {
        // The login button in the shared layout is always hidden on this page.
        itemView.findViewById<Button>(R.id.tv_check_login).visibility = View.GONE
        // 2：刷新，1：点击条目
        btnRefresh.setOnClickListener {
            clickListener.onActionClick(2)
        }
        itemView.setOnClickListener {
            clickListener.onActionClick(1)
        }
        // The cast assumes the button's parent is a LinearLayout. The 40dp top margin is set once,
        // when the holder is created.
        val layoutParams = btnRefresh.layoutParams as LinearLayout.LayoutParams
        layoutParams.topMargin = marginHeight
    }

    override fun bindItem(pageBean: ReadEndPageBean) {
        val colorScheme = ReadingSettings.getInstance().colorScheme
        val textColor: Int
        val btnBackgroundColor: Int
        val imageBackgroundColor: Int
        // A null colour scheme counts as day mode.
        if (colorScheme?.isNightMode() == true) {
            textColor = R.color.read_end_text_color_common_night
            btnBackgroundColor = R.drawable.shape_read_end_btn_refresh_background_night
            imageBackgroundColor = R.drawable.bg_read_end_image_no_network_night
        } else {
            textColor = R.color.read_end_text_color_common_day
            btnBackgroundColor = R.drawable.shape_read_end_btn_refresh_background
            imageBackgroundColor = R.drawable.bg_read_end_image_no_network
        }

        imageIcon.setImageResource(imageBackgroundColor)
        tvError.setTextColor(ContextCompat.getColor(TelsaVoApp.mApp, textColor))
        btnRefresh.background = ContextCompat.getDrawable(TelsaVoApp.mApp, btnBackgroundColor)

        // Any beanType other than 1 or 2 keeps the text and button state from the previous
        // binding.
        if (pageBean.beanType == 1) {
            tvError.text = TelsaVoApp.mApp.getString(R.string.read_load_error)
            btnRefresh.visibility = View.VISIBLE
        } else if (pageBean.beanType == 2) {
            // 若之前为刷新内容，尝试进行隐藏操作
            btnRefresh.visibility = View.GONE
            tvError.text = TelsaVoApp.mApp.getString(R.string.change_book)
        }
    }

    /**
     * Empty on purpose: this page does not depend on where it sits in the list.
     */
    override fun bindPosition(listData: List<ReadEndPageBean>, position: Int) {
    }
}
