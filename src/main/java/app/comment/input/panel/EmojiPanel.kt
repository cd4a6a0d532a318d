/*
 * Shows chat emojis in a grid RecyclerView whose adapter is built once, at construction, from the
 * CommentInputPresenter3; setEmojis later pushes each new list to that adapter.
 */
package app.comment.input.panel

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavo.reader.R
import com.telsavo.reader.model.ChatEmoji
import com.telsavo.reader.ui.comment.adapter.CommentInputFaceAdapter
import com.telsavo.reader.view.GridItemDecoration
import app.comment.input.CommentInputPresenter3

class EmojiPanel(view: View?, val presenterPrams: CommentInputPresenter3) {

    var faceAdapter: CommentInputFaceAdapter? = null
    private val recyclerView: RecyclerView?
    var emojis: List<ChatEmoji>? = null


    init {
        if (view != null) {
            recyclerView = view.findViewById(R.id.rv_emoj_list)
            initView()
        } else {
            recyclerView = null
        }
    }

    fun setEmojis(list: List<ChatEmoji>?, iconHalfWidth: Int) {
        // The list is kept even when no adapter exists, as happens with a null view.
        this.emojis = list
        faceAdapter?.setEmojis(list)
    }
    
    fun initView() {
        recyclerView?.let {
            // Orientation 1 is vertical. The same span count feeds both the layout manager and
            // GridItemDecoration, so the spacing matches the columns.
            it.setLayoutManager(GridLayoutManager(it.context, presenterPrams.getResWrapper().getEmojiSpanCount(), 1, false))
            val spacing = presenterPrams.getResWrapper().getEmojiSpacing( false)
            it.addItemDecoration(GridItemDecoration(presenterPrams.getResWrapper().getEmojiSpanCount(), spacing))

            faceAdapter = CommentInputFaceAdapter(presenterPrams, false)
            it.setAdapter(faceAdapter)
        }
    }
}
