/*
 * Test environment's page for the debug panel: createFragment returns what
 * DataTesterFragment.newInstance gives.
 */
package app.environment;

import androidx.fragment.app.Fragment;

import com.telsavo.display.module.tester.DataTesterFragment;

/**
 * 测试环境
 */
public class TestEnvironment implements EnvironmentItem {
    @Override
    public Fragment createFragment() {
        return DataTesterFragment.newInstance();
    }
}
