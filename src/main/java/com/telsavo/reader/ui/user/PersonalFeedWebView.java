/*
 * Shows a web page named by the "param_url" extra inside a pull-to-refresh web view and answers
 * the page's file inputs and microphone requests. onCreate reads the URL and builds the web view
 * first, then loadContent loads the page and installs FeedChromeClient, because loadContent needs
 * the view. A file input is answered in steps: the chrome client stores the callback,
 * openFileChooser asks for storage permission and opens a chooser with request code 100, and
 * onActivityResult passes the picked URIs back and clears the callback. An AudioController follows
 * onPause and onResume, and onDestroy tears the web view down.
 */
package com.telsavo.reader.ui.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.telsavo.reader.R;
import com.telsavo.reader.permission.PermissionCallback;
import app.pay.poll.SessionManager;
import com.telsavo.reader.ui.base.BaseActivity;
import app.util4.ActivityNavigator;
import app.base.reader.util.audio.AudioController;
import app.util4.ImageIntents;
import app.util4.PermissionUtils;
import app.toast.ToastUtils;
import com.telsavo.reader.view.PullToRefreshCommonWebView;
import com.telsavo.reader.webapi.BaseWebView;

import java.util.Arrays;

public class PersonalFeedWebView extends BaseActivity {
    private String url;

    /**
     * Pending answers to a page's file input. Each is set to null after it is answered, so the
     * same request is not answered twice.
     */
    private ValueCallback<Uri> uploadCallback;
    private ValueCallback<Uri[]> filePathCallback;

    private AudioController lifecycleHelper;

    private BaseWebView webView;

    private void initWebView() {
        setContentLayout(R.layout.activity_personal_feed_webview, 3);
        PullToRefreshCommonWebView pullToRefreshCommonWebView = (PullToRefreshCommonWebView) findViewById(R.id.activity_common_webview_webView);
        LinearLayout title_layout = findHeaderLayout();
        LinearLayout bottom_layout = findFooterLayout();
        webView = pullToRefreshCommonWebView.getRefreshableView();
        // The header and footer layouts from BaseActivity are handed to the web view together with
        // its pull-to-refresh container.
        webView.initView(this, pullToRefreshCommonWebView, title_layout, bottom_layout, null);
    }

    private void loadContent() {
        webView.loadUrl(url);
        webView.setWebChromeClient(new FeedChromeClient());
        lifecycleHelper = new AudioController((Activity) context);
    }

    private void readIntentUrl() {
        // url is null when the extra is missing.
        url = getIntent().getStringExtra("param_url");
    }

    private void initViews() {
        initWebView();
    }

    /**
     * Starting the screen through this method puts the URL under the key that readIntentUrl reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PersonalFeedWebView.class);
        intent.putExtra("param_url", url);
        ActivityNavigator.instance.startActivity(context, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code openFileChooser passes to ImageIntents.startChooser.
        if (requestCode == 100) {
            // Nothing is pending, for example when a permission denial has already answered the
            // callback.
            if (uploadCallback == null && filePathCallback == null) return;
            Uri uri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                uri = data.getData();
            }
            // The array callback takes precedence. The single-URI callback gets only the plain
            // data URI, or null when the pick was cancelled or returned no data.
            if (filePathCallback != null) {
                handleFileResult(requestCode, resultCode, data);
            } else if (uploadCallback != null) {
                uploadCallback.onReceiveValue(uri);
                uploadCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 100) return;
        if (filePathCallback == null) return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); ++i) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reloads the URL from the intent, not the page currently shown.
        if (id == R.id.activity_common_webview_rebuild) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        readIntentUrl();
        initViews();
        loadContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // The client is detached and loading stopped before the view is removed from its
                // parent and destroyed. Any exception skips the remaining steps, including the
                // clear of a pending pay check.
                webView.setWebViewClient(null);
                webView.stopLoading();
                ((ViewGroup) webView.getParent()).removeView(webView);
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
            SessionManager.getInstance().clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded only once loadContent has created the helper.
        if (lifecycleHelper != null) {
            lifecycleHelper.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.resume();
        }
    }

    public void onRetry() {
        // Skipped once the activity is finishing.
        if (!isFinishing()) {
            webView.reload();
        }
    }

    public class FeedChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            PersonalFeedWebView.this.filePathCallback = filePathCallback;
            PersonalFeedWebView.openFileChooser(PersonalFeedWebView.this, fileChooserParams);
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The loop returns at the first audio capture entry, so the final deny runs only when
            // none is listed. A request for video alone is refused without any prompt.
            String[] resources = request.getResources();
            for (String s : resources) {
                // Only audio capture triggers a runtime permission request. Once it is granted,
                // only audio capture is granted to the page.
                if (s.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    PermissionUtils.requestAudioPermission(PersonalFeedWebView.this, new PermissionCallback() {
                        @Override
                        public void onDenied() {
                            super.onDenied();
                            ToastUtils.showToast(R.string.permission_needed_audio);
                            request.deny();
                        }

                        @Override
                        public void onGranted() {
                            super.onGranted();
                            request.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE});
                        }
                    });
                    return;
                }
            }
            request.deny();
        }
    }

    /**
     * Static so that any activity can call it. The callback is cleared on denial or release only
     * when the activity is this class.
     */
    public static void openFileChooser(final Activity activity, final WebChromeClient.FileChooserParams params) {
        PermissionUtils.requestStoragePermission(activity, new PermissionCallback() {
            @Override
            public void onDenied() {
                super.onDenied();
                ToastUtils.showToast(R.string.permission_needed);
                if (activity instanceof PersonalFeedWebView) {
                    PersonalFeedWebView feed = (PersonalFeedWebView) activity;
                    if (feed.filePathCallback != null) {
                        feed.filePathCallback.onReceiveValue(null);
                        feed.filePathCallback = null;
                    }
                }
            }

            @Override
            public void release() {
                // The settings page was opened instead: answer the page's file input with nothing.
                if (activity instanceof PersonalFeedWebView) {
                    PersonalFeedWebView feed = (PersonalFeedWebView) activity;
                    if (feed.filePathCallback != null) {
                        feed.filePathCallback.onReceiveValue(null);
                        feed.filePathCallback = null;
                    }
                }
            }

            @Override
            public void onGranted() {
                // Below Lollipop nothing is launched.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Arrays.toString(params.getAcceptTypes()).contains("image/*")) {
                        // Request code 100 is the value that onActivityResult and handleFileResult
                        // match.
                        ImageIntents.startChooser(activity, "image/*", 100);
                    } else {
                        ImageIntents.startChooser(activity, "*/*", 100);
                    }
                }
            }
        });
    }
}
