/*
 * A single multi-type adapter for the rank content list, combining binder-based item types with
 * the library's load-more footer support.
 */
package com.telsavo.reader.ui.store.rank

import com.chad.library.adapter.base.BaseBinderAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule

/**
 * 支持脚部“加载更多”的排行榜书籍列表主 Adapter。
 *
 * 作用：同时展示 [RankInfoAdapter]、[RankBookAdapter] 和脚部加载更多组件。
 */
class RankBooksAdapter : BaseBinderAdapter(), LoadMoreModule {
    /**
     * Because the adapter implements LoadMoreModule, the library calls this to create the
     * loadMoreModule that the fragment configures.
     */
    override fun addLoadMoreModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(baseQuickAdapter)
    }
}
