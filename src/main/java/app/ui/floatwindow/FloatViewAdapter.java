/*
 * Floating-window event listener: the move and release hooks default to no-ops, while open and
 * close must be implemented.
 */
package app.ui.floatwindow;

/**
 * 浮窗事件监听
 */
public abstract class FloatViewAdapter {

    public void onMove() {};

    public void onRelease() {};

    public abstract void onOpen();

    public abstract void onClose();
}
