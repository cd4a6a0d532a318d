/*
 * Binds each ranked book of a rank card into an item view and handles its taps. convert looks up
 * the item's views and stores several of them in adapter fields, then calls the bind helpers,
 * which read those fields, so the helpers only see the right views when called from within that
 * same convert. Items are spaced in groups of four: the first of each group has no top margin, and
 * the items of the last group get extra bottom and start margins. A tap opens the book's href and
 * records a card click, a cached book operation and an exposure. The info line after the title is
 * hidden once the title wraps.
 */
package com.telsavo.reader.ui.card.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.ui.card.bean.CommonBookBean
import com.telsavo.reader.ui.card.bean.RankBookBean
import com.telsavo.reader.ui.card.module.RankBookListModule
import com.telsavo.reader.ui.card.view.WrapContentLinearLayout
import app.exposure.ExposureDataManager
import app.card.feed.BookMarkCardFactory
import app.card.feed.CardData
import app.card.feed.ProtocolExecutor
import app.card.rank.BookOperationCache
import app.util4.ClickUtils
import app.util4.DisplayUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

/**
 * 排行榜卡片  功能卡片
 */
class RankBookModuleAdapter(
    private val moduleData: CardData<List<RankBookBean>>,
    private val rankBookListModule: RankBookListModule
) : BaseQuickAdapter<CommonBookBean, BaseViewHolder>(R.layout.layout_rank_cate_book_item) {

    /**
     * Overwritten on every convert call, so these fields point at the views of the item being
     * bound only during that call; helpers that read them must be called from inside convert.
     */
    private var coverImage: ImageView? = null
    private var cornerMarkView: TextView? = null
    private var itemLayout: ConstraintLayout? = null
    private var rankNumView: TextView? = null
    private var bookNameView: TextView? = null

    /**
     * Counts only the bound books; adjustLastRowMargin uses itemCount to find the last group, so
     * it relies on this count.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun convert(holder: BaseViewHolder, item: CommonBookBean) {

        // Assigned first because bindCoverAndCorner, bindRankNumber and adjustLastRowMargin read
        // these fields instead of taking the views as parameters.
        coverImage = holder.getView<ImageView>(R.id.iv_cover)
        cornerMarkView = holder.getView<TextView>(R.id.tv_tag)
        itemLayout = holder.getView<ConstraintLayout>(R.id.cl_container)
        rankNumView = holder.getView<TextView>(R.id.tv_rank_number)
        bookNameView = holder.getView<TextView>(R.id.tv_book_name)
        val bookInfoView = holder.getView<TextView>(R.id.tv_bookInfo)
        val markLayout = holder.getView<WrapContentLinearLayout>(R.id.ll_mark)

        // The listener captures this item and holder, so a recycled view gets a fresh listener for
        // its new book on each bind.
        itemLayout?.setOnClickListener {
            // Taps that isFastClick rejects do nothing at all, so no navigation and no tracking
            // happen for them.
            if (!ClickUtils.isFastClick()) {
                ProtocolExecutor.execute(context, item.href)
                reportCardClick(
                    context,
                    moduleData,
                    item.bookId.toString(),
                    holder.getAdapterPosition(),
                    item.sourceType
                )
                //书籍行为数据埋点
                trackBookEvent(moduleData.cardExtendInfo, item.bookId, item.sourceType)

                //埋点
                val cardExtendInfo = moduleData.cardExtendInfo
                // The exposure title comes from the card's extend info and may be null when that
                // info is absent.
                ExposureDataManager.recordExposure(
                    item.isCH, item.bookId,
                    cardExtendInfo?.title
                )
            }
        }


        val layoutParams = holder.itemView.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            // Example: positions 0, 4 and 8 get 0 and positions 5, 6 and 7 get 2 before scaling,
            // so space appears only between items of the same group of four.
            val margin = if (holder.adapterPosition % 4 == 0) 0 else 2
            layoutParams.topMargin =
                DisplayUtils.scaleIntToPx(context, margin) //调整4个为一组间距，其它行间距
            // Reassigning the params makes the view pick up the changed margin.
            holder.itemView.layoutParams = layoutParams //覆盖原布局参数
        }

        //最后一行的卡片底部间距设为12dp
        adjustLastRowMargin(holder)

        //处理封面和右上角角标
        bindCoverAndCorner(item)

        //处理排行数
        bindRankNumber(holder)
        bookNameView?.setText(item.bookName)

        //书籍后面的标志和书籍信息
        bindMarks(holder, item)

    }

    /**
     * 添加标志视图，第一个之后的标志带起始间距
     */
    private fun addMarkView(layout: WrapContentLinearLayout, view: View) {
        // Only used when the layout already has children; the first mark is added with the
        // layout's default params.
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // A start margin of 5 before scaling separates each later mark from the one before it.
        params.marginStart = DisplayUtils.scaleIntByAppDensity(5)
        if (layout.childCount == 0) {
            layout.addView(view)
        } else {
            layout.addView(view, params)
        }
    }

    /**
     * 设置书籍信息文本
     */
    private fun setBookInfoText(tvBookInfo: TextView?, bookInfo: kotlin.Pair<String?, String?>?) {
        // A null view is ignored.
        if (tvBookInfo == null) return
        var isSet = false
        if (bookInfo != null) {
            val first = bookInfo.first
            val second = bookInfo.second
            // TextUtils.isEmpty counts null as empty, so a pair of two nulls also leaves the view
            // hidden.
            if (TextUtils.isEmpty(first) && TextUtils.isEmpty(second)) {
                //不做处理
            } else {
                tvBookInfo.visibility = View.VISIBLE
                // Example: ("A", null) shows "A", (null, "B") shows "B", and ("A", "B") shows
                // "A·B".
                val infoText: String = if (TextUtils.isEmpty(first)) {
                    second.toString()
                } else if (TextUtils.isEmpty(second)) {
                    first.toString()
                } else {
                    first.toString() + "·" + second.toString()
                }
                tvBookInfo.text = infoText
                isSet = true
            }
        }

        // Covers both a null pair and a pair with two empty parts.
        if (!isSet) {
            tvBookInfo.visibility = View.GONE
        }
    }

    /**
     * 上报卡片点击
     */
    private fun reportCardClick(
        context: Context,
        cardData: CardData<List<RankBookBean>>,
        bookId: String,
        position: Int,
        sourceType: String?
    ) {
        val cardExtendInfo = cardData.cardExtendInfo
        // rankType is only sent for cards whose cardType is "rank"; every other card type sends an
        // empty string.
        val rankType = if ("rank" == cardExtendInfo.cardType) cardExtendInfo.rankType else ""
        // Uses the first bean's cardName and falls back to cardType when that name is null or
        // empty.
        val cardName = cardData.data[0].cardName?.takeIf { it.isNotEmpty() }
            ?: cardExtendInfo.cardType
        EventTracker.trackCardAndBookClick(
            context,
            cardExtendInfo.key,
            cardExtendInfo.filter.cardId,
            cardExtendInfo.cardType,
            cardName,
            bookId,
            position,
            "",
            "",
            rankType,
            "",
            cardExtendInfo.moduleId,
            sourceType
        )
    }

    /**
     * Builds a book operation from the card id, card key, book id and source type, then saves it
     * in BookOperationCache; a null extend info passes null id and key.
     */
    private fun trackBookEvent(
        cardExtendInfo: CardData.CardExtendInfo?, bookId: Long, sourceType: String?
    ) {
        val operationCache = BookOperationCache
        val operation = operationCache.createOperation(
            cardExtendInfo?.filter?.cardId,
            cardExtendInfo?.key,
            bookId,
            sourceType
        )
        operationCache.saveOperation(operation)
    }



    /**
     * 构建文本布局用于计算行数
     *
     * @param text 文本内容
     * @param tvBookName 书名TextView
     * @return StaticLayout或null
     */
    private fun buildTextLayout(text: String, tvBookName: TextView): StaticLayout? {
        // Measures with the same width the title actually has, minus its horizontal padding.
        val textWidth = tvBookName.getWidth() - tvBookName.paddingLeft - tvBookName.paddingRight
        // Before the view is laid out its width is 0, so null is returned and the caller cannot
        // count lines.
        if (textWidth <= 0) return null

        // StaticLayout.Builder exists from API 23; older devices use the constructor, which takes
        // the spacing multiplier before the extra spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return StaticLayout.Builder.obtain(
                text,
                0,
                text.length,
                tvBookName.getPaint(),
                textWidth
            )
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(
                    tvBookName.getLineSpacingExtra(),
                    tvBookName.getLineSpacingMultiplier()
                )
                .build()
        } else {
            return StaticLayout(
                text,
                tvBookName.getPaint(),
                textWidth,
                Layout.Alignment.ALIGN_NORMAL,
                tvBookName.getLineSpacingMultiplier(),
                tvBookName.getLineSpacingExtra(),
                false
            )
        }
    }

    /**
     * 根据书名的行数动态调整bookInfo的显示
     * 如果书名占据多行，隐藏bookInfo；如果只有一行，显示bookInfo
     *
     * @param tvBookName TextView - 书名TextView
     * @param tvBookInfo TextView - 书籍信息TextView
     */
    private fun adjustBookInfoVisibility(
        tvBookName: TextView?, tvBookInfo: TextView?,
        item: CommonBookBean
    ) {
        // Lays out the title with the title view's own paint and width to learn how many lines it
        // takes.
        val layout = if (tvBookName == null)
            null
        else
            buildTextLayout(item.bookName, tvBookName)

        if (layout != null) {
            // Example: a title that wraps onto two lines hides the info line, while a one-line
            // title shows "type·size".
            if (layout.lineCount > 1) {
                tvBookInfo?.setVisibility(View.GONE)
            } else {
                tvBookInfo?.setVisibility(View.VISIBLE)
                setBookInfoText(tvBookInfo, Pair(item.bookTypeName, item.bookSize))
            }
        } else {
            // With no measurable layout the info text is shown as if the title fit on one line.
            setBookInfoText(tvBookInfo, Pair(item.bookTypeName, item.bookSize))
        }
    }

    //书籍的标志以及书籍信息
    private fun bindMarks(holder: BaseViewHolder, bean: CommonBookBean) {
        //书籍后面的标志和书籍信息
        val markLayout = holder.getView<View>(R.id.ll_mark)
        val bookNameView = holder.getView<TextView>(R.id.tv_book_name)
        val bookInfoView = holder.getView<TextView>(R.id.tv_bookInfo)

        var processed = false
        // Tags the title view with the bean it now shows, so the posted check below can tell
        // whether the view was rebound to another book before it ran.
        bookNameView?.setTag(R.id.tv_book_name, bean)

        if (bean.mark != null && bean.mark!!.isNotEmpty()) {
            // 使用类型转换，需要将View类型的markLayout转换为WrapContentLinearLayout
            val wrapLayout = markLayout as WrapContentLinearLayout?
            if (wrapLayout != null) {
                wrapLayout.visibility = View.VISIBLE
                // Clears marks left from an earlier book on a recycled view; only the first mark
                // in the list is turned into a view.
                wrapLayout.removeAllViews()
                val markView = BookMarkCardFactory.createView(
                    bean.mark!![0],
                    context, wrapLayout
                )
                if (markView != null) {
                    addMarkView(wrapLayout, markView)
                }
            }
            if (bookNameView != null) {
                // Posted so the line count is measured after layout, when the title view has a
                // real width.
                bookNameView.post {
                    // Skips the adjustment when the view was recycled for a different bean in the
                    // meantime, so a stale bind does not change the new book's info line.
                    if (bookNameView.getTag(R.id.tv_book_name) === bean) {
                        adjustBookInfoVisibility(
                            bookNameView,
                            bookInfoView, bean
                        )
                    }
                }
                processed = true
            }
        }

        //不填充标志
        if (!processed) {
            // Also reached when marks exist but the title view is null, in which case the mark
            // layout is hidden too.
            val wrapLayout = markLayout as WrapContentLinearLayout?
            if (wrapLayout != null) {
                wrapLayout.visibility = View.GONE
            }
            // Without marks the info text is set at once, without measuring the title.
            setBookInfoText(bookInfoView, Pair(bean.bookTypeName, bean.bookSize))
        }
    }

    private fun adjustLastRowMargin(holder: BaseViewHolder) {
        val container = itemLayout
        if (container != null && itemCount > 0) {
            // Saves the container's first params under its own id so a recycled item can later
            // return to them.
            if (container.getTag(R.id.cl_container) == null) {
                container.setTag(R.id.cl_container, container.layoutParams)
            }
            (container.getTag(R.id.cl_container) as? ViewGroup.MarginLayoutParams)?.let {
                // Restores the saved params with the current top margin, which removes the
                // last-row margins from a view that once held a last-row item.
                it.topMargin = (container.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: it.topMargin
                container.layoutParams = it
            }
            // Example: 10 books give a remainder of 2, so positions 8 and 9 are the last row; 8
            // books give 0, so positions 4 to 7 are.
            val remnant = itemCount % 4 // 取模运算
            val lineNumber = if (remnant == 0) 4 else remnant //取余为0代表最后一行有4个
            //遍历最后一行的每一项
            for (i in 1..lineNumber) {
                if (holder.adapterPosition == itemCount - i) {
                    // A fresh params object is used so the saved original is never changed by the
                    // last-row margins.
                    val params = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                    )
                    params.bottomMargin = DisplayUtils.scaleIntByAppDensity(12)
                    params.marginStart = DisplayUtils.scaleIntByAppDensity(12)
                    val margin = if (holder.adapterPosition % 4 == 0) 0 else 2
                    params.topMargin =
                        DisplayUtils.scaleIntToPx(context, margin) //调整4个为一组间距，其它行间距
                    container.layoutParams = params
                }
            }
        }
    }

    /**
     * 排行数字及其文本颜色
     */
    @SuppressLint("SetTextI18n")
    private fun bindRankNumber(holder: BaseViewHolder) {
        val numberView = rankNumView ?: return
        // Shows the 1-based rank, so position 0 reads "1".
        numberView.text = (holder.adapterPosition + 1).toString()
        // Position 8 gets "9" followed by two spaces instead of the plain number.
        if (holder.adapterPosition == 8) {
            numberView.text = "" + (holder.adapterPosition + 1) + "  "
        }

        // The first three ranks each get their own color; every later rank uses the same default
        // color.
        when (holder.adapterPosition) {
            0 -> setTextColorRes(numberView, context, R.color.color_FF002F)
            1 -> setTextColorRes(numberView, context, R.color.color_FFA930)
            2 -> setTextColorRes(numberView, context, R.color.color_32B76E)
            else -> setTextColorRes(numberView, context, R.color.cm_3e3e3e)
        }
    }

    /**
     * 处理封面和右上角角标
     */
    private fun bindCoverAndCorner(bean: CommonBookBean) {
        val cover = coverImage
        if (cover != null) {
            // Falls back to a default drawable when the cover cannot be loaded.
            ImageLoader.getInstance().loadImageWithError(
                context, cover, bean.frontCover,
                R.drawable.bookshelf_add_default3, 4
            )
        }

        // cornerMarkView
        val cornerView = cornerMarkView
        if (cornerView != null) {
            val icon = bean.icon
            // Books without an icon show no corner tag.
            if (icon == null) {
                cornerView.visibility = View.GONE
            } else {
                cornerView.visibility = View.VISIBLE
                cornerView.text = icon.name
                // Color.parseColor throws on a null or malformed string; such a tag is hidden.
                try {
                    cornerView.setTextColor(
                        Color.parseColor(icon.textColor)
                    )

                    //渐变色圆角drawable
                    val gradientDrawable: GradientDrawable =
                        rankBookListModule.createGradient(icon.startColor, icon.endColor)
                    gradientDrawable.shape = GradientDrawable.RECTANGLE
                    rankBookListModule.applyGradient(gradientDrawable)
                    gradientDrawable.cornerRadii =
                        rankBookListModule.buildCornerRadii()

                    cornerView.background = gradientDrawable
                } catch (e: Exception) {
                    cornerView.visibility = View.GONE
                }

            }
        }
    }


    /**
     * A null context leaves the current text color unchanged.
     */
    private fun setTextColorRes(textView: TextView, context: Context?, resId: Int) {
        if (context != null) {
            textView.setTextColor(ContextCompat.getColor(context, resId))
        }
    }
}
