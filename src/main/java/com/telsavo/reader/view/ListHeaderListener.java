/*
 * Callback fired when a pull-to-refresh release passes the refresh threshold.
 */
package com.telsavo.reader.view;

/** RefreshListView 下拉刷新监听：下拉足够距离后松手时调用 */
public interface ListHeaderListener {
    void onRefresh();
}
