/*
 * Reads and writes string values in the app-private "net_common" preferences file, taking the
 * context from the application stored by NetDnsSdk.init. That means every call needs init to have
 * run first.
 */
package g.t.f.control;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static Context getContext(){
        return NetDnsSdk.getInstance().getApplication().getBaseContext();
    }

    public static String getString(String key, String type) {
        SharedPreferences sp = getContext().getSharedPreferences("net_common",
                Context.MODE_PRIVATE);
        return sp.getString(key,type);
    }

    public static void putString(String key, String value){
        SharedPreferences sp = getContext().getSharedPreferences("net_common",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key,value);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following getString already sees the new value.
        edit.apply();
    }

    public static void remove(String key) {
        SharedPreferences sp = getContext().getSharedPreferences("net_common",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.remove(key);
        edit.apply();
    }
}
