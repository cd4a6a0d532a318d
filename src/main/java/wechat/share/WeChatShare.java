/*
 * Shares web pages and images to WeChat through the OpenSDK. A URL share checks that the client is
 * installed and stores the title, description and URL in static fields. It then loads the icon at
 * 200x200 with Glide into a WeChatShareTarget, whose callbacks read those fields back and send a
 * webpage message to the chat session (scene 0) or the timeline (scene 1). The pending fields are
 * shared across the process, so a second share started before the first icon arrives replaces the
 * values the first target sends. Image shares skip Glide and send the picture directly. Every API
 * handle comes from createApi.
 */
package wechat.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telsavo.share.R;

import app.share.ShareManager;
import app.util5.ImageUtils;
import app.util5.LoadingDialogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeChatShare {
    /**
     * These three fields are set by the shareUrl methods and read only when a WeChatShareTarget
     * callback fires; clearPending resets all three to null.
     */
    public static String pendingTitle;
    public static String pendingDescription;
    public static String pendingUrl;

    public static String getPendingTitle() {
        return pendingTitle;
    }

    public static String getPendingDescription() {
        return pendingDescription;
    }

    public static String getPendingUrl() {
        return pendingUrl;
    }

    public static boolean canShareByFileProvider(Activity activity, String appId) {
        return isFileProviderSupported(activity, appId) && ImageUtils.isNougatOrAbove();
    }

    public static boolean isFileProviderSupported(Activity activity, String appId) {
        IWXAPI api = createApi(activity, appId);
        // Compares the installed client's supported API level against a fixed threshold; a null
        // handle counts as unsupported.
        return api != null && api.getWXAppSupportAPI() >= 654314752;
    }

    public static void shareToTimeline(IWXAPI api, String title, String description, Bitmap bitmap, String webpageUrl) {
        sendWebpageToTimeline(api, title, description, bitmap, webpageUrl);
    }

    public static void shareToSession(IWXAPI api, String title, String description, Bitmap bitmap, String webpageUrl) {
        sendWebpageToSession(api, title, description, bitmap, webpageUrl);
    }

    public static void shareUrlToSession(Activity activity, String appId, String title, String description, String iconUrl, String webpageUrl) {
        if (isWeChatMissing(activity, appId)) {
            return;
        }
        // The fields must be stored before Glide starts, because the target reads them back once
        // the icon finishes loading or fails.
        pendingTitle = title;
        pendingDescription = description;
        pendingUrl = webpageUrl;
        // Loads through the application context, so the request follows the application lifecycle
        // rather than the activity's. The ShareManager icon serves as both placeholder and error
        // image.
        Glide.with(activity.getApplicationContext()).asBitmap().load(iconUrl)
                .override(200, 200)
                .error(ShareManager.iconResId)
                .placeholder(ShareManager.iconResId)
                .into(new WeChatShareTarget(activity, appId, false));
    }

    public static boolean isWeChatMissing(Activity activity, String appId) {
        // toastWeChatMissing shows the "not installed" toast as a side effect whenever it returns
        // true.
        if (toastWeChatMissing(activity, createApi(activity, appId))) {
            return true;
        }
        return false;
    }

    public static void sendWebpageToTimeline(IWXAPI api, String title, String description, Bitmap bitmap, String webpageUrl) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        // A description longer than 100 characters is cut to its first 100; null or empty becomes
        // "". A 250-character description sends characters 0–99.
        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 100) {
                description = description.substring(0, 100);
            }
            message.description = description;
        } else {
            message.description = "";
        }
        // In quote mode the title is replaced by the already truncated description.
        if (ShareManager.quoteMode) {
            message.title = message.description;
        } else {
            message.title = title;
        }
        message.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = 1;
        // With a null handle the message is built but never sent.
        if (api != null) {
            api.sendReq(req);
        }
    }

    /**
     * Same truncation rules as sendWebpageToTimeline, but the title is always the given one,
     * whatever quoteMode says.
     */
    public static void sendWebpageToSession(IWXAPI api, String title, String description, Bitmap bitmap, String webpageUrl) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        if (!TextUtils.isEmpty(description)) {
            if (description.length() > 100) {
                description = description.substring(0, 100);
            }
            message.description = description;
        } else {
            message.description = "";
        }
        message.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = 0;
        if (api != null) {
            api.sendReq(req);
        }
    }

    public static void sendImage(Activity activity, String appId, Bitmap bitmap, String imagePath, byte[] rawImageData, boolean toTimeline) {
        try {
            WXMediaMessage message = new WXMediaMessage();
            WXImageObject imageObject = new WXImageObject();
            // A non-empty imagePath takes precedence. rawImageData is used only when there is no
            // path and the bitmap is still usable; otherwise the image object carries no data.
            if (!TextUtils.isEmpty(imagePath)) {
                imageObject.imagePath = imagePath;
            } else if (bitmap != null && !bitmap.isRecycled()) {
                imageObject.imageData = rawImageData;
            }
            message.mediaObject = imageObject;
            ByteArrayOutputStream thumbStream = ImageUtils.compressForShare(bitmap);
            if (thumbStream != null) {
                message.thumbData = thumbStream.toByteArray();
                try {
                    thumbStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycles the caller's bitmap after the thumbnail is compressed, so the caller must
            // not draw it afterwards. A null bitmap throws here; the catch block prints it and no
            // request is sent.
            bitmap.recycle();
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            req.scene = toTimeline ? 1 : 0;
            // Unlike the URL paths, this builds a fresh handle without checking that the client is
            // installed.
            createApi(activity, appId).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class WeChatShareTarget extends CustomTarget<Bitmap> {
        /**
         * A weak reference keeps a slow icon load from holding the Activity in memory; when the
         * Activity is gone, the callbacks share nothing.
         */
        public Reference<Activity> activityRef;
        public String appId;
        public boolean toTimeline;

        public WeChatShareTarget(Activity activity, String appId, boolean toTimeline) {
            this.activityRef = new WeakReference<>(activity);
            this.appId = appId;
            this.toTimeline = toTimeline;
        }

        @Override // com.bumptech.glide.request.target.CustomTarget
        public void onStop() {
            dismissLoading();
        }

        public final void dismissLoading() {
            LoadingDialogHelper.getInstance().dismiss();
        }

        @Override // com.bumptech.glide.request.target.Target
        public void onLoadStarted(Drawable placeholder) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                LoadingDialogHelper.getInstance().showDialogWithText(activity, "正在加载图片！");
            }
        }

        @Override // com.bumptech.glide.request.target.Target
        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            dismissLoading();
            if (this.activityRef != null && this.activityRef.get() != null) {
                // A null or recycled bitmap is replaced with the bundled default thumbnail before
                // sending.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapFactory.decodeResource(this.activityRef.get().getResources(), R.drawable.share_default_thumb);
                }
                IWXAPI api = WeChatShare.createApi(activity, this.appId);
                if (this.toTimeline) {
                    WeChatShare.shareToTimeline(api, WeChatShare.getPendingTitle(), WeChatShare.getPendingDescription(), bitmap, WeChatShare.getPendingUrl());
                } else {
                    WeChatShare.shareToSession(api, WeChatShare.getPendingTitle(), WeChatShare.getPendingDescription(), bitmap, WeChatShare.getPendingUrl());
                }
            }
        }

        @Override // com.bumptech.glide.request.target.Target
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            Activity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            dismissLoading();
            if (this.activityRef == null || this.activityRef.get() == null) {
                return;
            }
            // A failed icon load still completes the share, using the default thumbnail.
            Bitmap fallbackBitmap = BitmapFactory.decodeResource(this.activityRef.get().getResources(), R.drawable.share_default_thumb);
            IWXAPI api = WeChatShare.createApi(activity, this.appId);
            if (this.toTimeline) {
                WeChatShare.shareToTimeline(api, WeChatShare.getPendingTitle(), WeChatShare.getPendingDescription(), fallbackBitmap, WeChatShare.getPendingUrl());
            } else {
                WeChatShare.shareToSession(api, WeChatShare.getPendingTitle(), WeChatShare.getPendingDescription(), fallbackBitmap, WeChatShare.getPendingUrl());
            }
        }

        @Override // com.bumptech.glide.request.target.Target
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    // 通过微信分享文章url
    public static void shareUrlToTimeline(Activity activity, String appId, String title, String description, String iconUrl,
                                         String webpageUrl) {
        if (isWeChatMissing(activity, appId)) {
            return;
        }
        pendingTitle = title;
        pendingDescription = description;
        pendingUrl = webpageUrl;
        Glide.with(activity.getApplicationContext()).asBitmap().load(iconUrl)
                .override(200, 200)
                .error(ShareManager.iconResId)
                .placeholder(ShareManager.iconResId)
                .into(new WeChatShareTarget(activity, appId, true));
    }

    // 通过微信分享bitmap
    public static void shareBitmap(Activity activity, String appId, Bitmap bitmap, String imagePath, byte[] rawImageData, boolean toTimeline) {
        // Logs and returns for a null or recycled bitmap without sending; there is no install
        // check on this path.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(WeChatShare.class.getSimpleName(), " shareWechat2Bitmap bitmap is null || isRecycled , please check");
        } else {
            sendImage(activity, appId, bitmap, imagePath, rawImageData, toTimeline);
        }
    }

    public static void clearPending() {
        pendingTitle = null;
        pendingDescription = null;
        pendingUrl = null;
    }

    public static IWXAPI createApi(Context context, String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, false);
        // Registers the app id on every call, because each share builds a new handle instead of
        // reusing one.
        api.registerApp(appId);
        return api;
    }

    public static boolean toastWeChatMissing(Activity activity, IWXAPI iwxapi) {
        // A null handle or a missing client both count as missing and show the toast.
        if (iwxapi == null || !iwxapi.isWXAppInstalled()) {
            Toast.makeText(activity, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }
}
