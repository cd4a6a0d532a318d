// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTRewardVideoAd (ad host not in this build): a loaded
// reward video. No ad SDK here produces one.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public interface TTRewardVideoAd {
    MediationRewardManager getMediationManager();
}
