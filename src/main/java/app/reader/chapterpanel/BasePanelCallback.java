/*
 * Gives PanelCallback empty shown, hidden and intent handlers, so subclasses override only what
 * they need but must still implement onPanelStateChanged.
 */
package app.reader.chapterpanel;

import android.content.Intent;

/** 空壳基类 */
public abstract class BasePanelCallback implements PanelCallback {
    @Override
    public void onPanelShown() {
    }

    @Override
    public void onPanelHidden() {
    }

    @Override
    public void onPanelIntent(Intent intent) {
    }
}
