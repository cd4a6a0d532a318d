/*
 * Development environment's page for the debug panel: createFragment returns what
 * DataDeveloperFragment.newInstance gives.
 */
package app.environment;

import androidx.fragment.app.Fragment;

import com.telsavo.display.module.developer.DataDeveloperFragment;

/**
 * 开发环境
 */
public class DevEnvironment implements EnvironmentItem {
    @Override
    public Fragment createFragment() {
        return DataDeveloperFragment.newInstance();
    }
}
