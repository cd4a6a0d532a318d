/*
 * Supplies the list's load-more footer. getRootView inflates one footer layout, and the other
 * methods return its child view for each loading state. The constructor's type changes only the
 * end-of-list text.
 */
package app.store.category

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

class LoadMoreFooterProvider(type: Int) : BaseLoadMoreView() {
    private val type: Int

    init {
        this.type = type
    }

    override fun getLoadingView(helper: BaseViewHolder): View {
        return helper.getView(R.id.viewLoading)
    }

    override fun getLoadEndView(helper: BaseViewHolder): View {
        val view = helper.getView<View>(R.id.viewLoadEnd)
        // Type 2 blanks the end text, type 3 shows a fixed prompt, and any other type keeps the
        // text from the layout.
        if (type == 2) {
            view.findViewById<TextView>(R.id.tvLoadEnd).setText("")
        } else if (type == 3) {
            view.findViewById<TextView>(R.id.tvLoadEnd).setText("查询更多请选择时间")
        }
        return view
    }

    override fun getLoadFailView(helper: BaseViewHolder): View {
        return helper.getView(R.id.viewFail)
    }

    override fun getLoadComplete(helper: BaseViewHolder): View {
        return helper.getView(R.id.viewLoadNone)
    }

    override fun getRootView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.item_loadmore_footer, parent, false)
    }
}
