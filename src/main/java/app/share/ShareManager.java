/*
 * Holds the share entry points plus the two ShareAction implementations that ShareDialog drives.
 * The static init registers the QQ and Weibo helpers and may override the default icon and share
 * url; the instance init only stores a context. share(...) resets quoteMode and opens the dialog
 * with a LinkShareAction carrying texts and urls, while ImageShareAction carries a Bitmap that it
 * writes to a file before handing a path to a platform helper. Most share methods first check the
 * network and show R.string.a when it is offline, then report to the listener through a
 * per-platform callback.
 */
package app.share;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.telsavo.share.R;

import app.share.listener.ShareActionListener;
import app.util5.ClipboardHelper;
import app.util5.ImageUtils;
import app.util5.NetworkUtils;
import app.share.qq.QqShareUtils;
import app.share.weibo.WeiboShareHelper;
import wechat.share.WeChatShare;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import analytics.events.UrlConfig;

import java.io.File;

/**
 * <p>分享管理器</p>
 */
public
class ShareManager {

  /**
   * Static and shared by all actions; LinkShareAction reads it at click time, so setting it after
   * share() has opened the dialog still affects that share.
   */
  public static boolean quoteMode = false;

  // 使用 icon 进行分享的图片的资源 id
  public static int    iconResId = R.drawable.a;
  /**
   * Replaced by the static init when a non-empty url is given; share(Activity) passes it as the
   * thumb url.
   */
  public static String shareUrl  = "https://static.novelapp.example/v2014/images/wcico.png";

  public
  ShareManager() {
  }

  /**
   * Eager singleton, though the public constructor still permits other instances with their own
   * context.
   */
  private static final ShareManager INSTANCE = new ShareManager();

  // Set by init(Context); the platforms themselves are set up by the static init at start.
  private Context context;

  public static
  ShareManager getInstance() {
    return INSTANCE;
  }

  public
  Context getContext() {
    return context;
  }

  public
  void init(Context context) {
    this.context = context;
  }

  /**
   * <p>分享应用：应用名和应用信息页链接</p>
   */
  public
  void share(Activity activity) {
    String name = activity.getString(R.string.app_name);
    // The app name serves as both title and description, shareUrl becomes the thumb url and
    // ABOUT_URL the link; savePhoto is false and there is no listener.
    share(activity, "YOUR_WECHAT_APP_ID", false, name, name, shareUrl, UrlConfig.ABOUT_URL, null);
  }

  public static
  void release() {
    WeiboShareHelper.reset();
    WeChatShare.clearPending();
    QqShareUtils.release();
  }

  /**
   * <p>初始化各分享平台</p>
   */
  public static
  void init(Context context,
            String appId,
            String qqAppId,
            String weiboKey,
            String weiboRedirectUri,
            String weiboScope,
            int iconRes,
            String url) {
    // One try block covers all steps, so if QQ init throws, Weibo registration and both overrides
    // are skipped and the error is only printed.
    try {
      QqShareUtils.init(context, qqAppId);
      WeiboShareHelper.register(context, weiboKey, weiboRedirectUri, weiboScope);
      // -1 keeps the current icon; a null or empty url keeps the current url.
      if (iconRes != -1) {
        ShareManager.iconResId = iconRes;
      }
      if (!TextUtils.isEmpty(url)) {
        ShareManager.shareUrl = url;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * <p>startActivity</p>
   */
  public static
  void startActivity(Context context, Intent intent) {
    if (context == null || intent == null) {
      return;
    }
    // An Activity can start the intent within its own task; an Application, or any other context
    // resolved to its application context, needs FLAG_ACTIVITY_NEW_TASK.
    if (context instanceof Activity) {
      context.startActivity(intent);
    } else if (context instanceof Application) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      Context application = context.getApplicationContext();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      application.startActivity(intent);
    }
  }

  /**
   * <p>分享链接</p>
   */
  public
  void share(Activity activity,
             String imageUrl,
             boolean savePhoto,
             String title,
             String desc,
             String sourceUrl,
             String jumpUrl,
             ShareActionListener listener) {
    // Reset before the dialog opens, so each link share starts without the quoted wording.
    quoteMode = false;
    // savePhoto becomes the dialog's full flag; the dialog returned, which may be null, is
    // discarded.
    ShareDialog.create(activity, savePhoto,
        new LinkShareAction(
            activity, imageUrl, title, desc, sourceUrl, jumpUrl, listener));
  }

  public
  static class ImageShareAction implements ShareAction {

    /**
     * The bitmap is recycled by saveToGallery, by shareToQzone, and by the fallback branches that
     * check isRecycled first, so one instance is good for a single such use.
     */
    public final Activity            activity;
    public final String              appId;
    public final Bitmap              bitmap;
    public final ShareActionListener listener;

    public
    ImageShareAction(Activity activity,
                     String appId,
                     Bitmap bitmap,
                     ShareActionListener listener) {
      this.activity = activity;
      this.appId = appId;
      this.bitmap = bitmap;
      this.listener = listener;
    }

    @Override
    public
    void onShow() {
    }

    @Override
    public
    void save() {
      // Below Android Q, saving needs a non-null listener that accepts type 6; from Q on it always
      // saves.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        if (listener != null && listener.canHandleType(6)) {
          saveToGallery();
        }
      } else {
        saveToGallery();
      }
    }

    public final
    boolean checkQqInstalled() {
      // Returns true when the client is missing, so callers stop on true after the toast.
      if (!QqShareUtils.isQqOrTimInstalled(activity)) {
        Toast.makeText(activity, "您还未安装QQ客户端", Toast.LENGTH_SHORT).show();
        return true;
      }
      return false;
    }

    @Override
    public
    void shareToQzone() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }

