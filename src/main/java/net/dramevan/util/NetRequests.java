/*
 * Rebuilds and resends a captured request with OkHttp. The client takes the bean's timeouts, the
 * interceptors and DNS held in static fields, and the monitor's tracker hooks. The request takes
 * the bean's url, headers and form body. The static fields are shared by all callers and are read
 * each time a client is built.
 */
package net.dramevan.util;

import android.text.TextUtils;

import com.telsavo.nettools.source.model.NetInfoBean;

import g.t.f.control.NetDnsSdk;
import app.tools.monitor.tracker.NetTrackerProvider;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class NetRequests {

    public static Dns customDns;

    /**
     * Both are added as application interceptors, net first and then app, so the net one sees the
     * request before the app one.
     */
    public static void addCustomInterceptors(OkHttpClient.Builder builder) {
        if (netInterceptor != null) {
            builder.addInterceptor(netInterceptor);
        }
        if (appInterceptor != null) {
            builder.addInterceptor(appInterceptor);
        }
    }


    public static Interceptor appInterceptor;
    public static Interceptor netInterceptor;

    public static Request buildRequest(NetInfoBean bean) {
        Request.Builder builder = buildRequestBuilder(bean);

        FormBody.Builder formBody = buildFormBody(bean);


        // Only GET and POST are set explicitly, so any other method keeps OkHttp's default GET.
        // The form body is built before the check, which means even a GET removes "sig" from the
        // bean's body map.
        String method = bean.getMethod();
        if (TextUtils.equals(method, "GET")) {
            builder.get();
        } else if (TextUtils.equals(method, "POST")) {
            builder.post(formBody.build());
        }
        return builder.build();
    }

    public static FormBody.Builder buildFormBody(NetInfoBean bean) {
        FormBody.Builder formBody = new FormBody.Builder(StandardCharsets.UTF_8);
        Map<String, String> requestBodyMap = bean.getRequestBodyMap();
        // The body map must be non-null. The "sig" entry is removed before encoding so it is never
        // added to the form.
        requestBodyMap.remove("sig");
        Set<String> strings = requestBodyMap.keySet();
        for (String string : strings) {
            String value = requestBodyMap.get(string);
            // Null or empty values are skipped. The rest are added with addEncoded, so they are
            // sent as given with no further percent-encoding.
            if (TextUtils.isEmpty(value) || value == null) {
                continue;
            }
            formBody.addEncoded(string, value);
        }
        return formBody;
    }

    public static Request.Builder buildRequestBuilder(NetInfoBean bean) {
        Request.Builder builder = new Request.Builder().url(bean.getUrl());
        // The header map must be non-null. Headers are added in the map's iteration order.
        Map<String, String> headers = bean.getRequestHeadersMap();
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();
            builder.addHeader(key, value);
        }
        return builder;
    }


    public static void send(NetInfoBean bean, Callback callback) throws IllegalAccessException, InstantiationException {
        // A null bean or an empty url returns without enqueuing, so the callback is never invoked.
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        OkHttpClient.Builder builder = buildClient(bean);
        Request request = buildRequest(bean);
        // A new client is built for every send. The call runs asynchronously and reports through
        // the callback.
        builder.build().newCall(request).enqueue(callback);

    }

    /**
     * Network interceptors run in the order they are added, so the tracker's interceptor sees each
     * request before NetInterceptor does. In OkHttp a zero timeout means no timeout, and a
     * negative one makes the builder throw.
     */
    public static OkHttpClient.Builder buildClient(NetInfoBean bean) throws IllegalAccessException, InstantiationException {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(bean.getConnectTimeoutMillis(), TimeUnit.MILLISECONDS)
                .readTimeout(bean.getReadTimeoutMillis(), TimeUnit.MILLISECONDS)
                .writeTimeout(bean.getWriteTimeoutMillis(), TimeUnit.MILLISECONDS);
        addCustomInterceptors(builder);
        NetTrackerProvider tracker = NetMonitor.getOkHttpTracker();
        builder.addNetworkInterceptor(tracker.getNetworkInterceptor());
        Interceptor interceptor = NetMonitor.getInstance().createNetInterceptor();
        builder.addNetworkInterceptor(interceptor);
        builder.eventListenerFactory(tracker.eventListenerFactory());
        builder.dns(NetDnsSdk.getInstance().wrapDns(customDns));
        return builder;
    }

    public static void setCustomDns(Dns customDns) {
        NetRequests.customDns = customDns;
    }

    public static void setAppInterceptor(Interceptor appInterceptor) {
        NetRequests.appInterceptor = appInterceptor;
    }

    public static void setNetInterceptor(Interceptor netInterceptor) {
        NetRequests.netInterceptor = netInterceptor;
    }
}
