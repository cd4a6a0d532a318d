/*
 * Caches one size, computed at class load from the status bar height and a density-scaled 48.
 */
package app.shelf;

import com.telsavo.reader.system.TelsaVoApp;

import app.util4.DisplayUtils;

public class LayoutSizes {

    /**
     * 状态栏高度与48的缩放值之和的一半
     */
    public final static int columnWidth = (DisplayUtils.getStatusBarHeight(TelsaVoApp.mApp) + DisplayUtils.scaleIntByAppDensity(48)) / 2;
}
