/*
 * Declares callbacks for a panel being shown, being hidden, changing visibility or night mode, and
 * passing on an Intent.
 */
package app.reader.chapterpanel;

import android.content.Intent;

/**
 * 面板状态回调接口
 */
public interface PanelCallback {
    void onPanelShown();

    void onPanelHidden();

    void onPanelStateChanged(boolean isVisible, boolean isNightMode);

    void onPanelIntent(Intent intent);
}
