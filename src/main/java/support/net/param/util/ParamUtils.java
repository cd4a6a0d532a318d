/*
 * Builds a url query from the device's common parameters merged with the caller's. Keys are sorted
 * and written as given, and only values are URL-encoded.
 */
package support.net.param.util;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

import device.info.DeviceInfo;

/**
 * The common request parameters (device part plus the given user part) as a url query "k=v&k=v".
 */
public class ParamUtils {

    public static String toQuery(Context context, Map<String, String> userParams) {
        // Whether the caller passed a "userId" key is handed to DeviceInfo. putAll after the copy
        // lets a caller's value replace a device value with the same key.
        TreeMap<String, String> params = new TreeMap<>(DeviceInfo.getCommonParams(context, userParams.containsKey("userId")));
        params.putAll(userParams);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        // A null value becomes "key=" with nothing after it.
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
