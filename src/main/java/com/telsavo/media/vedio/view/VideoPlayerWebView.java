/*
 * A WebView used as a fallback video player: every constructor applies the same settings, and two
 * client hooks relay page progress and page completion to one optional WebViewListener.
 * configureSettings installs the WebViewClient and WebChromeClient, which read the listener field
 * when each event fires, so a listener set any time after construction still receives later
 * events.
 */
package com.telsavo.media.vedio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoPlayerWebView extends WebView {

    public VideoPlayerWebView(Context context) {
        super(context);
        configureSettings();
    }

    public VideoPlayerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings();
    }

    public VideoPlayerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configureSettings();
    }

    private String getClassPackageName() {
        Package p = getClass().getPackage();
        return p != null ? p.getName() : "";
    }

    @SuppressLint({"SdCardPath", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    public final void configureSettings() {
        // DOM storage, the database and the app cache are all turned on; the database lives in the
        // app's private data folder and the app cache in the Context's cache directory.
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // This path is built from the Context's app package name.
        String appCachePath = "/data/data/" + getContext().getPackageName() + "/app_database/";
        settings.setDatabasePath(appCachePath);
        settings.setAppCacheEnabled(true);

        //文件缓存最大为8M
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The cache path is set only when a cache directory is available; 8 * 1024 * 1024 above is
        // 8,388,608 bytes.
        if (getContext() != null && null != getContext().getCacheDir()) {
            String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
            settings.setAppCachePath(cacheDirPath);
        }

        settings.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // WebView providers that lack setSafeBrowsingEnabled throw AbstractMethodError, which
            // is caught so setup continues.
            try {
                settings.setSafeBrowsingEnabled(true);
            } catch (AbstractMethodError e) {
                e.printStackTrace();
            }
        }

        // Any exception from these settings is printed and skipped, so the clients below are still
        // installed.
        try {
            // 允许访问JavaScripts
            settings.setJavaScriptEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
            // 关闭无图模式
            settings.setBlockNetworkImage(false);
            settings.setLoadWithOverviewMode(true);
            settings.setPluginState(WebSettings.PluginState.ON);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Compatibility mode lets an HTTPS page load some HTTP content, such as media,
                // instead of blocking all of it.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webViewListener != null) {
                    webViewListener.onPageFinished2(view, url);
                }
            }

            // Both overrides only call super, keeping WebView's default loading behavior.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (webViewListener != null) {
                    webViewListener.onProgressChanged2(view, newProgress);
                }
            }
        });
    }


    /**
     * Null until setWebViewListener is called; both client callbacks check it before forwarding.
     */
    public WebViewListener webViewListener;

    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Callbacks mirroring onProgressChanged and onPageFinished of the clients set in
     * configureSettings, raised after the default handling runs.
     */
    public interface WebViewListener {
        void onProgressChanged2(WebView view, int newProgress);

        void onPageFinished2(WebView view, String url);
    }
}
