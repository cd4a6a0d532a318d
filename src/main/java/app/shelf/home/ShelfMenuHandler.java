/*
 * Turns shelf menu taps into preference changes, screen launches and tracking events for
 * FragmentShelf, which it holds weakly and re-reads in each callback. View mode and batch manage
 * persist or check state before acting, scan goes through a camera permission request, and cloud
 * shelf opens its activity.
 */
package app.shelf.home;

import android.os.Environment;

import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.shelf.batchmanager.ActivityShelfBatchManager;
import com.telsavo.reader.ui.shelf.cloud.CloudShelfActivity;
import com.telsavo.reader.ui.shelf.home.FragmentShelf;

import app.shelf.BookShelfHelper;
import app.util.callback.Worker2;
import app.util4.AppPrefs;
import app.util4.PermissionUtils;
import app.toast.ToastUtils;
import analytics.events.EventTracker;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Handles the shelf menu entries: view mode, batch management, scan and cloud shelf.
 * Each callback does nothing once the fragment is gone.
 */
public class ShelfMenuHandler implements ShelfMenuListener {

    public final Reference<FragmentShelf> shelfRef;

    public ShelfMenuHandler(FragmentShelf shelf) {
        shelfRef = new WeakReference<>(shelf);
    }

    @Override
    public void onViewModeToggled(boolean enable) {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        AppPrefs.setShelfMode(enable);
        shelf.refreshShelf();
        // True is tracked as the figure-wall event, false as the list-mode event.
        EventTracker.trackClickEvent(TelsaVoApp.mApp, enable ? "bookShelfMenuFigureWall" : "bookShelfMenuListMode", "bookShelfMenu", "button");
    }

    @Override
    public void onBatchManageClick() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        // Opens batch management only when at least one temp book without a group exists,
        // otherwise shows a long toast; the tap is tracked either way.
        if (BookShelfHelper.INSTANCE.countTempBooksWithoutGroup() > 0) {
            ActivityShelfBatchManager.startActivity(shelf.getActivity(), "");
        } else {
            ToastUtils.showLongWithAppContext("没有书籍可供管理");
        }
        EventTracker.trackClickEvent(TelsaVoApp.mApp, "bookShelfMenuBatchOp", "bookShelfMenu", "button");
    }

    @Override
    public void onScanClick() {
        final FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        // The Worker2 passed in answers two ways. Its reset runs the base reset and then shows a
        // toast. Its abort refreshes the shelf layout when external storage is mounted, else shows
        // a toast. Unlike the other entries, this tap is not tracked.
        PermissionUtils.requestCameraPermission(shelf.getActivity(), new Worker2() {

            @Override
            public void reset() {
                super.reset();
                ToastUtils.showShortWithAppContext("请授权开启相机！");
            }

            @Override
            public void abort() {
                if (hasSdCard()) {
                    shelf.refreshLayout();
                } else {
                    ToastUtils.showShortWithAppContext("设备没有SD卡！");
                }
            }
        });
    }

    @Override
    public void onCloudShelfClick() {
        FragmentShelf shelf = shelfRef.get();
        if (shelf == null) return;
        shelf.openActivity(CloudShelfActivity.class);
        EventTracker.trackClickEvent(TelsaVoApp.mApp, "bookShelfMenuCloudShelf", "bookShelfMenu", "button");
    }

    /** Check whether the device has an sdcard. */
    public static boolean hasSdCard() {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
