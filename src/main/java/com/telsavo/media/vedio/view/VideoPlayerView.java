/*
 * Hosts one inline video in a rounded card sized to the screen width minus 30dp at a 16:9 ratio.
 * setVideoParams inspects the URL and adds, as a full-size child, either a VideoPlayerTextureView
 * for a direct media file or a VideoPlayerWebView for anything else. The shared coverView covers a
 * web player until its page finishes, while the texture player gets a thumbnail frame decoded off
 * the main thread for its own cover controller.
 */
package com.telsavo.media.vedio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telsavo.media.R$drawable;
import com.telsavo.media.vedio.bean.VideoParams;

import lib.media.common.widget.outline.RoundOutlineProvider;
import g.t.j.util.MediaUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class VideoPlayerView extends FrameLayout {
    public VideoPlayerTextureView textureView;
    public VideoPlayerWebView webView;
    public View coverView;

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        // Sizing waits for the first global layout, when the parent has set the layout params;
        // e.g. a 1080 px screen at density 3 gives width 1080 - 90 = 990 and height 990 * 9 / 16,
        // about 556. The listener removes itself so this runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = getLayoutParams();
                params.width = MediaUtils.getScreenWidth(getContext()) - MediaUtils.dpToPxInt(getContext(), 30);
                params.height = ((MediaUtils.getScreenWidth(getContext()) - MediaUtils.dpToPx(getContext(), 30.0F)) * 9) / 16;
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Corners are rounded with an 8dp outline only on API 21 and up, where outline providers
        // exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setOutlineProvider(new RoundOutlineProvider(MediaUtils.dpToPx(getContext(), 8.0F)));
        }
        // The cover is built here but not attached until showCover adds it.
        coverView = new View(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(layoutParams);
        coverView.setBackgroundResource(R$drawable.j);
    }

    public final void showCover() {
        if (coverView == null) {
            return;
        }
        // Detaching first keeps addView from failing on a child that still has a parent, and
        // re-adding places the cover last, above the player.
        removeCoverView();
        addView(coverView);
    }

    public final void removeCoverView(){
        if (coverView != null && coverView.getParent() != null){
            removeView(coverView);
        }
    }

    public void setVideoParams(VideoParams params) {
        if (params == null || TextUtils.isEmpty(params.getUrl())) {
            return;
        }

        if (params.getUrl().contains("?")) {
            String[] arr = params.getUrl().split("\\?");
            if (arr != null && arr.length > 0) {
                String result = arr[0];
                result = result.toLowerCase();
                if (result.endsWith(".mp4") || result.endsWith(".wmv") || result.endsWith(".mov") || result.endsWith(".avi") || result.endsWith(".mpeg")) {
                    setupTextureView(params);
                    removeCoverView();
                } else {
                    setupWebView(params);
                }
            } else {
                // Reached only when split yields no elements, as for a URL made only of '?'
                // characters.
                setupWebView(params);
            }
        } else {
            setupWebView(params);
        }

    }

    public final void setupTextureView(VideoParams params) {
        textureView = new VideoPlayerTextureView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textureView.setLayoutParams(layoutParams);
        textureView.setPlayerWorking(false);
        textureView.setScreenOrientation(0);
        textureView.setUp(params.getUrl(), params.getTitle());
        textureView.setParamsTag(params);

        // The frame is decoded on the io scheduler and delivered on the main thread, where views
        // may be changed; a height of 0.56 times the width approximates 16:9, e.g. 990 wide gives
        // 554.
        if (textureView.getCoverController() != null) {
            Single.create(new SingleOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(SingleEmitter<Bitmap> emitter) throws Throwable {
                    int width = MediaUtils.getScreenWidth(getContext()) - MediaUtils.dpToPxInt(getContext(), 30);
                    Bitmap thumb = MediaUtils.getVideoFrame(params.getUrl(),width,(int)(width * 0.56));
                    // A null frame leaves the Single without a signal, so the consumer never runs
                    // and the cover stays as it was.
                    if (thumb != null) {
                        emitter.onSuccess(thumb);
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap thumb) throws Throwable {
                            if (textureView.getCoverController().getVideoCover() != null) {
                                if (thumb != null) {
                                    textureView.getCoverController().getVideoCover().setImageBitmap(thumb);
                                }
                            }

                        }
                    });
        }
        addView(textureView);
    }

    public final void setupWebView(VideoParams params) {
        webView = new VideoPlayerWebView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        JSHookAop.loadUrl(webView, params.getUrl());
        webView.loadUrl(params.getUrl());
        // Attaching the listener after loadUrl still works because WebView reports page completion
        // later on the main thread; once the page finishes, the cover is lifted.
        webView.setWebViewListener(new VideoPlayerWebView.WebViewListener() {
            @Override
            public void onProgressChanged2(WebView view, int newProgress) {

            }

            @Override
            public void onPageFinished2(WebView view, String url) {
                removeCoverView();
            }
        });
        // The web view is added before the cover so the cover is drawn above it while the page
        // loads.
        addView(webView);
        showCover();
    }

}
