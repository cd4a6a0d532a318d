/*
 * Unpacks the default_db.zip asset into the folder that FileUtils.getZipDir creates; any failure
 * is printed and otherwise ignored.
 */
package app.util4;

import android.content.Context;
import android.content.res.AssetManager;

public class DatabaseInstaller {
    public static void installDefaultDb(Context context) {
        AssetManager assets = context.getResources().getAssets();
        try {
            FileUtils.unzip(assets.open("default_db.zip"), FileUtils.getZipDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
