/*
 * Queries the Huawei app market's content provider for this package's install-attribution data. It
 * returns a map of the values it could read, keyed as channel_info, enter_ag_time, install_time,
 * download_time and track_id. The result is never null: on any failure the map is returned empty
 * or partly filled.
 */
package app.huawei.track;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.telsavo.reader.system.TelsaVoApp;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询华为渠道信息
 */
public class HuaweiChannelQuery {

    public static Map<String, String> queryChannelInfo() {
        Map<String, String> mInstallRes = new HashMap<>();
        Uri uri = Uri.parse("content://com.huawei.appmarket.commondata/item/5");
        ContentResolver contentResolver = TelsaVoApp.mApp.getContentResolver();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = TelsaVoApp.mApp.getPackageName();
        Cursor cursor = null;
        try {
            // The package name is passed as the only selection argument while the selection itself
            // is null, so the provider matches on the argument alone.
            cursor = contentResolver.query(uri, null, null, selectionArgs, null);
            if (cursor != null) {
                // Columns are read by position from the first row: 0 through 3 for the four timing
                // and channel values, then 4 for the track id.
                cursor.moveToFirst();
                mInstallRes.put("channel_info",  cursor.getString(0));
                mInstallRes.put("enter_ag_time", cursor.getString(1));
                mInstallRes.put("install_time",  cursor.getString(2));
                mInstallRes.put("download_time", cursor.getString(3));
                // The track id has its own try block, so if column 4 cannot be read, the first
                // four values already stored are kept.
                try {
                    mInstallRes.put("track_id", cursor.getString(4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mInstallRes;
    }

}
