/*
 * Binds a RecordBean to a record row showing an optional icon, name, optional subtitle, source,
 * time, amount and currency type. Optional parts are hidden when empty. The name becomes a link to
 * the book's detail page only when the record carries a book id.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.binder.BaseItemBinder
import app.card.feed.ProtocolExecutor
import app.util4.DeepLinkBuilder
import app.util4.ImageLoader
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.RecordBean

class RecordAdapter() : BaseItemBinder<RecordBean, BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_record, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: RecordBean) {
        val mIvIcon = holder.getView<ImageView>(R.id.iv_icon)
        val mTvName = holder.getView<TextView>(R.id.tv_name)
        val mTvSubName = holder.getView<TextView>(R.id.tv_sub_name)
        val mTvTime = holder.getView<TextView>(R.id.tv_time)
        val mTvRecordNum = holder.getView<TextView>(R.id.tv_record_num)
        val mTvCurrencyType = holder.getView<TextView>(R.id.tv_currency_type)
        val mTvSource = holder.getView<TextView>(R.id.tv_source)

        // Visibility is set in both branches, so a recycled row never keeps the previous record's
        // icon state.
        if (data.icon.isNullOrEmpty()) {
            mIvIcon.visibility = View.GONE
        } else {
            ImageLoader.getInstance().loadImageAuto(context, mIvIcon, data.icon)
            mIvIcon.visibility = View.VISIBLE
        }

        //是否有副标题
        if (data.subName.isNullOrEmpty()) {
            mTvSubName.visibility = View.GONE
        } else {
            mTvSubName.text = data.subName
            mTvSubName.visibility = View.VISIBLE
        }

        mTvSource.text = data.source
        mTvName.text = data.name
        // Both branches reset the listener and the trailing drawable. A reused row whose last
        // record had a book id therefore loses the link when this record has none.
        if (data.bookId != null) {
            mTvName.setOnClickListener {
                // The id is turned into text and wrapped by DeepLinkBuilder into a book-detail
                // link, which ProtocolExecutor opens with the binder's context.
                ProtocolExecutor.execute(
                    context,
                    DeepLinkBuilder.buildBookDetailLink(data.bookId.toString())
                )
            }
            // The arrow goes in the end slot of the compound drawables, beside the tappable name.
            mTvName.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.book_detail_jump_arrow,
                0
            )
        } else {
            mTvName.setOnClickListener(null)
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        mTvTime.text = data.createTimeStr
        mTvRecordNum.text = data.num
        mTvCurrencyType.text = data.currencyType
    }
}
