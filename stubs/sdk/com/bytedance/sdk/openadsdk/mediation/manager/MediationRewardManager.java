// Stand-in for Pangle's com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager (ad host not in
// this build).
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationRewardManager {
    boolean isReady();

    void destroy();
}
