/*
 * Sends one signed API call on a single OkHttp client shared by all instances and returns the raw
 * body text, which getResponseObj then parses with the Type fixed at construction. sign builds one
 * key-ordered map of already URL-encoded values plus sig. getJsonContent puts that same map into a
 * form body for POST or the query string for GET, adding the account token as two headers.
 */
package com.telsavo.reader.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telsavo.reader.net.response.ZHResponse;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import account.AccountManager;
import device.info.DeviceInfo;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 旧版接口请求：子类给出地址和参数，ZHRequestTask 在后台线程里调用 getJsonContent 同步请求，
 * 再用 getResponseObj 按构造时给的类型解析。参数连同公共参数、api_key 按键排序后签名（sig）。
 */
public abstract class ZHReq implements Serializable {

    /**
     * The key travels as the api_key parameter; the secret only wraps the signed text and is never
     * sent.
     */
    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_SECRET = "YOUR_API_SECRET";

    /**
     * Shared by every request, with 15 s to connect and 20 s per read.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Transient: left out when a request is serialized, unlike mParams.
     */
    protected transient Context mContext;
    protected transient Type mType;
    protected HashMap<String, String> mParams = new HashMap<>();

    public ZHReq(Context context, Type type) {
        this.mContext = context;
        this.mType = type;
    }

    public abstract String getRequestUrl();

    public HashMap<String, String> getRequestParams() {
        return mParams;
    }

    /**
     * Sends the request and returns the body text. An HTTP 401 gives "401", which ZHRequestTask
     * turns into a re-login. Up to times attempts are made when the connection fails.
     */
    public String getJsonContent(String url, HashMap<String, String> params, boolean post, short times) throws IOException {
        TreeMap<String, String> signed = sign(params);
        String token = AccountManager.getInstance().getAccount().getToken();
        Request.Builder builder = new Request.Builder()
                .header("Authorization", "Token token=\"" + token + "\"")
                .header("zhauth", token == null ? "" : token);
        // Values are already URL-encoded by sign, so the encoded form and query adders are used to
        // avoid encoding them twice: "x y" goes out as "x+y".
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                form.addEncoded(entry.getKey(), entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : signed.entrySet()) {
                urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build());
        }
        Request request = builder.build();
        IOException last = null;
        // At least one attempt even when times is 0 or negative; with times 3 up to three calls
        // are made, but only an IOException retries, and any HTTP reply returns at once.
        for (int i = 0; i < Math.max(1, times); i++) {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (response.code() == 401) {
                    return "401";
                }
                return response.body() == null ? null : response.body().string();
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    public ZHResponse getResponseObj(String content) {
        return new Gson().fromJson(content, mType);
    }

    /**
     * sig = MD5(secret + "k=v&..." over the raw values in key order + secret); the values sent
     * are URL-encoded, empty values go out as "".
     */
    private TreeMap<String, String> sign(Map<String, String> params) {
        // Later puts win: api_key replaces a caller value of that name, and the device's common
        // parameters, added only when there is a context, replace both.
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            sorted.putAll(params);
        }
        sorted.put("api_key", API_KEY);
        if (mContext != null) {
            sorted.putAll(DeviceInfo.getCommonParams(mContext, AccountManager.getInstance().hasValidAccount()));
        }
        // The signed text uses raw values, with null as empty: with a=1, b="x y" and no context it
        // is "a=1&api_key=" + API_KEY + "&b=x y", while b is sent as "x+y".
        StringBuilder content = new StringBuilder();
        TreeMap<String, String> encoded = new TreeMap<>();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(value);
            encoded.put(entry.getKey(), TextUtils.isEmpty(value) ? "" : urlEncode(value));
        }
        // sig is added after the loop, so it covers every other parameter but not itself.
        encoded.put("sig", md5(API_SECRET + content + API_SECRET));
        return encoded;
    }

    private static String urlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private static String md5(String text) {
        try {
            // The 16-byte digest becomes 32 lowercase hex digits; %02x prints a Byte as unsigned,
            // so -1 gives "ff".
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
