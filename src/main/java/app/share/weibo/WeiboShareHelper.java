/*
 * Sends text, image and web page messages to the Weibo SDK and relays its reply as a
 * ShareResultEvent. Static fields hold the SDK handle and one pending share: shareWebpage stores
 * the title, description and link, and the Glide callback reads them back to call share, which
 * builds a multi-part message for sendMessage. sendMessage registers a default app if no handle
 * exists. handleResponse gives a result intent to the SDK, whose callback posts the event that
 * ShareEventSubscriber turns into onShareResult. reset clears all shared state.
 */
package app.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.telsavo.share.R;

import app.share.ShareManager;
import app.modules.share.event.ShareResultEvent;
import app.util5.LoadingDialogHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;

public class WeiboShareHelper {
    /**
     * Null until register, registerDefaultApp or sendMessage sets it, and again after reset;
     * handleResponse returns false while it is null.
     */
    public static IWBAPI api;
    /**
     * Holds the image for the pending shareWebpage call; reset recycles it.
     */
    public static Bitmap bitmap;
    public static String title;
    public static String description;
    public static String actionUrl;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    public static Bitmap setBitmap(Bitmap bm) {
        bitmap = bm;
        return bm;
    }

    public static String getTitle() {
        return title;
    }

    public static String getDescription() {
        return description;
    }

    public static String getActionUrl() {
        return actionUrl;
    }

    public static void share(Activity activity, String title2, String description2, Bitmap bitmap2, String actionUrl2) {
        shareWithContent(activity, title2, description2, bitmap2, actionUrl2);
    }

