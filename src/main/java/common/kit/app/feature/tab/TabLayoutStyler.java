package common.kit.app.feature.tab;

import com.google.android.material.tabs.TabLayout;

/**
 * Style of the main tab bar: the tabs draw their own selected state, so no indicator and no ripple.
 */
public class TabLayoutStyler {

    public static void apply(TabLayout tabLayout) {
        if (tabLayout == null) {
            return;
        }
        tabLayout.setSelectedTabIndicator(null);
        tabLayout.setTabRippleColor(null);
    }
}
