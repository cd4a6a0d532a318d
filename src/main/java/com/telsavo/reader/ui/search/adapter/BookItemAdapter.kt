/*
 * Shows search-result books as rows in a list. The adapter holds a nullable list of books and a
 * flag that picks one of two background drawables for the rows. Each bind loads the cover and
 * fills the text fields, including a status line built from three parts. It also sets a click
 * handler that runs the item's href through ProtocolExecutor and records an event. Last, it passes
 * the author and status views, with the parts the status line was built from, to the TextTrimmer
 * made in onCreateViewHolder.
 */
package com.telsavo.reader.ui.search.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.card.feed.ProtocolExecutor
import app.text.format.TextFormats
import app.text.format.TextTrimmer
import app.util4.ClickUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.SearchResultBookBean
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.card.view.RoundImageView

class BookItemAdapter(
    var books: List<SearchResultBookBean>?,
    var lightBackground: Boolean
) : RecyclerView.Adapter<BookItemAdapter.BookItemViewHolder>() {
    /**
     * A new instance is created in every onCreateViewHolder call, so all rows share the most
     * recent one; it is still null until the first holder has been created.
     */
    private var exposureTracker: TextTrimmer? = null
    private val trackTag = "bookTag"

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BookItemViewHolder, position: Int) {
        // A null list or a null element returns without binding, so a recycled holder keeps
        // whatever it showed before.
        val bean = books?.get(position) ?: return

        // 1. 设置背景
        holder.rootLayout.setBackgroundResource(
            if (lightBackground) R.drawable.bg_book_item1_shape else R.drawable.bg_book_item2_shape
        )

        // 2. 加载封面
        ImageLoader.getInstance().loadRoundedImage(TelsaVoApp.mApp, holder.coverImage, bean.getCoverUrl(), 4)

        // 3. 基本文本设置
        holder.nameView.text = bean.name
        holder.descView.text = bean.description
        holder.authorView.text = bean.authorName

        // 4. 组合状态文本
        val bookWord = if (bean.bookWord != null) bean.bookWord else ""
        val statusStr = TextFormats.statusText(bean.serialStatus)
        // Example: category "A", status "B" and an empty bookWord give " · A · B · ".
        val statusText = " · ${bean.categoryName} · $statusStr · $bookWord"

        holder.statusView.text = statusText

        // 5. 点击监听
        holder.itemView.setOnClickListener {
            // Rapid repeat taps are dropped, so the href is not executed twice.
            if (!ClickUtils.isFastClick()) {
                ProtocolExecutor.execute(it.context, bean.href)
                EventTracker.trackSpecialSearchClick(
                    it.context, "",
                    bean.site.toString(), trackTag, bean.bookId.toString()
                )
            }
        }

        // Receives the separate parts as well as the views, not only the joined status string.
        exposureTracker?.trimLabels(
            holder.authorView,
            holder.statusView,
            bean.categoryName,
            statusStr,
            bookWord
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rv_religion_draw, parent, false)
        exposureTracker = TextTrimmer()
        return BookItemViewHolder(view)
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount() = books?.size ?: 0

    class BookItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverImage: RoundImageView = itemView.findViewById(R.id.iv_book)
        val nameView: TextView = itemView.findViewById(R.id.tv_book_name)
        val descView: TextView = itemView.findViewById(R.id.tv_description)
        val authorView: TextView = itemView.findViewById(R.id.tv_author_name)
        val statusView: TextView = itemView.findViewById(R.id.tv_book_status)
        val rootLayout: ConstraintLayout = itemView.findViewById(R.id.cos_show_root)
    }
}
