package app.callback;

import java.util.Map;

/**
 * Status events for a listener. Every method is abstract, so an implementer must handle all seven,
 * even those it ignores.
 */
public interface StatusCallback extends BaseCallback {

    /**
     * 条目添加完成
     * @param item 添加的条目
     */
    void onEntryAdded(Map.Entry<String, String> item);

    /**
     * 启用状态改变
     * @param isEnabled 是否启用
     */
    void onEnabledChanged(boolean isEnabled);

    /**
     * 可见性状态改变
     * @param isVisible 是否可见
     */
    void onVisibilityChanged(boolean isVisible);

    /**
     * 项目被选中
     * @param text 选中文本
     * @param result 结果值
     * @param flag 标志位
     */
    void onItemSelected(String text, int result, boolean flag);

    /**
     * 名称改变
     * @param name 名称
     * @param isChanged 是否已改变
     */
    void onNameChanged(String name, boolean isChanged);

    /**
     * 状态改变
     * @param state 状态值
     */
    void onStateChanged(boolean state);

    /**
     * 接收一对文本
     * @param name1 第一个名称
     * @param name2 第二个名称
     */
    void onPairReceived(String name1, String name2);
}
