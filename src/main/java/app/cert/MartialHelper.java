/*
 * Sets up and wraps two analytics SDKs. IdentifierSdk supplies device identifiers such as the
 * OAID, nets id and tokens. MartialAgent reports events and reads identity and environment values
 * back through a callback object. setupAnalytics runs initPemSdk before initMartial, and both are
 * skipped while TorlebexConfigManager reports the Torlebex flag on. uploadData copies the SDK
 * identifiers into AppPrefs, and updatePemCert asks the server for a newer certificate and passes
 * it to PemCertManager.
 */
package app.cert;

import android.text.TextUtils;

import com.lorvelix.MartialAgent;
import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.config.MartialConfig;
import com.telsavo.reader.net.bean.LatestOaidPemBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;

import app.sdk.identifier.ExtraConfig;
import app.sdk.identifier.IdentifierSdk;
import app.sdk.identifier.config.InitConfig;
import app.util2.CommonUtils;
import app.net.api.ReaderApi;
import account.AccountManager;
import app.util4.AppPrefs;
import app.util4.Md5Utils;
import device.info.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class MartialHelper {

    /**
     * When called through requestOaid, onResult receives the MD5 hex digest produced by
     * handleOaid, not the raw identifier.
     */
    public interface OaidCallback {
        void onResult(String oaid);
    }

    /**
     * Gives the same string as getLocalId, the account id from AccountManager.
     */
    public static String getAccountId() {
        return getLocalId();
    }

    /**
     * Runs only the IdentifierSdk setup, not initMartial, and does nothing while the Torlebex flag
     * is on.
     */
    public static void initIfEnabled() {
        if (TorlebexConfigManager.isTorlebexEnabled()) return;
        initPemSdk();
    }

    // Falls back to the SDK's default id when no OAID is given, then passes on its MD5
    public static void handleOaid(String source, OaidCallback callback) {
        String oaId = TextUtils.isEmpty(source) ? IdentifierSdk.getDefaultId() : source;
        callback.onResult(Md5Utils.md5HexUtf8(oaId));
    }

    public static String getLocalId() {
        // Negative account ids are clamped, so an id of -1 is reported as "0".
        return String.valueOf(Math.max(AccountManager.getInstance().getAccountId(), 0));
    }

    public static String getOaid() {
        try {
            return IdentifierSdk.getOaid();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void requestOaid(final OaidCallback callback) {
        // Returns before any SDK call, because handleOaid would otherwise call onResult on a null
        // callback.
        if (callback == null) return;
        try {
            // The callback's boolean argument is ignored. An empty OAID string still produces a
            // digest, because handleOaid substitutes the default id.
            IdentifierSdk.fetchOaid(true, (z, str) -> MartialHelper.handleOaid(str, callback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getDeviceId() {
        try {
            return IdentifierSdk.getNetsId();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDeviceToken() {
        try {
            return IdentifierSdk.getDeviceToken();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This getter and getChannelId let exceptions from IdentifierSdk propagate, unlike getOaid,
     * getDeviceId, getDeviceToken and getAppKey, which return "".
     */
    public static String getNetSid() {
        return IdentifierSdk.getSid();
    }

    public static String getChannelId() {
        return IdentifierSdk.getChannelId();
    }

    public static void setConfig(ExtraConfig config) {
        try {
            IdentifierSdk.setExtraConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppKey() {
        try {
            return IdentifierSdk.getAppKey();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the MartialAgent config from DeviceInfo, the stored OAID flag and the stored upload
     * domain, then registers the callback object below. Any exception from building or init is
     * only printed.
     */
    public static void initMartial() {
        try {
            MartialConfig config = new MartialConfig.Builder()
                    .setDebugModel(isDebugMode())
                    .setVersionName(DeviceInfo.getVersionNumber(TelsaVoApp.mApp))
                    .setOpenOaidSdk(TorlebexConfigManager.isOaidEnabled())
                    .setUmengChannel(DeviceInfo.getChannelId(TelsaVoApp.mApp))
                    .setUploadDomain(TorlebexConfigManager.getUploadDomain())
                    .useCPlus(true)
                    .build();
            MartialAgent.init(TelsaVoApp.mApp, config, new IExternalStatistics() {
                // The map is rebuilt on every call, so it picks up the current account id and nets
                // id rather than values captured at init.
                public final Map<String, Object> buildIdentityValues() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("accountid", MartialHelper.getAccountId());
                    map.put("localid", DeviceInfo.getInstallId(TelsaVoApp.mApp));
                    String netsId = IdentifierSdk.getNetsId();
                    map.put("netsid", netsId);
                    // An empty nets id means no nets token is available yet, so the temporary
                    // token is sent under the same key.
                    if (TextUtils.isEmpty(netsId)) {
                        map.put("netstoken", IdentifierSdk.getTempNetsToken());
                    } else {
                        map.put("netstoken", IdentifierSdk.getNetsToken());
                    }
                    return map;
                }

                public void sendErrorMessage(Throwable throwable) {
                }

                public Map<String, Object> obtainEnvironmentValue() {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("platform", "2");
                    map.put("prechannel", DeviceInfo.getPreChannelId(TelsaVoApp.mApp));
                    return map;
                }

                public Map<String, Object> obtainEnvironmentValueForConfig() {
                    return null;
                }

                public Map<String, Object> obtainIdentityValue() {
                    return buildIdentityValues();
                }

                // Both identity callbacks share buildIdentityValues, so event and config requests
                // carry the same four keys.
                public Map<String, Object> obtainIdentityValueForConfig() {
                    return buildIdentityValues();
                }

                public String obtainUploadDomain() {
                    return "https://drs.wtzw.com";
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IdentifierSdk is initialised before MartialAgent, so the identity callback reads from an SDK
     * that is already set up. This holds only when initPemSdk did not return early for lack of
     * consent.
     */
    public static void setupAnalytics() {
        if (TorlebexConfigManager.isTorlebexEnabled()) return;
        initPemSdk();
        initMartial();
    }

    public static void initPemSdk() {
        try {
            // Without the consent flag nothing here is initialised, yet setupAnalytics still goes
            // on to initMartial.
            if (!AppPrefs.hasAgreePrivateService()) {
                return;
            }
            // The certificate path comes from PemCertManager, the same object that updatePemCert
            // feeds with newer certificates.
            String validPemPath = PemCertManager.INSTANCE.getValidPemPath();
            InitConfig.Builder config = new InitConfig.Builder();
            config.setChannel(DeviceInfo.getChannelId(TelsaVoApp.mApp));
            config.setCertFileName("com.telsavo.reader.cert.pem");
            config.setCertPath(validPemPath);
            config.setAppId("YOUR_APP_ID");
            config.setAppSecret("YOUR_APP_SECRET");
            config.setUploadDomain(TorlebexConfigManager.getUploadDomain());
            config.setEnabled(true);
            config.setBusinessId("YOUR_BUSINESS_ID");
            config.setBusinessKey("YOUR_BUSINESS_KEY");
            config.setType(1);
            // The provider returns a new empty map on each call, so no extra parameters are added.
            config.setParamsProvider(() -> new HashMap<>());
            config.setDebug(isDebugMode());
            InitConfig initConfig = config.build();
            IdentifierSdk.init(TelsaVoApp.mApp, initConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Debug mode follows the system status stored in AppPrefs, as judged by
     * CommonUtils.checkSystemStatus, not the build type.
     */
    public static boolean isDebugMode() {
        return CommonUtils.checkSystemStatus(AppPrefs.getSystemStatus(TelsaVoApp.mApp));
    }

    /**
     * saveIds runs after both permission updates have returned, so AppPrefs receives the
     * identifiers read after those calls.
     */
    public static void uploadData() {
        if (TorlebexConfigManager.isTorlebexEnabled()) return;
        try {
            IdentifierSdk.updateByPermissions();
            MartialAgent.uploadByPermissions();
            saveIds(IdentifierSdk.getUuid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes three preferences. The given value goes to setUid, the SDK's source uid goes to
     * setSourceUid, and the nets id goes to setNetsId.
     */
    public static void saveIds(String localId) {
        saveLocalId(localId);
        saveNetToken(IdentifierSdk.getSourceUid());
        saveNetSid(IdentifierSdk.getNetsId());
    }

    public static void saveNetSid(String netSid) {
        AppPrefs.setNetsId(netSid);
    }

    public static void saveNetToken(String netToken) {
        AppPrefs.setSourceUid(netToken);
    }

    public static void saveLocalId(String localId) {
        AppPrefs.setUid(localId);
    }

    public static void updatePemCert() {
        // Runs only when the Torlebex SDK flag is off and the OAID flag is on.
        if (TorlebexConfigManager.isTorlebexEnabled() || !TorlebexConfigManager.isOaidEnabled()) return;
        try {
            ZHResponse<LatestOaidPemBean> response = ReaderApi.getLatestOaid(null);

            if (response == null || response.getCode() != 200) return;

            LatestOaidPemBean latestOaid = response.getResult();
            if (latestOaid == null) return;

            String version = latestOaid.getVersion();
            String url = latestOaid.getUrl();
            String expectedMd5 = latestOaid.getMd5();

            // All three fields must be non-empty. A partial answer, for example one with an empty
            // md5, returns without calling PemCertManager.
            if (TextUtils.isEmpty(version) ||
                    TextUtils.isEmpty(url) ||
                    TextUtils.isEmpty(expectedMd5)) return;

            PemCertManager.INSTANCE.checkRemoteVersion(version, url, expectedMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getVersion() {
        return "1.6.69";
    }
}
