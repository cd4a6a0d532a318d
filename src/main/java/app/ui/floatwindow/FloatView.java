package app.ui.floatwindow;

/**
 * 浮窗接口
 */
public interface FloatView {

    /**
     * 设置浮窗事件监听
     */
    void setFloatViewListener(FloatViewAdapter listener);

}
