/*
 * Callback fired when the list footer starts loading the next page.
 */
package com.telsavo.reader.view;

/** RefreshListView 底部加载监听：滚到底部开始加载下一页时调用 */
public interface ListFooterListener {
    void onLoadMore();
}
