/*
 * Callbacks for app foreground/background switches and report requests carrying a reason.
 */
package com.tencent.bugly.proguard;

/**
 * App状态自定义监听器
 */
public interface AppStateListener {

    /**
     * App切换到前台
     */
    void onForeground();

    /**
     * App切换到后台
     */
    void onBackground();

    void onReport(String reason);
}
