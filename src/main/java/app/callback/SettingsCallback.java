package app.callback;

import java.util.Map;

/**
 * 设置回调接口
 */
public interface SettingsCallback extends BaseCallback {

    /**
     * 切换状态改变
     * @param isOpen 是否开启
     */
    void onToggle(boolean isOpen);

    /**
     * 数据条目改变
     * @param item 条目（键值对）
     */
    void onEntryChanged(Map.Entry<String, String> item);

    /**
     * 重置
     */
    void onReset();
}
