/*
 * Static click and long-click hooks for shelf items and their child views. Each takes the
 * adapter's ItemEventListener, the view and the item position, and none of them acts on its
 * arguments.
 */
package app.shelf.home;

import android.view.View;

import com.telsavo.reader.ui.shelf.home.BookShelfAdapter;

/**
 * 书架条目点击事件.
 */
public final class ShelfItemListeners {

    public static void onItemClick(BookShelfAdapter.ItemEventListener listener, View itemView, int itemPosition) {}

    public static void onItemLongClick(BookShelfAdapter.ItemEventListener listener, View itemView, int itemPosition) {}

    public static void onItemChildClick(BookShelfAdapter.ItemEventListener listener, View childView, int itemPosition) {}

    public static void onItemChildLongClick(BookShelfAdapter.ItemEventListener listener, View childView, int itemPosition) {}
}
