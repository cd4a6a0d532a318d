package app.reader.page;

/**
 * 描述：监听器绑定（空实现）
 */
public final class ListenerBinder {

    /**
     * Both methods are empty, so the listener is never attached to the renderer.
     */
    public static void bindDragDownListener(PageRenderer core, PageRenderer.DragDownListener listener) {
    }

    public static void bindDragExitListener(PageRenderer core, PageRenderer.DragExitListener listener) {
    }
}
