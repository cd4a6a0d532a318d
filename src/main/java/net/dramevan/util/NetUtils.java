/*
 * Helpers for the monitor's screens. They copy text, turn a captured request into a curl command,
 * pretty-print JSON, and format durations and byte sizes as spannable text with the unit shrunk to
 * half size. They also convert units, read integer preferences, and check for multipart bodies or
 * a system proxy. All methods are static, and the only state is the fixed header list.
 */
package net.dramevan.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.Toast;

import com.telsavo.nettools.R;
import com.telsavo.nettools.source.model.NetInfoBean;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetUtils {

    /**
     * Headers left out of the curl command. The match is exact and case-sensitive.
     */
    public static final List<String> ignoredHeaders = Arrays.asList("Connection", "Accept-Encoding", "Content-Length", "Content-Type");

    public static void copyToClipboard(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The clip and toast are made only when a clipboard service is returned. Empty or null
        // text returns before the service is looked up.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("", text);
        if (cmb == null) {
            return;
        }
        cmb.setPrimaryClip(clipData);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * A null bean gives just "curl". Headers are written as -H 'name:value' with no space after
     * the colon, and the body map is written as one --data string. Example: header X-A=1, body a=1
     * and b=2, and url U give curl -H 'X-A:1' --data "a=1&b=2" --compressed 'U'.
     */
    public static String toCurlCommand(NetInfoBean bean) {
        StringBuilder sb = new StringBuilder("curl");
        if (bean == null) {
            return sb.toString();
        }
        Map<String, String> requestHeadersMap = bean.getRequestHeadersMap();
        if (requestHeadersMap != null) {
            Set<Map.Entry<String, String>> entries = requestHeadersMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                if (ignoredHeaders.contains(entry.getKey())) {
                    continue;
                }
                sb.append(" -H ").append("'").append(entry.getKey()).append(":").append(entry.getValue()).append("'");
            }
        }

        Map<String, String> requestBodyMap = bean.getRequestBodyMap();
        if (requestBodyMap != null) {
            sb.append(" --data ").append("\"");
            Set<Map.Entry<String, String>> entries = requestBodyMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            }
            // Drops the trailing '&'. An empty body map still writes --data "".
            if (entries.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("\"");
        }
        sb.append(" --compressed ").append("'").append(bean.getUrl()).append("'");
        return sb.toString();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10 dp at density
        // 2.75 gives 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 将json字符串化
     *
     * @param json
     * @return
     */
    public static String formatJson(String json) {
        try {
            // Null or empty input returns "". Text that starts with '{' or '[' is re-indented. Any
            // other text, including JSON with leading whitespace, and any parse error return the
            // input unchanged.
            if (TextUtils.isEmpty(json)) {
                return "";
            }
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                json = jsonObject.toString(4);//最重要的方法，就一行，返回格式化的json字符串，其中的数字4是缩进字符数
            } else if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                json = jsonArray.toString(4);
            }
        } catch (JSONException ignored) {

        }
        return json;
    }

    public static SpannableString formatDuration(Context context, long mills) {
        SpannableString spannableString;
        // Branches by size. 0 uses the zero string. Below 100000 ms it shows whole seconds (99999
        // gives 99, and negative values also land here). Below 6000000 it shows minutes and
        // seconds, below 360000000 hours and minutes, and otherwise days and hours. Each span
        // halves text at fixed offsets after the number digits and at the end of the string.
        if (mills == 0) {
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
            spannableString = new SpannableString(context.getString(R.string.net_duration_zero));
            spannableString.setSpan(relativeSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (mills < 100000) {
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
            spannableString = new SpannableString(context.getString(R.string.net_duration_second, mills / 1000));
            spannableString.setSpan(relativeSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (mills < 6000000) {
            //几分钟内
            long minute = mills / 1000 / 60;
            // With 125000 ms, minute is 2 and second is 5. The first span then covers the single
            // character right after the "2".
            long second = (mills % (1000 * 60)) / 1000;
            spannableString = new SpannableString(context.getString(R.string.net_duration_minute, minute, second));
            spannableString.setSpan(new RelativeSizeSpan(0.5f),
                    String.valueOf(minute).length(), String.valueOf(minute).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (mills < 360000000) {
            //小时 以内
            long hour = mills / 1000 / 3600;
            // With 7260000 ms, hour is 2 and minute is 1. The span after the hour digits covers
            // two characters here, not one.
            long minute = mills % (1000 * 3600) / 1000 / 60;
            spannableString = new SpannableString(context.getString(R.string.net_duration_hour, hour, minute));
            spannableString.setSpan(new RelativeSizeSpan(0.5f),
                    String.valueOf(hour).length(), String.valueOf(hour).length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else {
            //几天内
            long day = mills / 1000 / 3600 / 24;
            // With 90000000 ms, day is 1 and hour is 1, since removing one day of 86400000 leaves
            // 3600000. The last two characters are halved.
            long hour = (mills % (1000 * 3600 * 24)) / 1000 / 3600;
            spannableString = new SpannableString(context.getString(R.string.net_duration_day, day, hour));
            spannableString.setSpan(new RelativeSizeSpan(0.5f),
                    String.valueOf(day).length(), String.valueOf(day).length() + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(0.5f), spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Returns the value under first minus the value under last, or 0 when either key is missing or
     * maps to null. For example, {a=100, b=250} with last a and first b gives 150.
     */
    public static long getDifference(Map<String, Long> bean, String last, String first) {
        if (bean.containsKey(last) && bean.containsKey(first)) {
            Long aLong = bean.get(first);
            Long pre = bean.get(last);
            if (aLong == null || pre == null) {
                return 0;
            }
            return aLong - pre;
        }
        return 0;
    }

    /**
     * Integer division truncates at each step, so 1536 gives 1KB. For MB, 5500000 bytes is 5371
     * KB, and 5371 * 100 / 1024 = 524 gives "5.24MB". A one-digit remainder gets a leading zero,
     * so 1025 KB gives "1.00MB". The GB value is worked out from whole MB, so anything below 1 MB
     * is dropped. The last one or two unit characters are halved.
     */
    public static SpannableString formatSize(long size) {
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(0.5f);
        if (size < 1024) {
            SpannableString spannableString = new SpannableString(size + "B");
            spannableString.setSpan(relativeSizeSpan, spannableString.length() - 1, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            size = size / 1024;
            if (size < 1024) {
                SpannableString spannableString = new SpannableString(size + "KB");
                spannableString.setSpan(relativeSizeSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return spannableString;
            } else {
                long kb = size;
                size = size / 1024;
                if (size < 1024) {
                    size = kb * 100 / 1024;
                    SpannableString spannableString = new SpannableString((size / 100) + "." + (size % 100 < 10 ? "0" : "") + (size % 100) + "MB");
                    spannableString.setSpan(relativeSizeSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return spannableString;
                } else {
                    size = size * 100 / 1024;
                    SpannableString spannableString = new SpannableString((size / 100) + "." + (size % 100 < 10 ? "0" : "") + (size % 100) + "GB");
                    spannableString.setSpan(relativeSizeSpan, spannableString.length() - 2, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    return spannableString;
                }
            }
        }
    }

    public static int getIntPreference(Context context, String key) {
        // A missing key reads as "0", and a value that does not parse returns 0 after the trace is
        // printed. SharedPreferences throws ClassCastException if the key holds a non-string
        // value.
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "0");
        if (string == null) {
            return 0;
        }
        int i = 0;
        try {
            i = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    public static boolean hasNonMultipartBody(Request request) {
        // A null request gives false. A request with no body or no content type counts as
        // non-multipart and gives true.
        if (request == null) {
            return false;
        }
        RequestBody body = request.body();
        if (body == null) {
            return true;
        }
        MediaType mediaType = body.contentType();
        if (mediaType == null || TextUtils.isEmpty(mediaType.toString())) {
            return true;
        }
        return !mediaType.toString().contains("multipart/form-data");
    }

    public static boolean exceedsPreferenceLimit(Context context, String key, Long size) {
        int preference = NetUtils.getIntPreference(context, key);
        // A limit of 0 or less, including an unset or unparsable preference, turns the check off.
        // With limit 1024, size 2048 gives true and size 1024 gives false.
        return preference > 0 && size != null && size > preference;
    }

    public static boolean isProxyEnabled() {
        // Needs a non-empty proxy host and a port property. A missing port becomes -1 and gives
        // false.
        String property = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        int p = Integer.parseInt(port != null ? port : "-1");
        return !TextUtils.isEmpty(property) && p != -1;
    }

    public static int spToPx(Context context, float spValue) {
        // scaledDensity includes the user's font-size setting, so the result grows with it.
        // Rounding works as in dpToPx.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