    // Scales the bitmap down so that it stays within 2 MB.
    public static Bitmap compressBitmap(Bitmap bitmap2) {
        // 2097152 bytes is 2 MB. Dividing each side by the square root of the size ratio divides
        // the byte count by the ratio itself. For example, a 4000x2000 bitmap at 4 bytes per pixel
        // is 32,000,000 bytes, a ratio of 15.2587890625 and a scale of 3.90625, giving 1024x512,
        // exactly 2,097,152 bytes. Truncation to int can only shrink the result further.
        if (bitmap2.getByteCount() > 2097152) {
            double scale = Math.sqrt(((double) bitmap2.getByteCount()) / 2097152.0d);
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) (((double) bitmap2.getWidth()) / scale), (int) (((double) bitmap2.getHeight()) / scale), true);
        }
        return bitmap2;
    }

    /**
     * Sends the text, image and page parts together. The bitmap goes in uncompressed, unlike in
     * shareImage, and description2 must be non-null because both the text and page builders call
     * length on it.
     */
    public static void shareWithContent(Activity activity, String title2, String description2, Bitmap bitmap2, String actionUrl2) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = createTextObject(title2, description2);
        weiboMultiMessage.imageObject = createImageObject(bitmap2);
        weiboMultiMessage.mediaObject = createWebpageObject(description2, bitmap2, actionUrl2);
        sendMessage(activity, weiboMultiMessage);
    }

    /**
     * Clears every static field. The stored bitmap is recycled unless it was already recycled, so
     * it must not be drawn or shared afterwards, and the next sendMessage registers the default
     * app again.
     */
    public static void reset() {
        api = null;
        description = null;
        title = null;
        actionUrl = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public static ImageObject createImageObject(Bitmap bitmap2) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bitmap2);
        return imageObject;
    }

    public static TextObject createTextObject(String title2, String content2) {
        TextObject textObject = new TextObject();
        // Content over 100 characters keeps its first 100 plus an ellipsis, so at most 103
        // characters follow the title, which is joined with no separator.
        if (content2.length() > 100) {
            content2 = content2.substring(0, 100) + "...";
        }
        textObject.text = title2 + content2;
        return textObject;
    }

    public static WebpageObject createWebpageObject(String content2, Bitmap bitmap2, String link) {
        WebpageObject webpageObject = new WebpageObject();
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = "";
        // The page description is cut to 100 characters with no ellipsis, unlike the text part.
        webpageObject.description = content2.length() > 100 ? content2.substring(0, 100) : content2;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            // The thumbnail is JPEG at quality 85. If compression throws an Exception, thumbData
            // stays unset and the page is still built. An Error is rethrown after the stream is
            // closed.
            bitmap2.compress(Bitmap.CompressFormat.JPEG, 85, os);
            webpageObject.thumbData = os.toByteArray();
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            throw th;
        }
        webpageObject.actionUrl = link;
        webpageObject.defaultText = "示例阅读";
        return webpageObject;
    }

    /**
     * Returns true only when the intent was handed to the SDK, not when the share succeeded; the
     * outcome arrives later as an event.
     */
    public static boolean handleResponse(@Nullable Intent data) {
        if (api == null || data == null) {
            return false;
        }
        Bundle bundle = data.getExtras();
        // Only intents carrying the Weibo response error-code extra are passed on.
        if (bundle == null || !bundle.containsKey("_weibo_resp_errcode")) {
            return false;
        }
        try {
            api.doResultIntent(data, new WbShareCallback() {

                @Override
                public void onComplete() {
                    // Each outcome posts request code 5: 1001 on completion, 1003 on error and
                    // 1002 on cancel. ShareEventSubscriber receives it on the main thread.
                    EventBus.getDefault().post(new ShareResultEvent(5, 1001));
                }

                @Override
                public void onError(UiError uiError) {
                    EventBus.getDefault().post(new ShareResultEvent(5, 1003));
                }

                @Override
                public void onCancel() {
                    EventBus.getDefault().post(new ShareResultEvent(5, 1002));
                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void register(Context context, String appKey, String redirectUrl, String scope) {
        AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
        // Unlike registerDefaultApp, the SDK handle is created from the application context, while
        // registration uses the given context.
        api = WBAPIFactory.createWBAPI(context.getApplicationContext());
        api.registerApp(context, authInfo);
    }

    public static void registerDefaultApp(Activity activity) {
        // sendMessage calls this when no handle exists; the key, redirect URL and scope list are
        // fixed here.
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, authInfo);
    }

    public static void shareImage(Activity activity, Bitmap bitmap2) {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        // Only this path compresses the bitmap, keeping image-only shares within the 2 MB bound of
        // compressBitmap.
        weiboMultiMessage.imageObject = createImageObject(compressBitmap(bitmap2));
        sendMessage(activity, weiboMultiMessage);
    }

    public static void sendMessage(Activity activity, WeiboMultiMessage weiboMultiMessage) {
        if (api == null) {
            registerDefaultApp(activity);
        }
        // When the Weibo app is missing, a short toast is shown and the message is dropped.
        if (!api.isWBAppInstalled()) {
            Toast.makeText(activity, activity.getString(R.string.weibo_not_installed), Toast.LENGTH_SHORT).show();
            return;
        }
        api.shareMessage(activity, weiboMultiMessage, true);
    }

    public static void shareWebpage(final Activity activity, String title2, String description2, String imageUrl, String actionUrl2) {
        // These statics carry the share across the asynchronous image load. A second call before
        // the load ends replaces them, so only one pending share is kept.
        title = title2;
        description = description2;
        actionUrl = actionUrl2;
        // The image is loaded at 200x200, with the app icon as placeholder and error image.
        // onLoadStarted shows a progress dialog, which the ready and failed callbacks both dismiss
        // before sharing, with the decoded icon used whenever no loaded bitmap is available.
        Glide.with(activity.getApplicationContext())
                .asBitmap()
                .load(imageUrl)
                .override(200, 200)
                .error(ShareManager.iconResId)
                .placeholder(ShareManager.iconResId)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        LoadingDialogHelper.getInstance().dismiss();
                        if (resource == null) {
                            WeiboShareHelper.setBitmap(BitmapFactory.decodeResource(activity.getResources(), ShareManager.iconResId));
                        } else {
                            WeiboShareHelper.setBitmap(resource);
                        }
                        WeiboShareHelper.share(activity, WeiboShareHelper.getTitle(), WeiboShareHelper.getDescription(), WeiboShareHelper.getBitmap(), WeiboShareHelper.getActionUrl());
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        LoadingDialogHelper.getInstance().showDialogWithText(activity, "正在加载图片！");
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        LoadingDialogHelper.getInstance().dismiss();
                        // A failed load still shares, using the app icon instead of the requested
                        // image.
                        WeiboShareHelper.setBitmap(BitmapFactory.decodeResource(activity.getResources(), ShareManager.iconResId));
                        WeiboShareHelper.share(activity, WeiboShareHelper.getTitle(), WeiboShareHelper.getDescription(), WeiboShareHelper.getBitmap(), WeiboShareHelper.getActionUrl());
                    }
                });
    }
}
