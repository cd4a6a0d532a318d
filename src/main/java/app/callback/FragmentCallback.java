package app.callback;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * 片段回调接口
 */
public interface FragmentCallback extends BaseCallback {

    /**
     * 片段列表已更新
     * @param showPin 标志位
     * @param items 文本数组
     * @param fragments 片段列表
     */
    void onFragmentsUpdated(boolean showPin, String[] items, List<Fragment> fragments);
}
