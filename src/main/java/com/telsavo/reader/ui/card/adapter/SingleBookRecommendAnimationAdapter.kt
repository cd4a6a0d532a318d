/*
 * Shows an animated list of recommended books, each with a cover, name, a type·status·size line,
 * optional right-side text and a background icon. setModuleData installs the book list and card
 * info, and binding reads each book's recBackground for the right text and icon. Clicks are
 * debounced, then tracked, cached as operations, recorded as exposure and opened through the
 * book's link. Unlike the banner adapter, covers and icons are loaded straight into their views,
 * and no colour is taken from them.
 */
package com.telsavo.reader.ui.card.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.card.rank.BookOperationCache
import app.exposure.ExposureDataManager
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.bean.SingleRecommendCardBgBean
import com.telsavo.reader.ui.card.view.RoundImageView

class SingleBookRecommendAnimationAdapter(
    private val context: Context
) : RecyclerView.Adapter<SingleBookRecommendAnimationAdapter.CustomerViewHolder>() {

    private var items = ArrayList<SingBookBean>()
    var moduleData: CardData<List<SingBookBean>>? = null
        private set
    /**
     * Overwritten on every bind, so it holds the last bound book, not necessarily a visible one.
     */
    var currentBook: SingBookBean? = null
    var cardExtendInfo: CardData.CardExtendInfo? = null

    private fun loadRoundedIcon(iconUrl: String?, imageView: ImageView) {
        // Loads into the item's background image and shows the close background drawable if the
        // URL is null or the load fails.
        ImageLoader.getInstance().loadImageWithError(
            context,
            imageView,
            iconUrl,
            R.drawable.vector_item_single_book_bg_close,
            12
        )
    }

    /** 绑定 ViewHolder */
    override fun onBindViewHolder(holder: CustomerViewHolder, position: Int) {
        val model = items[position].also {
            currentBook = it
        } ?: return

        // May be null, in which case the right text is hidden and the icon load gets a null URL.
        val recBg = model.recBackground

        bindBookName(holder.bookNameView, model)
        bindBookMeta(holder.wordNumView, model)
        loadCover(model.frontCover, holder.coverImage)
        bindRightText(holder.recommendWordsView, recBg)
        loadRoundedIcon(recBg?.icon, holder.backgroundImage)
        bindItemClick(holder.itemView, model)
    }

    private fun bindItemClick(holder: View, commonBookBean: SingBookBean) {
        holder.setOnClickListener {
            if (ClickUtils.isFastClick()) return@setOnClickListener
            // The card label is passed for both the label and the following argument, with empty
            // strings and -1 used when card info is absent.
            EventTracker.trackCardAndBookClick(
                context,
                cardExtendInfo?.key ?: "",
                cardExtendInfo?.filter?.cardId ?: "",
                cardExtendInfo?.label ?: "",
                cardExtendInfo?.label ?: "",
                commonBookBean.bookId.toString(),
                commonBookBean.index,
                "",
                commonBookBean.href,
                "",
                "",
                cardExtendInfo?.index ?: -1,
                commonBookBean.sourceType
            )
            reportCardEvent(moduleData?.cardExtendInfo, commonBookBean.bookId, commonBookBean.sourceType)
            // Exposure is keyed by the book's isCH flag, its id and the card title.
            ExposureDataManager.recordExposure(commonBookBean.isCH, commonBookBean.bookId,moduleData?.cardExtendInfo?.title)
            ProtocolExecutor.execute(context, commonBookBean.href)
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CustomerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_single_recommend_animation, parent, false)
        return CustomerViewHolder(view)
    }

    class CustomerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var coverImage: RoundImageView = itemView.findViewById(R.id.tv_book_cover)
        var bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        var wordNumView: TextView = itemView.findViewById(R.id.tv_show_words_number)
        var recommendWordsView: TextView = itemView.findViewById(R.id.tv_show_recommend_words)
        var backgroundImage: ImageView = itemView.findViewById(R.id.background_image)
    }

    private fun bindBookName(view: TextView, commonBookBean: SingBookBean) {
        view.text = commonBookBean.bookName
    }

    @SuppressLint("SetTextI18n")
    private fun bindBookMeta(view: TextView, commonBookBean: SingBookBean) {
        val cateName = commonBookBean.bookTypeName
        // Status 0 counts as ongoing and any other value as completed. Type "A", status 0 and size
        // "S" show as "A · 连载 · S".
        val status = if (commonBookBean.status == 0) "连载" else "完结"
        val bookSize = commonBookBean.bookSize
        val builder = "$cateName · $status · $bookSize"
        view.text = builder
    }

    private fun loadCover(coverUrl: String?, imageView: ImageView) {
        // The cast holds because the bind passes the holder's RoundImageView. The default cover is
        // used both while loading and on error.
        val coverImageView = imageView as RoundImageView
        coverImageView.setRadius(DisplayUtils.dipToPxInt(4f).toFloat())
        ImageLoader.getInstance().loadImageWithPlaceholders(
            context,
            imageView,
            coverUrl,
            R.drawable.default_book_cover,
            R.drawable.default_book_cover
        )
    }


    /**
     * 替换整个列表数据并刷新
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setModuleData(moduleData: CardData<List<SingBookBean>>) {
        this.moduleData = moduleData
        // The list is the data's own object, not a copy, and the full refresh rebinds every item.
        items = moduleData.data as ArrayList<SingBookBean>
        cardExtendInfo = moduleData.cardExtendInfo
        notifyDataSetChanged()
    }

    /**
     * 绑定右侧推荐文案
     */
    private fun bindRightText(view: TextView, bean: SingleRecommendCardBgBean?) {
        // INVISIBLE keeps the text's space in the layout when the text is null or empty.
        view.visibility = if (bean?.rightText.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        val paint = view.paint
        // Stroking the filled glyphs with a thin line makes the text look slightly bold. The
        // view's paint keeps these settings across rebinds.
        paint.strokeWidth = 0.5f
        paint.style = Paint.Style.FILL_AND_STROKE
        view.text = bean?.rightText
    }

    private fun reportCardEvent(extendInfo: CardData.CardExtendInfo?, bookId: Long, sourceType: String) {
        // Saves an operation built from the card id, key, book id and source type, passing null
        // for the first two when there is no extend info.
        BookOperationCache.saveOperation(
            BookOperationCache.createOperation(
                extendInfo?.filter?.cardId,
                extendInfo?.key,
                bookId,
                sourceType
            )
        )
    }

}
