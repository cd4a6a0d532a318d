package app.ui.floatwindow;

/**
 * 浮窗显隐接口
 */
public interface FloatWindowListener {

    /**
     * 显示浮动窗口
     */
    void show();

    /**
     * 隐藏浮窗
     */
    void hide();

    /**
     * 设置透明度
     *
     * @param alpha 透明度
     */
    void onAlphaChanged(int alpha);

    /**
     * 处理浮动窗口内容变化
     *
     * @param eventKey  事件键
     * @param eventValue 事件值
     */
    void onContentUpdated(String eventKey, String eventValue);

}
