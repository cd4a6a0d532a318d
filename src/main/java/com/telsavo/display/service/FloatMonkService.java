/*
 * Runs as a started service that links the shared float window to app-wide events. On create it
 * registers itself with FloatWindowManager and RefreshThread and adds the float view. Each
 * callback forwards to a static FloatWindowController method. onDestroy reverses these steps,
 * clears the saved float-window flag and releases the controller.
 */
package com.telsavo.display.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.display.data.RefreshThread;
import app.util4.AppPrefs;
import app.ui.floatwindow.FloatWindowController;
import app.ui.floatwindow.FloatWindowListener;
import app.ui.floatwindow.FloatWindowManager;

public class FloatMonkService extends Service implements FloatWindowListener,RefreshThread.RefreshListener {


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, only started.
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        FloatWindowManager.getInstance().addFloatView(this);
        RefreshThread.getInstance().addListener(this);
        startMonitor();

    }





    public final void startMonitor(){
        FloatWindowController.addFloatView(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        FloatWindowManager.getInstance().removeFloatView(this);
        RefreshThread.getInstance().removeListener(this);

        FloatWindowController.removeFloatView();
        // Cleared so the saved state reports the float window as off once the service stops.
        AppPrefs.setFloatWindow(false);

        FloatWindowController.release();
    }


    @Override
    public void show() {
        FloatWindowController.showFloatView();
    }

    @Override
    public void hide() {
        FloatWindowController.hideFloatView();
    }

    @Override
    public void onAlphaChanged(int value) {
        FloatWindowController.setViewAlpha(value);
    }

    @Override
    public void onContentUpdated(String label, String data) {
        FloatWindowController.recordEvent(label,data);
    }

    @Override
    public void onSuccess() {
        FloatWindowController.scheduleScrollTask();
    }
}
