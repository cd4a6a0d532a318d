/*
 * Fills a load-more list with VIP book rows. Each row binds the cover, name, description, category
 * with the word count in units of 10,000, and at most two tag labels. Tapping a row opens the
 * book's deep link and then reports the row position and book id through onItemClick. The
 * description's line limit depends on how wide the name renders compared with a limit derived from
 * the screen width.
 */
package com.telsavo.reader.ui.zonghengvip.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.DisplayUtils
import app.util4.ImageLoader
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.ZHVipBookData
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.base.BaseLoadMoreRecyclerAdapter
import java.text.DecimalFormat

/**
 * VIP书籍适配器
 */
class ZHVipBookAdapter(
    val context: Context,
    recyclerView: RecyclerView,
    val onItemClick: (bookIndex: Int, bookId: Int) -> Unit,
    list: List<ZHVipBookData>? = null
) : BaseLoadMoreRecyclerAdapter<ZHVipBookData>(context, recyclerView, list) {

    override fun createContentViewHolder(
        parent: ViewGroup?,
        contentItemViewType: Int
    ): RecyclerView.ViewHolder {
        // Every content row uses this one layout, matching the single content view type 1.
        val itemView =
            LayoutInflater.from(parent?.context).inflate(2131493813, parent, false)
        return VipBookViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun bindContentViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VipBookViewHolder
        val bean = dataList[position]

        // 加载圆角图片
        ImageLoader.getInstance().loadRoundedImageNoListener(
            context, holder.coverView, bean.picUrl, 5
        )

        holder.nameView.text = bean.name
        holder.descView.text = bean.description

        // 根据名称宽度设置是否换行
        adjustMaxLines(holder.nameView, holder.descView, bean.name)

        // 按万字单位格式化
        val wordInW25 = DecimalFormat("0.0").format(bean.totalWord.toDouble() / 10000) + "万字"
        holder.infoView.text = "${bean.categoryName} · $wordInW25"

        holder.itemView.setOnClickListener {
            // A fast repeat tap is only tracked; it triggers neither navigation nor the callback.
            if (ClickUtils.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            val deepLink = DeepLinkBuilder.buildBookLink(bean.bookId.toString())
            ProtocolExecutor.execute(context, deepLink)
            onItemClick.invoke(position, bean.bookId)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // 标签内容
        holder.labelRoot.removeAllViews()
        bean.label?.let { tags ->
            tags.forEachIndexed { i, tag -> if (i < 2) holder.labelRoot.addView(createLabelView(tag, holder.labelRoot)) }
        }
    }

    override fun getContentItemViewType(position: Int): Int = 1

    override fun appendData(list: MutableList<ZHVipBookData>) {
        super.appendData(list)
    }

    override fun setData(list: MutableList<ZHVipBookData>?) {
        super.setData(list)
    }

    // 缓存Paint避免重复创建
    private val measurePaint = Paint()

    /**
     * 根据字符长度决定descView最大行数
     */
    private fun adjustMaxLines(nameView: TextView, descView: TextView, name: String) {
        // Measures the name at the name view's text size. A name wider than maxTextWidth gets a
        // one-line description, otherwise two lines.
        measurePaint.textSize = nameView.textSize
        val nameWidth = measurePaint.measureText(name)
        if (nameWidth > maxTextWidth) descView.maxLines = 1 else descView.maxLines = 2
    }

    private fun createLabelView(text: String, parent: ViewGroup?): View {
        val itemView = LayoutInflater.from(context).inflate(2131493809, parent, false)
        (itemView as TextView).text = text
        return itemView
    }

    class VipBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val coverView: ImageView = itemView.findViewById(R.id.book_cover)
        val nameView: TextView = itemView.findViewById(R.id.book_name)
        val descView: TextView = itemView.findViewById(R.id.book_desc)
        val infoView: TextView = itemView.findViewById(R.id.book_information)
        val labelRoot: LinearLayout = itemView.findViewById(R.id.ll_lab_root)
    }

    companion object {
        /**
         * Screen width minus 105 scaled by the app density, computed once on first use and shared
         * by every adapter.
         */
        val maxTextWidth: Int by lazy {
            DisplayUtils.getScreenWidth(TelsaVoApp.mApp) - DisplayUtils.scaleIntByAppDensity(105)
        }
    }
}
