/*
 * Supplies the load-more footer for a comment list. getRootView inflates comment_footer_layout and
 * tints its two text views. The four state getters return the child views that the adapter base
 * class switches between for the loading, ended, failed and complete states.
 */
package app.comment.item

import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util4.ClickUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.telsavo.reader.R
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView

class CommentFooterProvider : BaseLoadMoreView() {
    private var colorMap: SparseIntArray

    /**
     * applyTheme runs before themeColors is read, so the map is fetched only after the theme has
     * been applied.
     */
    init {
        CommentThemeColors.applyTheme()
        colorMap = CommentThemeColors.themeColors
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.adapter_loading_view)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.adapter_load_end_view)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.adapter_load_fail_view)
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.getView<View>(R.id.adapter_load_over_view)
    }

    override fun getRootView(parent: ViewGroup): View {
        // Both text views take the color-state list built from entry 3 of the theme map.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.comment_footer_layout, parent, false)
        (view.findViewById<View>(R.id.load_complete_tv) as TextView).setTextColor(
            ClickUtils.getColorStateList(
                colorMap.get(3)
            )
        )
        (view.findViewById<View>(R.id.tv_mood) as TextView).setTextColor(
            ClickUtils.getColorStateList(
                colorMap.get(3)
            )
        )

        return view
    }
}
