/*
 * Each implementation supplies one environment's debug-panel page through createFragment.
 */
package app.environment;

import androidx.fragment.app.Fragment;

/**
 * 调试面板中的一种环境，提供该环境的数据页
 */
public interface EnvironmentItem {
    Fragment createFragment();
}
