/*
 * Java-side entry point to the native library "qmstatistic": a lazily created singleton loads the
 * library, serializes a NativeStaticsConfig to JSON with Gson, and forwards public calls to
 * private static native methods. Startup happens in init, which registers all six callback
 * interfaces with the native side, passes the JSON config, starts a dedicated thread running
 * native run, and only then creates the handler thread used by onAggEvent. Most other public
 * methods are one-line wrappers over a native call. The config and upload responses flow back in
 * through handleResponseForConfig and handleResponseForUpload.
 */
package com.torlebex.nativestatics;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NativeStatics {

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile NativeStatics mInstance;
    /**
     * Stays null until the last step of init; onAggEvent reads it to decide between posting and
     * calling directly.
     */
    private Handler mHandler;

    /**
     * One Gson instance is shared by init and updateDomain, so both produce JSON with the same key
     * names and rules.
     */
    private final Gson mGson;

    private NativeStatics() {
        // Loading the library here binds every native method before any wrapper can call it; a
        // missing library throws from getInstance.
        System.loadLibrary("qmstatistic");
        this.mGson = new GsonBuilder().enableComplexMapKeySerialization().create();
    }

    /**
     * The second null check inside the lock stops two racing threads from each building an
     * instance and loading the library twice.
     */
    public static NativeStatics getInstance() {
        if (mInstance == null) {
            synchronized (NativeStatics.class) {
                if (mInstance == null) {
                    mInstance = new NativeStatics();
                }
            }
        }
        return mInstance;
    }

    public void agreeToPrivacy(boolean agree, boolean isAgreedBefore) {
        agreeToPrivacyAgreement(agree, isAgreedBefore);
    }

    public void backToFront() {
        willBecomeActive();
    }

    public void flush() {
        native_flush();
    }

    public void frontToBack() {
        willResignActive();
    }

    public void handleResponseForConfig(String response, int state) {
        handleResponseConfig(response, state);
    }

    public void handleResponseForUpload(String response, int state) {
        handleResponseUpload(response, state);
    }

    public void init(@NonNull NativeStaticsConfig config,
                     @NonNull OnAppSharedCacheCallback onAppSharedCacheCallback,
                     @NonNull OnGetIdentityCallback onGetIdentityCallback,
                     @NonNull OnGetEnvCallback onGetEnvCallback,
                     @NonNull OnNetCheckCallback onNetCheckCallback,
                     @NonNull OnRequestCallback onRequestCallback,
                     @NonNull OnIdGetCallback onIdGetCallback) {
        setAppSharedCacheCallback(onAppSharedCacheCallback);
        setEnvCallback(onGetEnvCallback);
        setIdCallback(onGetIdentityCallback);
        setNetCheckCallback(onNetCheckCallback);
        handleRequestCallback(onRequestCallback);
        setOnIdGetCallback(onIdGetCallback);
        // The config is serialized with its SerializedName keys; Gson omits null string fields by
        // default, so unset values are absent rather than null.
        init(mGson.toJson(config));
        // Native run is called on its own named thread so that init returns without waiting on it.
        new Thread("NativeStatics") {
            @Override
            public void run() {
                NativeStatics.run();
            }
        }.start();

        // All aggregate events posted after init run on this single looper thread, in the order
        // they were posted.
        HandlerThread handlerThread = new HandlerThread("NativeStaticsHandler");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * Posts the event to the handler thread once init has run, otherwise sends it directly.
     */
    public void onAggEvent(@NonNull final String eventName, @Nullable final String params) {
        if (TextUtils.isEmpty(eventName)) return;
        // Null or empty params become the empty JSON object, e.g. a null params value is sent as
        // "{}".
        String finalParams = TextUtils.isEmpty(params) ? "{}" : params;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onAggregateEvent(eventName, finalParams);
                }
            });
        } else {
            onAggregateEvent(eventName, finalParams);
        }
    }

    public void onHandleCrash() {
        onCrash();
    }

    /**
     * Applies the same name and params checks as onAggEvent but always calls native code on the
     * caller's thread.
     */
    public void onPerformanceEvent(@NonNull String eventName, @Nullable String params) {
        if (TextUtils.isEmpty(eventName)) return;
        String finalParams = TextUtils.isEmpty(params) ? "{}" : params;
        onDevEvent(eventName, finalParams);
    }

    public void setEventCheck(boolean isNeedCheck) {
        setDebugMode(isNeedCheck);
    }

    public void setOverFreqEnable(boolean isNeedCheck) {
        enableOverFreq(isNeedCheck);
    }

    public void updateAppEnd() {
        native_updateAppEnd();
    }

    public void updateDomain(String domain) {
        // A fresh config carries defaults as well as the domain: with domain "d" the JSON holds
        // upload_domain "d", os "Android", write_only true, packageinstalltime 0 and
        // source_uid_request_switch false, while the other null strings are left out.
        NativeStaticsConfig config = new NativeStaticsConfig();
        config.setUploadDomain(domain);
        updateConfig(mGson.toJson(config));
    }

    private static native void agreeToPrivacyAgreement(boolean agree, boolean isAgreedBefore);

    private static native void enableOverFreq(boolean enable);

    private static native void handleRequestCallback(@NonNull OnRequestCallback callback);

    private static native void handleResponseConfig(@NonNull String response, int state);

    private static native void handleResponseUpload(@NonNull String response, int state);

    private static native void init(@NonNull String config);

    private static native void native_flush();

    private static native void native_updateAppEnd();

    private static native void onAggregateEvent(@NonNull String eventName, @NonNull String params);

    private static native void onCrash();

    private static native void onDevEvent(@NonNull String eventName, @NonNull String params);

    private static native void run();

    private static native void setAppSharedCacheCallback(OnAppSharedCacheCallback onAppSharedCacheCallback);

    private static native void setDebugMode(boolean isDebugMode);

    private static native void setEnvCallback(OnGetEnvCallback onGetEnvCallback);

    private static native void setIdCallback(OnGetIdentityCallback onGetIdentityCallback);

    private static native void setNetCheckCallback(OnNetCheckCallback onNetCheckCallback);

    private static native void setOnIdGetCallback(OnIdGetCallback onIdGetCallback);

    private static native void updateConfig(@NonNull String config);

    private static native void willBecomeActive();

    private static native void willResignActive();

    public interface OnAppSharedCacheCallback {
        @NonNull
        String getAppShareCache(String key);

        void saveSharedCache(String key, String value);
    }

    public interface OnGetEnvCallback {
        @NonNull
        String getEnvironment(boolean isReset);
    }

    public interface OnGetIdentityCallback {
        @NonNull
        String getIdentity(boolean isReset);
    }

    public interface OnIdGetCallback {
        void onIdGet(String idType, String id);
    }

    public interface OnNetCheckCallback {
        boolean isNetworkReachable();
    }

    public interface OnRequestCallback {
        void onRequest(String uploadUrl, String uploadData);
    }

}
