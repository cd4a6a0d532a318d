/*
 * Shows a horizontal list of book banner slides and tints each slide to match its cover. Binding
 * fills the text views and starts a cover load. A valid bitmap is then passed to the main-thread
 * palette loader, and the HSL result is turned into text and background colours. The cover view's
 * tag holds the URL being loaded, so late image or palette results for a recycled holder are
 * dropped. setModuleData must run before clicks can report card info, and addItem/removeItem edit
 * the same list it installs.
 */
package com.telsavo.reader.ui.card.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.card.module.SingleBookModule
import app.card.rank.BookOperationCache
import app.exposure.ExposureDataManager
import app.image.BitmapTarget
import app.palette.ColorLoader
import app.palette.HslColor
import app.palette.MainThreadPaletteLoader
import app.palette.ResultListener
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker
import com.bumptech.glide.request.transition.Transition
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.SingBookBean
import com.telsavo.reader.ui.card.view.RoundImageView

/**
 * The module is used only to build the gradient background behind a book's corner mark.
 */
class SingleBookBannerAdapter(
    private var context: Context,
    var singleBookRecommendBannerModule: SingleBookModule
) : RecyclerView.Adapter<SingleBookBannerAdapter.SlideViewHolder>() {

    private var items = ArrayList<SingBookBean>()
    var moduleData: CardData<List<SingBookBean>>? = null
        private set
    /**
     * Overwritten on every bind, so it holds the most recently bound book, not necessarily the one
     * on screen.
     */
    var currentBook: SingBookBean? = null
    var cardExtendInfo: CardData.CardExtendInfo? = null

    private val paletteProcessor: ColorLoader<HslColor?> = MainThreadPaletteLoader()

    /**
     * 调整颜色：色相无效时以色相 0 和默认饱和度、亮度计算
     */
    fun adjustColor(
        hsl: HslColor,
        defaultSaturation: Float,
        defaultLightness: Float,
        hueSaturation: Float,
        hueLightness: Float
    ): Int? {
        // Any hue at or below 0 counts as having no hue. For example, hue 0 with defaults (0, 97)
        // is reset to hue 0, saturation 0 and lightness 97, while hue 200 keeps 200 and takes the
        // hue-specific pair. The passed object is changed in place and reused across the four
        // calls in extractPalette.
        if (hsl.hue <= 0f) {
            hsl.setHsl(0f, defaultSaturation, defaultLightness)
            return hsl.toRgb()
        }

        hsl.setHsl(hsl.hue, hueSaturation, hueLightness)
        return hsl.toRgb()
    }

    /**
     * 提取调色板颜色
     */
    private fun extractPalette(bitmap: Bitmap, holder: SlideViewHolder) {
        // The tag is captured before the asynchronous load and compared again in the callback. If
        // the holder was rebound to another cover in the meantime, the colours are not applied.
        val boundCover = holder.coverImage.getTag(R.id.tv_book_cover)
        paletteProcessor.load(bitmap, null, object : ResultListener<HslColor?> {
            override fun onResult(result: HslColor?) {
                if (holder.coverImage.getTag(R.id.tv_book_cover) != boundCover) return
                result?.let {
                    // 计算颜色值
                    val nameColor = adjustColor(it, 0f, 0f, 18f, 20f)
                    val iconColor = adjustColor(it, 0f, 30f, 16f, 40f)
                    val topBgColor = adjustColor(it, 0f, 97f, 40f, 95f)
                    val bottomBgColor = adjustColor(it, 0f, 92f, 28f, 90f)

                    // 应用颜色
                    holder.bookNameView.setTextColor(nameColor!!)
                    holder.descView.setTextColor(nameColor)
                    holder.wordCountView.setTextColor(iconColor!!)
                    holder.recommendWordsView.setTextColor(iconColor)

                    // 应用背景色
                    applyTintBackground(topBgColor!!, R.drawable.vector_card_palette_top, holder.topView)
                    applyTintBackground(bottomBgColor!!, R.drawable.vector_card_palette_background, holder.backgroundView)
                }
            }
        })
    }

    private fun applyTintBackground(color: Int, drawableId: Int, target: View?) {
        // mutate() gives this view its own drawable state, so setColor does not recolour other
        // views using the same resource. The resource must inflate to a GradientDrawable for the
        // cast to succeed.
        val drawable = ContextCompat.getDrawable(context, drawableId)?.mutate() as GradientDrawable
        drawable.setColor(color)
        target?.background = drawable
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        // Binding order matters only for the description, which waits on the name view's layout.
        // The cover load also starts palette tinting.
        val book = items[position].also {
            currentBook = it
        } ?: return

        // 绑定数据
        bindBookName(holder.bookNameView, book)
        bindDescription(holder.descView, holder.bookNameView, book)
        bindBookMeta(holder.wordCountView, book)
        bindRecommendText(holder.recommendWordsView, book)
        loadCoverImage(book.frontCover, holder)
        bindCornerIcon(holder.typeIconView, book)
        bindItemClick(holder.itemView, book)
    }

    private fun bindItemClick(view: View?, commonBookBean: SingBookBean) {
        view?.setOnClickListener {
            // Repeated taps within the debounce window are ignored. Otherwise the click is
            // tracked, saved as an operation, recorded as exposure and then the book link is run,
            // in that order.
            if (ClickUtils.isFastClick()) return@setOnClickListener
            EventTracker.trackCardAndBookClick(
                context,
                cardExtendInfo?.key ?: "",
                cardExtendInfo?.filter?.cardId ?: "",
                cardExtendInfo?.label ?: "",
                commonBookBean.exactBean.cardName,
                commonBookBean.bookId.toString(),
                commonBookBean.index,
                "",
                commonBookBean.href,
                "",
                "",
                cardExtendInfo?.index ?: -1,
                commonBookBean.sourceType
            )
            // Uses moduleData's extend info, which setModuleData also copies into cardExtendInfo.
            reportCardEvent(moduleData?.cardExtendInfo, commonBookBean.bookId, commonBookBean.sourceType)
            ExposureDataManager.recordExposure(commonBookBean.isCH, commonBookBean.bookId,  moduleData?.cardExtendInfo?.title)
            ProtocolExecutor.execute(context, commonBookBean.href)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_single_recommend_banner, parent, false)
        return SlideViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    class SlideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per inflated item and reused on every rebind.
         */
        var coverImage: RoundImageView = itemView.findViewById(R.id.tv_book_cover)
        var bookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        var descView: TextView = itemView.findViewById(R.id.tv_book_des)
        var wordCountView: TextView = itemView.findViewById(R.id.tv_book_word)
        var recommendWordsView: TextView = itemView.findViewById(R.id.tv_show_recommend_words)
        var  backgroundView:View =  itemView.findViewById(R.id.view_show_bg)
        var  topView:View = itemView.findViewById(R.id.view_show_top)
        var typeIconView: TextView = itemView.findViewById(R.id.tv_type_icon)
    }

    private fun bindBookName(view: TextView, commonBookBean: SingBookBean) {
        view.text = commonBookBean.bookName
    }

    @SuppressLint("SetTextI18n")
    private fun bindBookMeta(view: TextView, commonBookBean: SingBookBean) {
        val cateName = commonBookBean.bookTypeName
        val bookSize = commonBookBean.bookSize
        // For example, type name "A" and size "S" show as "A · S".
        val builder = "$cateName · $bookSize"
        view.text = builder
    }

    private fun bindCornerIcon(view: TextView, commonBookBean: SingBookBean) {
        commonBookBean.icon?.let {
            // Visibility is set explicitly because a recycled view may have been hidden by an
            // earlier book.
            view.visibility = View.VISIBLE
            view.text = it.name
            // Color.parseColor throws IllegalArgumentException on an unparseable colour string;
            // such a mark is hidden.
            try {
                view.setTextColor(Color.parseColor(it.textColor))
                view.background = singleBookRecommendBannerModule.createGradientBackground(it.startColor, it.endColor)
            } catch (e: Exception) {
                view.visibility = View.GONE
            }
        } ?: kotlin.run { view.visibility = View.GONE }
    }

    fun addItem(position: Int, item: SingBookBean) {
        // Position may range from 0 to the current size. The insert notification lets the list
        // animate only the new slide.
        items.add(position, item)
        notifyItemInserted(position)
    }

    private fun bindRecommendText(view: TextView, commonBookBean: SingBookBean) {
        view.text = commonBookBean.recommendText
    }

    fun removeItem(position: Int): SingBookBean {
        // Returns the removed book. An out-of-range position throws before any notification is
        // sent.
        val removed = items.removeAt(position)
        notifyItemRemoved(position)
        return removed
    }

    private fun bindDescription(descView: TextView, bookNameView: TextView, book: SingBookBean) {
        // The name's line count is known only after layout, so the description is sized in a
        // one-shot listener. Until it fires, a recycled view still shows its previous description.
        bookNameView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bookNameView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                when {
                    // A name wrapping to two or more lines leaves the description one line,
                    // otherwise two.
                    bookNameView.lineCount > 1 -> descView.maxLines = 1
                    else -> descView.maxLines = 2
                }
                descView.text = book.bookDesc
            }
        })
    }

    private fun loadCoverImage(coverUrl: String?, holder: SlideViewHolder) {
        // The 4 dp corner radius is converted to pixels for the current display.
        holder.coverImage.setRadius(DisplayUtils.dipToPxInt(4f).toFloat())
        loadCover(coverUrl, holder)
    }

    /**
     * 加载封面 Bitmap 用于提色，失败时显示默认图
     */
    private fun loadCover(coverUrl: String?, holder: SlideViewHolder) {
        // Tagging the view with the URL marks which load owns it. The ready and failed callbacks
        // return early when the tag has since changed.
        holder.coverImage.setTag(R.id.tv_book_cover, coverUrl)
        ImageLoader.getInstance().loadBitmapWithFallback(
            context,
            coverUrl,
            0,
            0,
            object : BitmapTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    if (holder.coverImage.getTag(R.id.tv_book_cover) != coverUrl) return
                    // A bitmap that fails the validity check is ignored, and whatever image the
                    // view already had stays.
                    if (ClickUtils.isBitmapValid(bitmap)) {
                        holder.coverImage.scaleType = ImageView.ScaleType.FIT_XY
                        holder.coverImage.setImageBitmap(bitmap)
                        extractPalette(bitmap, holder)
                    }
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if (holder.coverImage.getTag(R.id.tv_book_cover) != coverUrl) return
                    holder.coverImage.setImageResource(R.drawable.icon_rankings_small_image)
                }

                // Unlike the other callbacks, this one does not compare the tag before showing the
                // default image.
                override fun onLoadCleared(placeholder: Drawable?) {
                    super.onLoadCleared(placeholder)
                    holder.coverImage.setImageResource(R.drawable.icon_rankings_small_image)
                }
            }
        )
    }

    /**
     * 更新数据并触发刷新
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setModuleData(moduleData: CardData<List<SingBookBean>>) {
        this.moduleData = moduleData
        // The cast does not copy, so the adapter shares the data's list and addItem/removeItem
        // change it too.
        items = moduleData.data as ArrayList<SingBookBean>
        cardExtendInfo = moduleData.cardExtendInfo
        notifyDataSetChanged()
    }

    private fun reportCardEvent(extendInfo: CardData.CardExtendInfo?, bookId: Long, sourceType: String) {
        // Null extend info passes null card id and key into the operation.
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
