/*
 * Builds and holds the single Retrofit service used for API calls, and supplies the helpers
 * SignInterceptor uses for encoding, auth tokens and the sig parameter. getApi lazily creates one
 * instance. Its constructor first installs interceptors and a DNS resolver on SoDownloader and
 * NetMonitor, then registers a URL filter. It then builds an OkHttp client carrying timeout,
 * rate-limit and signing interceptors, monitor interceptors and tracker listeners, and wraps that
 * client in Retrofit with a lenient Gson converter. Signing gathers the non-empty parameters into
 * a sorted map, together with a sigKey chosen from the user's token or the install id.
 */
package app.net.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsavo.reader.confusion.Confusion;
import com.telsavo.reader.system.TelsaVoApp;

import device.info.DeviceInfo;

import account.AccountManager;
import app.filter.UrlFilter;
import app.net.api.adapter.CallAdapterFactories;
import app.soloader.download.SoDownloader;
import app.util4.StringUtils;
import g.t.f.control.NetDnsSdk;
import app.tools.monitor.tracker.NetTrackerProvider;
import net.dramevan.util.NetMonitor;

import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Computed once on class load, so TelsaVoApp.mApp must be set before ApiClient is first used.
     */
    public static String userAgent = "reader_android_" + DeviceInfo.getVersionName(TelsaVoApp.mApp);
    /**
     * Created lazily inside getApi under the class lock; flushNetLog reads it directly, so getApi
     * must have run first.
     */
    public static ApiClient instance;
    public ZHApiService apiService;
    public NetLogger logger;
    public Retrofit retrofit;

    /**
     * Any setup exception is printed and swallowed, so every field assigned after the failing step
     * stays null.
     */
    public ApiClient() {
        try {
            registerTrackers();
            registerUrlValidator();
            this.logger = new NetLogger();
            this.retrofit = buildRetrofit();
            this.apiService = this.retrofit.create(ZHApiService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input comes back unchanged, as does any input whose encoding throws; otherwise
     * "a b" becomes "a+b".
     */
    public static String urlEncode(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                return URLEncoder.encode(str, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    /**
     * A request counts as logged in when userId parses above zero and the token is non-empty; it
     * then keys on the token through secondaryHash. Otherwise, for example with userId "0" or no
     * userId, it keys on installId through primaryHash.
     */
    public static int getSigKey(String token, @NonNull Map<String,String> map){
        int sigKey;
        int userIdInt = StringUtils.parseIntOrZero(map.get("userId"));
        if (userIdInt > 0 && !TextUtils.isEmpty(token)) {
            sigKey = HashCodeCache.INSTANCE.secondaryHash(token);
        } else {
            sigKey = HashCodeCache.INSTANCE.primaryHash(map.get("installId"));
        }
        return sigKey;
    }

    public static String buildSignedParams(String token, @NonNull Map<String, String> param) {
        // A TreeMap hands the entries on in key order, whatever order the caller's map uses.
        TreeMap<String, String> map = new TreeMap<>();
        int sigKey = getSigKey(token, param);
        // Stored before the loop, so a caller parameter that is also named sigKey replaces this
        // value.
        map.put("sigKey", sigKey + "");
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry != null) {
                String value = entry.getValue();
                // Null or empty values are left out of the signed set.
                if (!TextUtils.isEmpty(value)) {
                    map.put(entry.getKey(), value);
                }
            }
        }
        return Confusion.INSTANCE.getSafeSigValue(TelsaVoApp.mApp, map,sigKey);
    }

    public static String getAuthToken() {
        return AccountManager.getInstance().getToken();
    }

    public static String signParams(String token, Map<String, String> param) {
        return buildSignedParams(token, param);
    }

    public static String signRequest(Request request, Map<String, String> param) {
        String zhauth = request.headers().get("zhauth");
        // A zhauth header already on the request wins over the stored token, so the signature uses
        // the same token the header sends.
        String s = zhauth == null ? getAuthToken() : zhauth;
        return signParams(s, param);
    }

    /**
     * Synchronized on the class, so concurrent first calls create only one ApiClient; if the
     * constructor left apiService null, it is rebuilt here from retrofit.
     */
    public static synchronized ZHApiService getApi() {
        if (instance == null) {
            instance = new ApiClient();
        }
        ZHApiService apiService = instance.apiService;
        if (apiService == null) {
            apiService = instance.retrofit.create(ZHApiService.class);
            instance.apiService = apiService;
        }
        return instance.apiService;
    }

    public static void flushNetLog(){
        instance.logger.flush();
    }


    /**
     * OkHttp runs application interceptors in the order they are added, so these three run before
     * the monitor interceptors that buildClient adds after them.
     */
    public final void addCommonInterceptors(OkHttpClient.Builder builder) {
        builder.addInterceptor(new TimeoutInterceptor(ReaderApi.class.getSimpleName()));
        builder.addInterceptor(new RateLimitInterceptor());
        builder.addInterceptor(new SignInterceptor());
    }

    public final void addSecurityInterceptor(OkHttpClient.Builder builder) {
        NetMonitor monitor = NetMonitor.getInstance();
        builder.addInterceptor(monitor.getMonitorInterceptor());
    }

    /**
     * A failure is printed, and any listener or DNS step not yet applied is skipped, leaving
     * OkHttp's defaults for those.
     */
    public final void addNetworkListeners(OkHttpClient.Builder builder) {
        try {
            NetTrackerProvider defaultTracker = NetMonitor.getDefaultTracker();
            builder.eventListenerFactory(defaultTracker.eventListenerFactory());
            builder.addNetworkInterceptor(defaultTracker.getNetworkInterceptor());
            NetDnsSdk dnsSdk = NetDnsSdk.getInstance();
            DnsInterceptor dnsResolver = new DnsInterceptor(ReaderApi.class.getSimpleName());
            Dns sdkDns = dnsSdk.wrapDns(dnsResolver);
            builder.dns(sdkDns);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void addOtherInterceptor(OkHttpClient.Builder builder) {
        NetMonitor monitor = NetMonitor.getInstance();
        Interceptor connectionInterceptor = monitor.createNetInterceptor();
        builder.addInterceptor(connectionInterceptor);
    }

    @NonNull
    public final Retrofit buildRetrofit() {
        GsonConverterFactory converterFactory =  createGsonConverter();
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl("https://api.reader.example/");
        builder.addConverterFactory(converterFactory).addCallAdapterFactory(CallAdapterFactories.create());
        OkHttpClient okHttpClient = buildClient();
        return builder.client(okHttpClient).build();
    }

    public final GsonConverterFactory createGsonConverter() {
        // Lenient parsing accepts slightly malformed JSON, such as unquoted names, instead of
        // failing the call.
        Gson gson = new GsonBuilder().setLenient().create();
        return GsonConverterFactory.create(gson);
    }

    @NonNull
    public final OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        addCommonInterceptors(builder);
        addOtherInterceptor(builder);
        addSecurityInterceptor(builder);
        addNetworkListeners(builder);
        setTimeouts(builder);
        builder.retryOnConnectionFailure(true);
        return builder.build();
    }

    public final void registerUrlValidator() {
        NetMonitor monitor = NetMonitor.getInstance();
        monitor.setLogger(new UrlFilter() {
            @Override
            public boolean accept(@Nullable String url) {
                return ReaderApi.isSpecialHost(url);
            }

            @NonNull
            @Override
            public String onTransformValidUrl(@Nullable String url) {
                String rewriteForWrite = ReaderApi.rewriteForWrite(url);
                return rewriteForWrite != null ? rewriteForWrite : "";
            }
        });
    }

    /**
     * Gives SoDownloader and NetMonitor their own timeout, signing and DNS interceptors, each
     * tagged with its owner's simple class name; the constructor calls this before buildRetrofit.
     */
    public final void registerTrackers() {
        TimeoutInterceptor primaryInterceptor = new TimeoutInterceptor(SoDownloader.class.getSimpleName());
        SoDownloader.primaryInterceptor = primaryInterceptor;
        SoDownloader.secondaryInterceptor = new SignInterceptor();
        SoDownloader.dnsResolver = new DnsInterceptor(SoDownloader.class.getSimpleName());

        TimeoutInterceptor timeoutInterceptor = new TimeoutInterceptor(NetMonitor.class.getSimpleName());
        NetMonitor monitor = NetMonitor.getInstance();
        monitor.setNetInterceptor(timeoutInterceptor);
        monitor.setAppInterceptor(new SignInterceptor());
        monitor.setDns(new DnsInterceptor(NetMonitor.class.getSimpleName()));

    }

    /**
     * Only the connect and read timeouts are set; the write timeout keeps OkHttp's default.
     */
    public final void setTimeouts(OkHttpClient.Builder builder) {
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
    }
}
