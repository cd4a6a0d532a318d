/*
 * Binds Mark items to a single text view that toggles the mark's selection on tap and shows
 * selected marks in bold. Each Mark keeps its own isSelected flag. The number of selected marks
 * lives in CategoryDetailPresenter.sharedPageIndex, which every click handler reads and updates.
 * The cap check is only right while that counter matches the flags.
 */
package app.store.category

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.binder.BaseItemBinder
import app.category.books.CategoryDetailPresenter
import app.toast.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.telsavo.reader.net.bean.Mark

class MarkAdapter() : BaseItemBinder<Mark, BaseViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.rv_item_mark, parent, false)
        return BaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, data: Mark) {
        val mTvContent = holder.getView<TextView>(R.id.tv_content)
        mTvContent.text = data.markName
        // The view's selected state is copied from the model on every bind, so a recycled holder
        // takes this mark's state and not the previous item's. The typeface then follows it.
        mTvContent.isSelected = data.isSelected
        if (mTvContent.isSelected) {
            mTvContent.typeface = Typeface.DEFAULT_BOLD
        } else {
            mTvContent.typeface = Typeface.DEFAULT
        }
        mTvContent.setOnClickListener {
            // The branch reads the model flag, not the view, so the toggle direction comes from
            // the Mark itself.
            if (data.isSelected) {
                data.isSelected = false
                it.isSelected = false
                mTvContent.typeface = Typeface.DEFAULT
                // sharedPageIndex is one shared counter across all marks, so each toggle adjusts
                // it by one.
                CategoryDetailPresenter.sharedPageIndex = CategoryDetailPresenter.sharedPageIndex - 1
            } else {
                // 最多同时选中 3 个标记
                if (CategoryDetailPresenter.sharedPageIndex >= 3) {
                    // Refusing here leaves both the mark and the counter untouched. For example,
                    // with three marks already chosen, a fourth tap only shows the toast.
                    ToastUtils.showToast(2131821384)
                    return@setOnClickListener
                }
                data.isSelected = true
                it.isSelected = true
                mTvContent.typeface = Typeface.DEFAULT_BOLD
                CategoryDetailPresenter.sharedPageIndex = CategoryDetailPresenter.sharedPageIndex + 1
            }
        }
    }
}
