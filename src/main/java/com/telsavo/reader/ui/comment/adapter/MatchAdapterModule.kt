package com.telsavo.reader.ui.comment.adapter

import app.shared.reader.widget.loadmore.FadeInAnimation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

class MatchAdapterModule(adapter: BaseQuickAdapter<*, *>) : BaseLoadMoreModule(adapter) {
    init {
        // Uses a fade-in view for this adapter's load-more footer.
        loadMoreView = FadeInAnimation()
    }
}
