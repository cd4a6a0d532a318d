/*
 * Binds ranked BookBean rows in a multi-type list. Each row layout holds two variants: a pinned
 * card, used when topTitle is set, and a numbered rank entry otherwise. convert picks the variant,
 * derives the rank number from the adapter position and builds the subtitle with buildSubtitle.
 * onClick notifies an optional OnRankBookClickListener and then opens the book's deep link.
 * setStyle and setListener take effect for rows bound or clicked afterwards.
 */
package app.store.category

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.telsavo.reader.R
import com.telsavo.reader.net.bean.BookBean
import com.telsavo.reader.ui.store.view.ItemBinder.RankBookItemViewHolder

import com.chad.library.adapter.base.binder.BaseItemBinder
import app.store.rank.content.OnRankBookClickListener
import app.card.feed.ProtocolExecutor
import app.util4.ClickUtils
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader

class RankBookAdapter : BaseItemBinder<BookBean, RankBookItemViewHolder>() {
    /**
     * The listener is optional, and when it is null, clicks only navigate.
     */
    private var listener: OnRankBookClickListener? = null
    /**
     * A style of 0 selects the default pinned-card drawables, and any other value selects the
     * simple and white variants.
     */
    private var style = 0

    @SuppressLint("SetTextI18n")
    override fun convert(helper: RankBookItemViewHolder, item: BookBean) {
        helper.setBook(item)
        val rlContent = helper.getView<View>(R.id.rlContent)
        val ivCoverBg = helper.getView<View>(R.id.ivCoverBg)
        // Both branches set the visibility of rlContent and ivCoverBg, because view holders are
        // reused across pinned and unpinned items.
        if (TextUtils.isEmpty(item.topTitle)) {
            //首项为置顶书时排名顺延
            item.rankNumber = if (adapter.data[0] is BookBean && !TextUtils.isEmpty((adapter.data[0] as BookBean).topTitle)) (helper.adapterPosition - 1).toString() else helper.adapterPosition.toString()
            rlContent.visibility = View.GONE
            ivCoverBg.visibility = View.VISIBLE
            val ivCover = helper.getView<ImageView>(R.id.ivCover)
            val tvName = helper.getView<TextView>(R.id.tvBookName)
            val tvAuthor = helper.getView<TextView>(R.id.tvAuthor)
            val tvDesc = helper.getView<TextView>(R.id.tvDesc)
            val tvNumberUnit = helper.getView<TextView>(R.id.tvNumberUnit)
            val tvNumber = helper.getView<TextView>(R.id.tvNumber)
            ImageLoader.getInstance().loadImageWithError(context, ivCover, item.getPicUrl(),
                    R.drawable.ic_book_default, 4)
            // The title line joins the rank and the name, e.g. rank "4" and name "Dune" give "4.
            // Dune".
            tvName.text = item.getRankNumber() + ". " + item.getName()
            // The number and unit views are shown or hidden on every bind so that a reused row
            // does not keep the last item's state.
            if (item.isShowNumber) {
                tvNumberUnit.visibility = View.VISIBLE
                tvNumber.visibility = View.VISIBLE
                tvNumberUnit.text = item.getNumberUnit()
                tvNumber.text = item.getNumber()
            } else {
                tvNumberUnit.visibility = View.GONE
                tvNumber.visibility = View.GONE
            }
            tvAuthor.text = item.getAuthorName()
            tvDesc.text = buildSubtitle(item)
        } else {
            rlContent.visibility = View.VISIBLE
            ivCoverBg.visibility = View.GONE
            val ivCover = helper.getView<ImageView>(R.id.iv_book_cover)
            val tvTopTitle = helper.getView<TextView>(R.id.tvTopTitle)
            val tvName = helper.getView<TextView>(R.id.tv_rank_book_name)
            val tvAuthor = helper.getView<TextView>(R.id.tv_book_author)
            val tvDesc = helper.getView<TextView>(R.id.tv_book_desc)
            val constraintLayout: ConstraintLayout = helper.getView(R.id.cl_content_layout)
            val tvHotLeftView = helper.getView<ImageView>(R.id.iv_hot_left)
            val tvHotRightView = helper.getView<ImageView>(R.id.iv_hot_right)
            // All three drawables follow style as it is at bind time.
            val textBg = if (style == 0) R.drawable.item_rank_rec_book_bg else R.drawable.item_rank_rec_book_simple_bg
            val bgHotLeft = if (style == 0) R.drawable.ic_sign_left else R.drawable.ic_white_left
            val bgHotRight = if (style == 0) R.drawable.ic_sign_right else R.drawable.ic_white_right
            tvHotLeftView.setBackgroundResource(bgHotLeft)
            tvHotRightView.setBackgroundResource(bgHotRight)
            constraintLayout.setBackgroundResource(textBg)
            ImageLoader.getInstance().loadImageWithError(context, ivCover, item.getPicUrl(),
                    R.drawable.ic_book_default, 4)
            tvTopTitle.text = item.getTopTitle()
            tvName.text = item.getName()
            tvAuthor.text = item.getAuthorName()
            tvDesc.text = buildSubtitle(item)
        }
    }

    /**
     * Builds a subtitle, putting " · " before each part: category and word count for unpinned
     * books, number and unit for pinned ones. Empty parts are skipped, so the result can be empty.
     * For example, categoryName "Fantasy" with totalWord "300k" gives " · Fantasy · 300k".
     */
    fun buildSubtitle(bean: BookBean): String {
        val strb = StringBuilder()
        if (TextUtils.isEmpty(bean.topTitle)) {
            if (!TextUtils.isEmpty(bean.categoryName)) {
                strb.append(" · ").append(bean.categoryName)
            }
            if (!TextUtils.isEmpty(bean.totalWord)) {
                strb.append(" · ").append(bean.totalWord)
            }
        } else {
            if (!TextUtils.isEmpty(bean.number)) {
                strb.append(" · ").append(bean.number)
            }
            if (!TextUtils.isEmpty(bean.numberUnit)) {
                // The unit is appended with no separator, so number "98" and unit "k" give " ·
                // 98k".
                strb.append(bean.numberUnit)
            }
        }

        return strb.toString()
    }

    override fun onClick(helper: RankBookItemViewHolder, view: View, item: BookBean, position: Int) {
        if (ClickUtils.isFastClick(view.id, 400)) {
            // The listener is told before navigation starts, and only when the isFastClick check
            // returns true.
            if (listener != null) {
                listener!!.onBookClick(item)
            }
            val link = DeepLinkBuilder.buildBookLink(item.getBookId().toString())
            ProtocolExecutor.execute(context, link)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RankBookItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_rank_book_h, parent, false)
        return RankBookItemViewHolder(itemView)
    }

    fun setStyle(style: Int) {
        this.style = style
    }

    fun setListener(listener: OnRankBookClickListener) {
        this.listener = listener
    }
}
