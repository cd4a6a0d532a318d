/*
 * Declares only a nested listener that says whether the catalogue closed and whether to animate.
 */
package app.reader.core.ui.read.catalog;

/**
 * 目录页（独立目录页或阅读页面板里的目录）。
 */
public interface CatalogueFragmentBase {

    /**
     * 目录关闭：closed 为已关闭，animate 为需要退出动画。
     */
    interface CloseListener {
        void onClose(boolean closed, boolean animate);
    }
}
