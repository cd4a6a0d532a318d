package app.reader.page;

import com.telsavo.reader.ui.read.NewSlideView;

import app.read.slide.SlideView;

/**
 * 描述：监听器绑定（下拉书签接到阅读视图；拖动退出未接）
 */
public final class ListenerBinder {

    /**
     * The drag-down listener goes to the pull-down of the reading view that hosts the renderer. The
     * drag-exit one is not attached.
     */
    public static void bindDragDownListener(PageRenderer core, PageRenderer.DragDownListener listener) {
        if (core instanceof SlideView && ((SlideView) core).view instanceof NewSlideView) {
            ((NewSlideView) ((SlideView) core).view).getDragDownTouch().setListener(listener);
        }
    }

    public static void bindDragExitListener(PageRenderer core, PageRenderer.DragExitListener listener) {
    }
}
