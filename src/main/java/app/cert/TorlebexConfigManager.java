/*
 * Keeps the server-side switches for the analytics SDKs in TorlebexPrefs: the Torlebex flag, the
 * OAID flag and the upload domain. refreshConfigAsync runs on the ThreadPoolManager pool and
 * fetches again only once the stored copy is over four hours old. The read methods go to the
 * preferences on each call, so they give defaults until a fetch has succeeded.
 */
package app.cert;

import com.telsavo.reader.net.bean.TorlebexConfigBean;
import com.telsavo.reader.net.response.ZHResponse;

import app.net.api.ReaderApi;
import app.util4.ThreadPoolManager;

public class TorlebexConfigManager {
    public static void fetchConfig() {
        ZHResponse<TorlebexConfigBean> response;
        try {
            response = ReaderApi.getTorlebexConfig();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // On any failure nothing is saved, including the update time, so the next
        // refreshConfigAsync tries again.
        if (response == null || response.getCode() != 200 || response.getResult() == null) {
            return;
        }
        TorlebexConfigBean result = response.getResult();
        TorlebexPrefs.saveEnableTorlebexSdk(result.getEnableTorlebexSdk());
        TorlebexPrefs.saveOaid(result.getOpenOaidSdk());
        TorlebexPrefs.saveUploadDomain(result.getUploadDomain());
        TorlebexPrefs.saveUpdateTime();
    }

    public static String getUploadDomain() {
        return TorlebexPrefs.getUploadDomain();
    }

    public static boolean isConfigExpired() {
        // 14400000 ms is four hours. A never-saved update time reads as 0, so the first check
        // always reports expired.
        return System.currentTimeMillis() - TorlebexPrefs.getUpdateTime() > 14400000;
    }

    public static boolean isOaidEnabled() {
        // A stored 0 means enabled, so the OAID flag counts as on before any fetch.
        return TorlebexPrefs.getOaid() == 0;
    }

    public static boolean isTorlebexEnabled() {
        // Any non-zero value, not only 1, switches the Torlebex flag on.
        return TorlebexPrefs.getEnableTorlebexSdk() != 0;
    }

    public static void refreshConfigAsync() {
        ThreadPoolManager.executeSafely(() -> {
            if (isConfigExpired()) {
                fetchConfig();
            }
        });
    }
}