      if (checkQqInstalled()) {
        // qq 未安装
        return;
      }

      // From Nougat on, the bitmap is written to share data and recycled even if writing failed.
      // Older versions need canHandleType(4) and a live bitmap, use a cache file and then call
      // onShareError.
      if (ImageUtils.isNougatOrAbove()) {
        File file = ImageUtils.saveBitmapToShareData(activity.getApplicationContext(), bitmap, "novelapp_Qzone.jpg");
        if (file != null) {
          QqShareUtils.shareImageToQq(activity, file.getAbsolutePath(), false);
        }
        bitmap.recycle();
      } else {
        if (!listener.canHandleType(4) || bitmap.isRecycled()) {
          return;
        }
        QqShareUtils.shareImageToQq(activity,
            ImageUtils.saveBitmapToCache(bitmap, "novelapp_Qzone.jpg"), false);
        bitmap.recycle();
        listener.onShareError();
      }
    }

    @Override
    public
    void shareToWechat() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }

      if (WeChatShare.isWeChatMissing(activity, appId)) {
        return;
      }

      // This branch passes a uri string for the "com.tencent.mm" package, recycles nothing and
      // calls no listener method.
      if (WeChatShare.canShareByFileProvider(activity, appId)) {
        File file = ImageUtils.saveBitmapToShareData(activity.getApplicationContext(),
            bitmap, "novelapp_wechat.jpg");
        String path = ImageUtils.getFileUri(activity.getApplicationContext(), file, "com.tencent.mm");
        WeChatShare.shareBitmap(activity, appId, bitmap, path, null, false);
      } else {
        // The fallback needs canHandleType(1), shares a cache file and then calls onShareFinish.
        if (!listener.canHandleType(1) || bitmap.isRecycled()) {
          return;
        }
        WeChatShare.shareBitmap(activity, appId, bitmap, ImageUtils.saveBitmapToCache(bitmap, "novelapp_wechat.jpg"), null, false);
        listener.onShareFinish();
      }
    }

    @Override
    public
    void shareToWechatMoment() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }

      if (WeChatShare.isWeChatMissing(activity, appId)) {
        return;
      }

      if (WeChatShare.canShareByFileProvider(activity, appId)) {
        File file = ImageUtils.saveBitmapToShareData(activity.getApplicationContext(),
            bitmap, "novelapp_wechat_moment.jpg");
        String path = ImageUtils.getFileUri(activity.getApplicationContext(), file, "com.tencent.mm");
        // Apart from the file name and the type checked, the final true is what differs from
        // shareToWechat, which passes false.
        WeChatShare.shareBitmap(activity, appId, bitmap, path, null, true);
      } else {
        // The fallback needs canHandleType(2) and reports through onDialogShown.
        if (!listener.canHandleType(2) || bitmap.isRecycled()) {
          return;
        }
        WeChatShare.shareBitmap(activity, appId, bitmap,
            ImageUtils.saveBitmapToCache(bitmap, "novelapp_wechat_moment.jpg"), null, true);
        listener.onDialogShown();
      }
    }

    @Override
    public
    void shareToQq() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }

      if (checkQqInstalled()) {
        // qq 未安装
        return;
      }

      // A bounded copy made with limit 4915 is shared instead of the original; a null copy aborts
      // silently.
      Bitmap copy = ImageUtils.compressToMaxSize(bitmap, 4915);
      if (copy == null) {
        return;
      }
      if (ImageUtils.isNougatOrAbove()) {
        File temp = ImageUtils.saveBitmapToShareData(activity.getApplicationContext(), copy, "novelapp_qq.jpg");
        if (temp == null) {
          return;
        }

        // 5242880 is 5 × 1024 × 1024 bytes; files at or above it are recompressed in the
        // background, smaller ones are shared at once.
        if (temp.length() >= 5242880L) {
          Toast.makeText(activity, "压缩图片中，请稍候", Toast.LENGTH_SHORT).show();
          // Compression runs on the io scheduler and the result arrives on the main thread, where
          // the toast and the share call happen; the subscription is not kept.
          Single
            .create(new SingleOnSubscribe<Pair<Bitmap, File>>() {

              @Override
              public
              void subscribe(SingleEmitter<Pair<Bitmap, File>> emitter) {
                Bitmap valid = copy;
                File validFile = temp;
                boolean success;
                // The first check always fails because temp is already too large, so the limit
                // drops before each retry: 4915 → 3901 → 2887 → 1873 → 859 → 347, then −165 ends
                // the loop as a failure, giving at most five recompressions.
                int len = 4915;
                while (true) {
                  if (validFile != null && validFile.length() < 5242880L) {
                    success = true;
                    break;
                  }
                  // 文件仍不小于 5MB 时，逐步降低尺寸后重新压缩
                  if (len <= 1024) {
                    len -= 512;
                  } else {
                    len -= 1014;
                  }
                  if (len <= 0) {
                    success = false;
                    break;
                  }
                  // Each retry compresses the original bitmap again with the smaller limit, not
                  // the previous attempt.
                  valid = ImageUtils.compressToMaxSize(bitmap, len);
                  validFile = ImageUtils.saveBitmapToShareData(activity.getApplicationContext(), valid, "novelapp_qq.jpg");
                }
                if (!success) {
                  if (valid != null) {
                    valid.recycle();
                  }
                }
                // RxJava 3 Single cannot emit null, so failure is signalled by a pair of nulls,
                // and the last attempt is recycled first.
                emitter.onSuccess(success ? new Pair<>(valid, validFile) : new Pair<Bitmap, File>(null, null));
              }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Pair<Bitmap, File>>() {
              @Override
              public
              void accept(Pair<Bitmap, File> value) {
                // On success the compressed bitmap is recycled only after the share call has been
                // handed the file path.
                if (value.first != null) {
                  QqShareUtils.shareImageToQq(activity, value.second.getAbsolutePath(), true);
                  value.first.recycle();
                } else {
                  Toast.makeText(activity, "分享图片错误，请选择其他图片分享", Toast.LENGTH_SHORT).show();
                }
              }
            });
        } else {
          QqShareUtils.shareImageToQq(activity, temp.getAbsolutePath(), true);
          copy.recycle();
        }
      } else {
        // Before Nougat this needs canHandleType(3) and an unrecycled original, shares a cache
        // file of the copy and calls onShareSuccess.
        if (!listener.canHandleType(3) || bitmap.isRecycled()) {
          return;
        }
        QqShareUtils.shareImageToQq(activity,
            ImageUtils.saveBitmapToCache(copy, "novelapp_qq.jpg"), true);
        copy.recycle();
        listener.onShareSuccess();
      }
    }

    @Override
    public
    void shareToWeibo() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }

      // No client-installed check here; the bitmap is not recycled, and onShareCancel follows the
      // handoff.
      if (bitmap == null || bitmap.isRecycled()) {
        return;
      }
      WeiboShareHelper.shareImage(activity, bitmap);
      if (listener != null) {
        listener.onShareCancel();
      }
    }

    @Override
    public
    void onResult(ShareChannel channel) {
      // Forwards the chosen channel to onShowDialog.
      if (listener != null) {
        listener.onShowDialog(channel);
      }
    }

    @Override
    public
    void shareByIntent() {

    }

    @Override
    public
    void onDismiss() {
      if (listener != null) {
        listener.onDismiss();
      }
    }

    public final
    void saveToGallery() {
      boolean ok;
      // Below Android Q the image goes to the camera directory, otherwise to the gallery.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
        ok = ImageUtils.saveImageToCameraDir(activity, bitmap, null);
      } else {
        ok = ImageUtils.saveImageToGallery(activity, bitmap, null);
      }
      // Recycled whatever the outcome; the toast shows only on success, and the listener gets type
      // 7 with 1001 for success or 1003 for failure.
      bitmap.recycle();
      if (ok) {
        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
      }
      this.listener.onShareResult(7, ok ? 1001 : 1003);
    }

    @Override
    public
    void copyLink(final Context context) {
    }
  }

  /**
   * <p>分享链接</p>
   */
  public
  static class LinkShareAction implements ShareAction {

    public final Activity            activity;
    public final String              description;
    public final String              imageUrl;
    public final String              title;
    /**
     * <p>分享链接</p>
     */
    public final String              linkUrl;
    /**
     * Every callback below checks it for null, so a link share works without a listener.
     */
    public final ShareActionListener listener;

    /**
     * <p>小图</p>
     */
    public final String              thumbUrl;

    /**
     * ShareManager.share passes its sourceUrl as thumbUrl and its jumpUrl as linkUrl.
     */
    public
    LinkShareAction(Activity activity,
                    String imageUrl,
                    String title,
                    String description,
                    String thumbUrl,
                    String linkUrl,
                    ShareActionListener listener) {
      this.activity = activity;
      this.imageUrl = imageUrl;
      this.title = title;
      this.description = description;
      this.thumbUrl = thumbUrl;
      this.linkUrl = linkUrl;
      this.listener = listener;
    }

    @Override
    public
    void onShow() {
      // Unlike ImageShareAction, showing reports onShareStart.
      if (listener != null) {
        listener.onShareStart();
      }
    }

    @Override
    public
    void shareToWechat() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }
      // There is no client check, and onShareFinish runs once the helper returns.
      WeChatShare.shareUrlToSession(activity, imageUrl, title, description, thumbUrl, linkUrl);
      if (listener != null) {
        listener.onShareFinish();
      }
    }

    @Override
    public
    void shareToWechatMoment() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }
      // In quote mode the description is prefixed with the title: title "A" and description "B"
      // give "A：B".
      if (quoteMode) {
        WeChatShare.shareUrlToTimeline(activity, imageUrl, title, title + "：" + description, thumbUrl, linkUrl);
      } else {
        WeChatShare.shareUrlToTimeline(activity, imageUrl, title, description, thumbUrl, linkUrl);
      }
      if (listener != null) {
        listener.onDialogShown();
      }
    }

    @Override
    public
    void shareToQq() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }
      // Reports onShareSuccess after handing off to QQ.
      QqShareUtils.shareToQq(activity, title, description, thumbUrl, linkUrl);
      if (listener != null) {
        listener.onShareSuccess();
      }
    }

    @Override
    public
    void shareToWeibo() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }
      // In quote mode the title gets a fixed prefix and the description is empty.
      if (quoteMode) {
        WeiboShareHelper.shareWebpage(
            activity, "我在书海阅读看了一本好书" + title, "", thumbUrl, linkUrl);
      } else {
        WeiboShareHelper.shareWebpage(activity, title, description, thumbUrl, linkUrl);
      }
      if (listener != null) {
        listener.onShareCancel();
      }
    }

    @Override
    public
    void shareToQzone() {
      if (!NetworkUtils.isNetworkConnected(activity)) {
        Toast.makeText(activity, R.string.a, Toast.LENGTH_SHORT).show();
        return;
      }
      // Reports onShareError after the QZone handoff.
      QqShareUtils.shareToQzone(activity, title, description, thumbUrl, linkUrl);
      if (listener != null) {
        listener.onShareError();
      }
    }

    @Override
    public
    void onDismiss() {
      if (listener != null) {
        listener.onDismiss();
      }
    }

    @Override
    public
    void save() {

    }

    @Override
    public
    void onResult(ShareChannel channel) {
      if (listener != null) {
        listener.onShowDialog(channel);
      }
    }

    @Override
    public
    void shareByIntent() {
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      // Title and link are joined with no separator, so "Book" and "L" give "BookL"; the intent is
      // started with no chooser.
      intent.putExtra(Intent.EXTRA_TEXT, title + linkUrl);
      intent.setType("text/plain");
      activity.startActivity(intent);
    }

    @Override
    public
    void copyLink(final Context context) {
      // The text is copied under the label "share_url", and the listener gets type 9 with 1001
      // only when the clipboard change callback fires.
      ClipboardHelper.getInstance(context).copyText("share_url", linkUrl, new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public
        void onPrimaryClipChanged() {
          if (listener != null) {
            listener.onShareResult(9, 1001);
          }
        }
      });
      // onLoadingStart runs right after copyText returns, whether or not the clip callback has
      // fired.
      if (listener != null) {
        listener.onLoadingStart();
      }
    }
  }
}
