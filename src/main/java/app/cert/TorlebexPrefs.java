/*
 * Reads and writes the analytics switch config: the OAID flag, the Torlebex SDK flag, the upload
 * domain and the time of the last successful fetch. Each method opens the preferences file anew.
 * The getters fall back to 0, 0, a fixed domain and 0 when a key was never written.
 */
package app.cert;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsavo.reader.system.TelsaVoApp;

/**
 * All values live in the private preferences file "torlebex_config". apply() updates memory at once
 * and writes to disk in the background.
 */
public class TorlebexPrefs {

    public static int getOaid() {
        SharedPreferences preferences = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE);
        // The default 0 is read by TorlebexConfigManager as OAID enabled.
        return preferences.getInt("oaid", 0);
    }

    public static int getEnableTorlebexSdk() {
        SharedPreferences preferences = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE);
        // This key, including the capital S, must be spelled the same in saveEnableTorlebexSdk, or
        // saved values are never read back.
        return preferences.getInt("enable_torlebex_Sdk", 0);
    }

    public static long getUpdateTime() {
        SharedPreferences preferences = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE);
        // The default 0 makes isConfigExpired report true until the first save.
        return preferences.getLong("update_time", 0);
    }

    public static String getUploadDomain() {
        SharedPreferences preferences = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE);
        // The default applies only when the key is absent. Saving a null domain removes the key,
        // since SharedPreferences treats putString with null as remove, so reads fall back to this
        // default again.
        return preferences.getString("upload_domain", "https://drs.wtzw.com");
    }

    public static void saveUpdateTime() {
        SharedPreferences.Editor edit = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE).edit();
        // Stores the device clock at save time, so expiry is measured against the local clock.
        edit.putLong("update_time", System.currentTimeMillis()).apply();
    }

    public static void saveOaid(int st) {
        SharedPreferences.Editor edit = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE).edit();
        // Stores whatever integer the server sent, with no range check. Only 0 versus non-zero
        // matters to the readers.
        edit.putInt("oaid", st).apply();
    }

    public static void saveEnableTorlebexSdk(int st) {
        SharedPreferences.Editor edit = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE).edit();
        edit.putInt("enable_torlebex_Sdk", st).apply();
    }

    public static void saveUploadDomain(String st) {
        SharedPreferences.Editor edit = TelsaVoApp.mApp.getSharedPreferences("torlebex_config", Context.MODE_PRIVATE).edit();
        edit.putString("upload_domain", st).apply();
    }
}
