/*
 * Binds each CardBean to a ticket row: an icon background chosen by category, the loaded icon, the
 * name and an expiry line. The type given at construction decides whether the use label shows and
 * whether theme colours apply. convert stores the row's views in adapter fields, and
 * applyThemeColors recolours those same fields, so it acts on whichever row was bound last. The
 * LoadMoreModule interface supplies load-more support, and addLoadMoreModule returns a plain
 * BaseLoadMoreModule.
 */
package com.telsavo.reader.ui.user.account

import android.annotation.SuppressLint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.CardBean
import com.telsavo.reader.system.TelsaVoApp
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import app.comment.item.CommentThemeColors
import app.util4.AppPrefs
import app.util4.ImageLoader

class AllTicketsAdapter : BaseQuickAdapter<CardBean, BaseViewHolder>, LoadMoreModule {
    val type: Int
    /**
     * These hold the views of the row most recently bound by convert and are overwritten on each
     * bind; calling applyThemeColors before any convert throws, because they are lateinit.
     */
    private lateinit var ivTicketIcon: ImageView
    private lateinit var itemContainer: ViewGroup
    private lateinit var tvTicketName: TextView
    private lateinit var tvTicketUse: TextView
    private lateinit var tvTicketValidity: TextView

    constructor(type: Int) : super(R.layout.indepth_account_ticket_item) {
        this.type = type
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CardBean) {
        itemContainer = holder.getView(R.id.item_container)
        ivTicketIcon = holder.getView(R.id.iv_ticket_icon)
        tvTicketName = holder.getView(R.id.tv_ticket_name)
        tvTicketValidity = holder.getView(R.id.tv_ticket_validity)
        tvTicketUse = holder.getView(R.id.tv_ticket_use)
        setBackgroundColorRes(ivTicketIcon, getCategoryColorRes(item.category))
        ImageLoader.getInstance().loadImageAuto(context, ivTicketIcon, item.icon)
        tvTicketName.text = item.name
        tvTicketValidity.text = "有效期至 " + item.expireTime
        // Type 1, which AccountActivity uses, hides the use label; every other type shows it.
        tvTicketUse.visibility = if (type == 1) View.GONE else View.VISIBLE
        // type 2 使用主题配色
        if (type == 2) {
            // Type 2 recolours the views assigned just above in this same convert call.
            applyThemeColors()
        }
    }

    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }

    fun applyThemeColors() {
        // Entries 17 and 19 to 22 of the shared theme table are used as colour resource ids, so
        // the table must hold at least 23 entries.
        val themeColors = CommentThemeColors.themeColors
        setBackgroundColorRes(
            itemContainer,
            themeColors[17]
        )
        setTextColorRes(
            tvTicketName,
            themeColors[19]
        )
        setTextColorRes(
            tvTicketValidity,
            themeColors[20]
        )
        setBackgroundColorRes(
            tvTicketUse,
            themeColors[21]
        )
        setTextColorRes(
            tvTicketUse,
            themeColors[22]
        )
        // The icon is drawn at 70% opacity when AppPrefs.isAppDayNightMode is true and at full
        // opacity otherwise.
        ivTicketIcon.alpha = if (AppPrefs.isAppDayNightMode()) 0.7f else 1.0f
    }

    fun setBackgroundColorRes(view: View, colorRes: Int) {
        // mutate gives this view its own drawable, so setColor does not recolour other views that
        // share the background resource; a background that is not a GradientDrawable keeps its
        // colour.
        val gradientDrawable = view.background.mutate() as? GradientDrawable
        gradientDrawable?.setColor(
            ContextCompat.getColor(
                TelsaVoApp.mApp, colorRes
            )
        )
        view.background = gradientDrawable ?: view.background
    }

    fun setTextColorRes(textView: TextView, colorRes: Int) {
        textView.setTextColor(ContextCompat.getColor(TelsaVoApp.mApp, colorRes))
    }

    fun getCategoryColorRes(category: Int): Int {
        // Category 7 maps to color_006699, and every other value, 0 included, maps to
        // color_cb5b5b.
        return if (category == 7) R.color.color_006699 else R.color.color_cb5b5b
    }
}
