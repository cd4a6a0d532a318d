package com.telsavo.reader.app;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

import device.info.DeviceInfo;

/**
 * Set-up of the plain Application (TelsaVoApplication): Umeng's pre-init under the install channel
 * (the app key comes from the manifest's UMENG_APPKEY).
 */
public class AppSetup {
    private static final ImageFetcher imageFetcher = new ImageFetcher();

    public static ImageFetcher getImageFetcher() {
        return imageFetcher;
    }


    public static void init(Application application) {
        UMConfigure.preInit(application, null, DeviceInfo.getChannelId(application));
    }
}
