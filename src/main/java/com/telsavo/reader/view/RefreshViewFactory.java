/*
 * Creates new RefreshFooter instances for lists to attach.
 */
package com.telsavo.reader.view;

/** RefreshListView 顶部和底部视图的创建入口 */
public final class RefreshViewFactory {
    public static RefreshFooter createFooter() {
        return new RefreshFooter();
    }
}
