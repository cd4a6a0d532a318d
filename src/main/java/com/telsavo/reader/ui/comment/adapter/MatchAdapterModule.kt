package com.telsavo.reader.ui.comment.adapter

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule

class MatchAdapterModule(adapter: BaseQuickAdapter<*, *>) : BaseLoadMoreModule(adapter) {
    init {
        // Uses the library's default view for this adapter's load-more footer.
        loadMoreView = SimpleLoadMoreView()
    }
}
