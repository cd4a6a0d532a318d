/*
 * Wraps Glide image requests behind one shared instance so callers can load URLs, files and
 * drawable resources into ImageViews or bitmap targets. Requests can add placeholders, rounded,
 * circular, bordered or blurred transforms, and fixed or screen-based sizes. Almost every loader
 * first passes its Context through isValidContext and silently skips the request when that returns
 * false, then builds one Glide request inside a try block that prints and swallows any exception.
 * In the loaders that call isGifUrl, GIF URLs take a separate drawable path that keeps the
 * animation, loops it through a listener, crops to 500 by 500 and skips the disk cache. Many
 * public methods only forward to another loader, and a few static helpers crop, scale, blur and
 * save bitmaps without Glide.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.telsavo.reader.system.TelsaVoApp;

import app.image.BitmapTarget;
import app.image.BlurTransformation;
import app.image.RoundedTransform;
import app.model2.BlurTransform;
import app.model2.CircleBorderTransformation;
import app.model2.RoundCornersTransformation;
import app.util.unicode.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageLoader {


    /**
     * Volatile so that a thread reading a non-null value in getInstance also sees a fully
     * constructed object. It is public and non-final, so callers can read or replace it directly.
     */
    public static volatile ImageLoader instance = null;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from each building one. The class keeps no
     * per-instance state, so an object made through the public constructor behaves the same as
     * this one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public ImageLoader() {
    }

    // 1. 按屏幕一半的尺寸加载Bitmap到目标（BitmapTarget）
    public void loadBitmap(Context context, String url, BitmapTarget<Bitmap> target) {
        // The decoded bitmap is capped at half the screen in each direction, measured through a
        // static application context rather than the context passed in. For example, a 1080 by
        // 2340 screen gives an override of 540 by 1170, and Glide downsamples to fit within that
        // box.
        try {
            // 检查Context是否有效
            if (isValidContext(context)) {
                Glide.with(context)
                        .asBitmap()
                        .load(url)
                        .override(ScreenUtils.getScreenWidth(TelsaVoApp.mApp) / 2,
                                ScreenUtils.getScreenHeight(TelsaVoApp.mApp) / 2)
                        .into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 2. 加载自动调整尺寸的图片（无特定尺寸要求）
    public void loadImageAuto(Context context, ImageView imageView, String url) {
        // Chooses the request by URL suffix. GIF URLs load as an animated drawable at 500 by 500,
        // centre-cropped and never written to disk cache. Every other URL loads as a static bitmap
        // with corners from RoundCornersTransformation(4) and no size override, so Glide sizes it
        // to the view.
        try {
            // 检查Context是否有效
            if (isValidContext(context)) {
                // 如果是GIF动图
                if (isGifUrl(url)) {
                    // No asBitmap here, so Glide can decode a GifDrawable and the animation plays.
                    // A bitmap request would decode only the first frame.
                    Glide.with(context)
                            .load(url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 设置GIF循环播放次数为最大值
                                    if (resource instanceof GifDrawable) {
                                        ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);
                                    }
                                    // Returning false lets Glide go on and set the drawable on the
                                    // view. Returning true would mark the result as handled, and
                                    // the view would not be updated.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // False lets Glide carry on with its normal failure handling
                                    // for the target, such as showing an error drawable when one
                                    // is set.
                                    return false;
                                }
                            })
                            .override(500, 500)  // 设置尺寸
                            .centerCrop()  // 中心裁剪
                            .diskCacheStrategy(DiskCacheStrategy.NONE)  // 禁用磁盘缓存
                            .into(imageView);  // 将图片加载到ImageView中
                } else {
                    // 如果不是GIF动图
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .apply(new RequestOptions().transform(new RoundCornersTransformation(4)))  // 应用圆角转换
                            .into(imageView);  // 将圆角图片加载到ImageView中
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 3. 加载图片并设置占位符和错误符
    public void loadImageWithPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        // The same placeholder resource stands in both while loading and after a failure, in both
        // branches. This method catches Throwable, unlike most loaders here, so errors such as
        // OutOfMemoryError are swallowed too.
        try {
            // 检查Context是否有效
            if (isValidContext(context)) {
                // 如果不是GIF动图
                if (!isGifUrl(url)) {
                    // 加载普通图片，应用圆角转换并设置占位符和错误符
                    Glide.with(context).
                            asBitmap().
                            load(url).
                            apply(new RequestOptions()
                                    .transform(new RoundCornersTransformation(4))).  // 圆角转换
                            error(placeholder).  // 设置加载失败的占位图
                            placeholder(placeholder).  // 设置正在加载的占位图
                            dontAnimate().  // 禁用动画
                            into(imageView);  // 将图片加载到ImageView中
                } else {
                    // 如果是GIF动图
                    Glide.with(context).
                            load(url).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 设置GIF循环播放次数为最大值
                                    if (resource instanceof GifDrawable) {
                                        ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);
                                    }
                                    // Returning false leaves Glide to place the looping GIF in the
                                    // view, as in loadImageAuto.
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).
                            override(500, 500).  // 设置尺寸
                            placeholder(placeholder).  // 设置正在加载的占位图
                            error(placeholder).  // 设置加载失败的占位图
                            centerCrop().  // 中心裁剪
                            diskCacheStrategy(DiskCacheStrategy.NONE).  // 禁用磁盘缓存
                            into(imageView);  // 将GIF图片加载到ImageView中
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 4. 加载图片并调整尺寸
    public void loadImageSized(Context context, ImageView imageView, String url, int placeholder, int height, int width) {
        // Parameters come as height then width. They are only used on the non-GIF path; GIF URLs
        // ignore them and use the fixed 500 by 500 override like the other GIF branches.
        try {
            // 检查Context是否有效
            if (isValidContext(context)) {
                // 如果是GIF动图
                if (isGifUrl(url)) {
                    Glide.with(context).
                            load(url).
                            listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 设置GIF循环播放次数为最大值
                                    if (resource instanceof GifDrawable) {
                                        ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).
                            override(500, 500).
                            placeholder(placeholder).
                            error(placeholder).
                            centerCrop().
                            diskCacheStrategy(DiskCacheStrategy.NONE).
                            into(imageView);
                } else {
                    // The request goes into an anonymous BitmapTarget rather than the view, so
                    // Glide does not set the image itself. The two callbacks below resize the
                    // captured imageView and set the placeholder and the bitmap by hand.
                    Glide.with(context).asBitmap().
                            load(url).
                            apply(new RequestOptions()
                                    .transform(new RoundCornersTransformation(4))).
                            placeholder(placeholder).  // 设置占位图
                            error(placeholder).  // 设置错误图
                            into(new BitmapTarget<Bitmap>() {
                                @Override
                                public void onLoadStarted(@Nullable Drawable placeholderDrawable) {
                                    // The super call keeps whatever BitmapTarget does on start
                                    // before the view is changed here.
                                    super.onLoadStarted(placeholderDrawable);
                                    // The existing LayoutParams object is changed in place, before
                                    // the placeholder image is set. This applies the requested
                                    // size as soon as loading begins.
                                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                    layoutParams.height = height;  // 设置高度
                                    layoutParams.width = width;  // 设置宽度
                                    // The placeholder resource is set directly from the id, not
                                    // from the placeholderDrawable that Glide passes in.
                                    imageView.setImageResource(placeholder);  // 设置占位图
                                }

                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    try {
                                        // 如果Bitmap大小超过6M，缩小后再显示
                                        if (resource.getByteCount() > 6 * 1024 * 1024) {
                                            Matrix matrix = new Matrix();
                                            matrix.setScale(0.5f, 0.5f);  // 缩小至50%
                                            // The matrix scales the full source area, so the
                                            // result has half the width and height. The false
                                            // filter flag gives unsmoothed sampling.
                                            resource = Bitmap.createBitmap(resource, 0, 0, resource.getWidth(), resource.getHeight(), matrix, false);
                                        }
                                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                                        layoutParams.height = height;  // 设置高度
                                        layoutParams.width = width;  // 设置宽度
                                        imageView.setImageBitmap(resource);  // 设置Bitmap到ImageView
                                    } catch (Exception e) {
                                        // Any failure while scaling or setting the bitmap is only
                                        // logged, and the view keeps the placeholder and the size
                                        // set in onLoadStarted.
                                        Logger.logError("e = " + e.getMessage());
                                    }
                                }
                            });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 5. 加载图片，若URL是GIF动图则加载为GIF，否则加载为Bitmap到目标
    public void loadImageOrTarget(Context context, ImageView imageView, String url, int placeholder, BitmapTarget<Bitmap> target) {
        // The two paths deliver to different places. A GIF URL goes into imageView with the usual
        // 500 by 500 looped settings, while any other URL goes as a bitmap into target and
        // imageView is not touched. The target then receives the placeholder and error drawables
        // through its own callbacks.
        try {
            // 检查Context是否有效
            if (isValidContext(context)) {
                // 如果是GIF动图
                if (isGifUrl(url)) {
                    Glide.with(context)
                            .load(url)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // 设置GIF循环播放次数为最大值
                                    if (resource instanceof GifDrawable) {
                                        ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .override(500, 500)  // 设置尺寸
                            .placeholder(placeholder)
                            .error(placeholder)
                            .centerCrop()  // 中心裁剪
                            .diskCacheStrategy(DiskCacheStrategy.NONE)  // 禁用磁盘缓存
                            .into(imageView);  // 将GIF图片加载到ImageView中
                } else {
                    // 如果不是GIF动图，加载为Bitmap到目标
                    Glide.with(context)
                            .asBitmap()
                            .load(url)
                            .placeholder(placeholder)
                            .error(placeholder)
                            .into(target);  // 将Bitmap加载到目标
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 6. 加载本地圆形图片
    public void loadCircleImage(Context context, ImageView imageView, int bgRes, RequestListener<Drawable> listener) {
        // Loads a drawable resource id, not a URL, cropped to a circle. The caller's listener is
        // added to any listeners already on the request.
        try {
            if (isValidContext(context)) {
                // The one CircleCrop instance is shared by both optional transforms below, so
                // still images and animated WebP frames are cropped the same way.
                CircleCrop transformation = new CircleCrop();
                // optionalTransform applies the transformation only when Glide can use it for the
                // decoded type and skips it otherwise, instead of failing the load. The
                // WebpDrawable entry covers animated WebP frames. skipMemoryCache(true) makes
                // every call decode again instead of reusing a bitmap held in memory.
                Glide.with(context)
                        .load(bgRes)
                        .addListener(listener)
                        .optionalTransform(transformation)
                        .optionalTransform(WebpDrawable.class,
                                new WebpDrawableTransformation(transformation))
                        .skipMemoryCache(true)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 7. 加载本地图片，监听资源加载事件，不缓存到内存
    public void loadResourceNoCache(Context context, ImageView imageView, int resId, RequestListener<Drawable> requestListener) {
        // Same as loadResourceImage but with a listener attached and the memory cache bypassed, so
        // each call decodes the resource again.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(resId).
                        addListener(requestListener).
                        skipMemoryCache(true).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 8. 加载URL图片，监听资源加载事件，不缓存到内存
    public void loadUrlNoCache(Context context, ImageView imageView, String url, RequestListener<Drawable> requestListener) {
        // addListener appends to the request's listener list, whereas listener replaces it. The
        // memory cache is skipped, so a changed image behind the same URL is not served from
        // memory.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(url).
                        addListener(requestListener).
                        skipMemoryCache(true).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 9. 加载Bitmap到ImageView，监听资源加载事件
    public void loadBitmapToView(Context context, ImageView imageView, String url, RequestListener<Bitmap> requestListener) {
        try {
            if (isValidContext(context)) {
                // A null listener builds the request without attaching one. Otherwise the listener
                // sees Bitmap results, because the request is asBitmap.
                if (requestListener == null) {
                    Glide.with(context).asBitmap().load(url).into(imageView);
                } else {
                    Glide.with(context).asBitmap().load(url).listener(requestListener).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 10. 加载Bitmap到ImageView，监听资源加载事件，并设置占位图和错误图
    public void loadBitmapWithListener(Context context, ImageView imageView, String url, int placeholder, int error, RequestListener<Bitmap> requestListener) {
        // Unlike most loaders here, the loading and failure images are separate resources. A GIF
        // URL shows only its first frame, because the request is asBitmap.
        try {
            if (isValidContext(context)) {
                if (requestListener == null) {
                    Glide.with(context).asBitmap().load(url).
                            placeholder(placeholder).
                            error(error).
                            into(imageView);
                } else {
                    Glide.with(context).asBitmap().load(url).
                            listener(requestListener).
                            placeholder(placeholder).
                            error(error).
                            into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 22. 加载本地资源圆角矩形图片
    public void loadLocalRoundedRectangleImage(Context context, ImageView imageView, int resId, int radius) {
        // Loads a drawable resource through a drawable request with rounded corners of the given
        // radius. It has no placeholder and no listener.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        load(resId).
                        apply(new RequestOptions().transform(new RoundCornersTransformation(radius))).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the URL into Glide's disk cache as a File, without any view. The listener receives
     * the cached file or the failure. This method has no isValidContext check and no try block, so
     * anything Glide.with or the request builder throws reaches the caller.
     */
    public void preloadFile(Context context, String url, RequestListener<File> fileRequestListener) {
        Glide.with(context).downloadOnly()
                .load(url).listener(fileRequestListener).preload();
    }


    // 判断给定的Context是否有效
    @SuppressLint("ObsoleteSdkInt")
    public final boolean isValidContext(Context context) {
        // Returns false for null, for a finishing and destroyed Activity, and for any Context that
        // is neither an Activity nor an Application, such as a Service. A ContextWrapper is
        // judged by the Context it wraps. Every
        // loader that checks it then does nothing, with no callback to the caller.
        if (context == null) {  // 如果Context为null，直接返回false
            return false;
        }
        try {
            if (context instanceof Activity) {  // 如果是Activity
                // Only a finishing Activity can be rejected. The SDK test runs before isDestroyed,
                // and the short-circuit means isDestroyed is never called below API 17, where it
                // does not exist. Such devices accept every Activity. An Activity that is
                // finishing but not yet destroyed still gives true.
                Activity activity = (Activity) context;
                // 只有Activity正在结束并且已经销毁时才返回false
                return !activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
            } else return context instanceof Application  // 如果是Application，返回true
                    || (context instanceof ContextWrapper
                    && isValidContext(((ContextWrapper) context).getBaseContext()));
        } catch (Exception e) {
            // Any exception while checking is printed and the method falls through to false, so
            // the loader skips its request.
            e.printStackTrace();
        }
        return false;
    }

    // 加载图片并设置默认占位图
    public void loadPlaceholder(Context context, String url, ImageView imageView) {
        // Forwards to loadWithPlaceholder with a fixed drawable id. The same id is also used by
        // loadBorderedImage, loadBorderedImageColor, loadCircleBitmap and loadBitmapWithDefaults.
        loadWithPlaceholder(context, url, 2131231366, imageView);
    }

    // 加载带有边框的Bitmap图片
    public void loadBorderedImage(Context context, String str, ImageView imageView) {
        // Loads a bitmap cropped to a circle with a 2-unit border in the colour from the resource
        // named white. The colour is resolved through ColorDrawableUtils with the caller's
        // context. The fixed drawable id serves as both placeholder and error image.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().load(str).
                        placeholder(2131231366).
                        error(2131231366).
                        transform(new CircleBorderTransformation(2, ColorDrawableUtils.getColorFromContext(context, com.bytedance.sdk.openadsdk.adhost.R.color.white))).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 加载带有边框和颜色的Bitmap图片
    public void loadBorderedImageColor(Context context, String str, ImageView imageView, int width, @ColorRes int colorRes) {
        // Forwards with the fixed drawable id as placeholder, so only the border width and colour
        // resource vary.
        loadBorderedImageWidth(context, str, imageView, 2131231366, width, colorRes);
    }

    // 加载带有边框和宽度的Bitmap图片
    public void loadBorderedImageWidth(Context context, String url, ImageView imageView, int placeholder, int width, @ColorRes int colorRes) {
        // Same request as loadBorderedImage, with the placeholder, border width and colour
        // resource supplied by the caller. Placeholders are not transformed by Glide, so the
        // placeholder is shown without the circle or border.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().load(url).
                        placeholder(placeholder).
                        error(placeholder).
                        transform(new CircleBorderTransformation(width, ColorDrawableUtils.getColorFromContext(context, colorRes))).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断URL是否为GIF图片
     *
     * @param str 图片URL
     * @return 是否为GIF图片
     */
    public boolean isGifUrl(String str) {
        boolean isGif = false;
        // Compares the text after the last dot, ignoring any query or fragment, with "gif",
        // case-insensitive. A string with no dot and one ending in a dot (empty suffix) give
        // false. Such URLs take the non-GIF path.
        if (str != null && str.contains(".")) {
            // The limit of 2 splits at only the first "?" or "#". Index 0 always exists, even when
            // no separator is present.
            String path = str.split("[?#]", 2)[0];
            isGif = "gif".equalsIgnoreCase(path.substring(path.lastIndexOf(".") + 1));
        }
        return isGif;
    }


    /**
     * Builds a listener that loops any GifDrawable up to Integer.MAX_VALUE times and runs the
     * optional runnable on failure. Both callbacks return false, so Glide still updates the target
     * itself. Non-GIF results pass through unchanged.
     */
    public static RequestListener<Drawable> createGifListener(@Nullable Runnable runnable) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(Integer.MAX_VALUE); //设置循环次数
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A null runnable is allowed and simply means nothing extra happens on failure.
                if (runnable != null) {
                    runnable.run();
                }
                return false;
            }
        };
    }


    /**
     * 将Bitmap以JPEG格式保存到指定路径，已存在的文件会被覆盖
     *
     * @param bitmap Bitmap对象
     * @param path   文件路径
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        // Writes the bitmap as JPEG at quality 100 to path. Every failure, including a bad path or
        // a failed write, is printed and not reported to the caller. JPEG keeps no alpha channel,
        // so any transparency is lost.
        File file = new File(path);
        BufferedOutputStream stream = null;
        try {
            if (file.exists()) {
                // The existing file is removed before writing. Its boolean result is ignored, and
                // opening the stream would truncate the file anyway.
                file.delete();
            }
            stream = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            // Flushing pushes the buffered bytes to the file before close. The finally block still
            // closes the stream if compress or flush throws.
            stream.flush();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 按比例缩放并裁剪Bitmap
     *
     * @param bitmap 原Bitmap
     * @param scale  缩放比例
     * @param rect   裁剪区域：x、y、宽、高
     * @return 新的Bitmap
     */
    public static Bitmap cropScaled(Bitmap bitmap, float scale, int[] rect) {
        // rect holds x, y, width and height in source pixels, and the scale applies to that
        // cropped area. For example, rect {10, 20, 100, 50} with scale 2 returns a 200 by 100
        // bitmap taken from x 10 to 110 and y 20 to 70. A rect reaching past the source bounds
        // makes createBitmap throw, which is not caught here.
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, rect[0], rect[1], rect[2], rect[3], matrix, true);
    }


    /**
     * 加载图片并设置占位图和错误图，不使用动画
     *
     * @param context       上下文
     * @param imageView     ImageView对象
     * @param url           图片URL
     * @param placeholder   加载中的占位图
     * @param errorResource 加载失败的占位图
     */
    public void loadImageWithPlaceholders(Context context, final ImageView imageView,
                                          String url, @DrawableRes int placeholder,
                                          @DrawableRes int errorResource) {
        // Bitmap request with separate loading and failure resources and no transition. No
        // transform is applied, so Glide fits the bitmap to the view's scale type.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        error(errorResource).
                        placeholder(placeholder).
                        dontAnimate().
                        into(imageView);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 加载指定尺寸的Bitmap图片
     *
     * @param context          上下文
     * @param url              图片URL
     * @param placeholderResId 加载中的占位图
     * @param errorResId       加载失败的占位图
     * @param width            目标宽度
     * @param height           目标高度
     * @param imageView        BitmapTarget对象
     */
    public void loadBitmapSized(Context context, String url,
                                @DrawableRes int placeholderResId,
                                @DrawableRes int errorResId, int width, int height, BitmapTarget<Bitmap> imageView) {
        // width and height pass through ClickUtils.scaleDimension before override, so the decoded
        // size is their converted values, not the raw arguments.
        try {
            if (isValidContext(context)){
                Glide.with(context).asBitmap().load(url).
                        placeholder(placeholderResId).
                        error(errorResId).
                        override(ClickUtils.scaleDimension(width),
                                ClickUtils.scaleDimension(height)).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 加载Bitmap图片
     *
     * @param context          上下文
     * @param url              图片URL
     * @param placeholderResId 加载中的占位图
     * @param errorResId       加载失败的占位图
     * @param imageView        BitmapTarget对象
     */
    public void loadBitmapWithFallback(Context context, String url,
                                       @DrawableRes int placeholderResId,
                                       @DrawableRes int errorResId, BitmapTarget<Bitmap>
                                               imageView) {
        // Plain bitmap load into a BitmapTarget. The target receives the placeholder on start and
        // the error drawable on failure through its callbacks.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        placeholder(placeholderResId).
                        error(errorResId).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载图片到CustomTarget，并设置错误图
     *
     * @param context          上下文
     * @param url              图片URL
     * @param errorResId       加载失败的占位图
     * @param simpleTarget CustomTarget对象
     */
    public void loadIntoTarget(Context context, String url,
                               @DrawableRes int errorResId,
                               CustomTarget<Bitmap> simpleTarget) {
        // Only an error image is set, so the CustomTarget gets no placeholder drawable while
        // loading.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        error(errorResId).
                        into(simpleTarget);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载Bitmap图片
     *
     * @param context   上下文
     * @param url       图片URL
     * @param imageView BitmapTarget对象
     */
    public void loadBitmapToTarget(Context context, String url, BitmapTarget<Bitmap> imageView) {
        // Bitmap load with no options. The target decides what to do with the result and with
        // failures.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().
                        load(url).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载圆角Bitmap图片
     *
     * @param context   上下文
     * @param imageView ImageView对象
     * @param url       图片URL
     * @param radius    圆角半径
     */
    public void loadRoundedImage(Context context, ImageView imageView, String url, int radius) {
        // Rounded bitmap with two fixed drawable ids, one shown while loading and a different one
        // on failure.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        apply(new RequestOptions()
                                .transform(new RoundCornersTransformation(radius))).
                        placeholder(2131231329).
                        error(2131232200).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards with a null listener, which takes the listener-free branch in
     * loadRoundedImageWithListener.
     */
    public void loadRoundedImageNoListener(Context context, ImageView imageView, String url, int radius) {
        loadRoundedImageWithListener(context, imageView, url, radius, null);
    }

    /**
     * 加载圆角Bitmap图片，并添加监听器
     *
     * @param context         上下文
     * @param imageView       ImageView对象
     * @param url             图片URL
     * @param radius          圆角半径
     * @param requestListener 图片加载监听器
     */
    public void loadRoundedImageWithListener(Context context, ImageView imageView,
                                             String url, int radius,
                                             RequestListener<Bitmap> requestListener) {
        // Both branches build the same rounded bitmap request. The second one attaches a listener
        // that sees Bitmap results before Glide sets the view.
        try {
            if (isValidContext(context)) {
                if (requestListener == null) {
                    Glide.with(context).
                            asBitmap().
                            load(url).
                            apply(new RequestOptions()
                                    .transform(new RoundCornersTransformation(radius))).
                            into(imageView);
                } else {
                    Glide.with(context).
                            asBitmap().
                            load(url).
                            listener(requestListener).
                            apply(new RequestOptions()
                                    .transform(new RoundCornersTransformation(radius))).
                            into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载圆形图片
     *
     * @param context       上下文
     * @param url           图片URL
     * @param placeholderId 加载中的占位图
     * @param imageView     ImageView对象
     */
    public void loadCircleImageWithPlaceholder(Context context, String url,
                                               int placeholderId,
                                               ImageView imageView) {
        // The placeholder id is also the error image. Glide does not transform placeholders, so
        // they appear uncropped while the loaded bitmap is circular.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        placeholder(placeholderId).
                        error(placeholderId).
                        transform(new CircleCrop()).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载圆形Bitmap图片
     *
     * @param context   上下文
     * @param str       图片URL
     * @param imageView BitmapTarget对象
     */
    public void loadCircleBitmap(Context context, String str, BitmapTarget<Bitmap> imageView) {
        // Circular bitmap into a BitmapTarget, using the fixed drawable id for both loading and
        // failure.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(str).
                        placeholder(2131231366).
                        error(2131231366).
                        transform(new CircleCrop()).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载模糊Bitmap图片
     *
     * @param context         上下文
     * @param imageView       ImageView对象
     * @param str             图片URL
     * @param requestListener 图片加载监听器
     */
    public void loadBlurImage(Context context, ImageView imageView,
                              String str, RequestListener<Bitmap> requestListener) {
        // Applies BlurTransform to the decoded bitmap. With a listener, the listener is called
        // before Glide updates the view.
        try {
            if (isValidContext(context)) {
                if (requestListener == null) {
                    Glide.with(context).asBitmap().load(str).
                            apply(new RequestOptions().
                                    transform(new BlurTransform())).into(imageView);
                } else {
                    Glide.with(context).asBitmap().load(str).
                            listener(requestListener).
                            apply(new RequestOptions().
                                    transform(new BlurTransform())).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载本地文件图片
     *
     * @param context   上下文
     * @param imageView ImageView对象
     * @param file      图片文件
     */
    public void loadFileImage(Context context, ImageView imageView, File file) {
        // Loads from a File through a drawable request with no transform, so an animated file can
        // play.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(file).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载圆角图片
     *
     * @param context    上下文
     * @param imageView  ImageView对象
     * @param file       图片文件
     * @param cornerSize 圆角大小
     */
    public void loadFileRounded(Context context, ImageView imageView, File file, int cornerSize) {
        // Same as loadFileImage with RoundCornersTransformation(cornerSize) applied.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(file).
                        apply(new RequestOptions().transform(new RoundCornersTransformation(cornerSize))).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载图片并设置占位图和错误图
     *
     * @param context   上下文
     * @param url       图片URL
     * @param drawable  占位图和错误图
     * @param imageView ImageView对象
     */
    public void loadWithPlaceholder(Context context, String url, int drawable, ImageView
            imageView) {
        // One resource id covers both the loading and failure images for a bitmap request.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().load(url).placeholder(drawable).error(drawable).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds one MultiTransformation and applies it to a bitmap request. The transforms run in
     * order: BlurTransformation(blurRadius, sampling) first, then CenterCrop. RoundedTransform
     * runs last and only when radius is above 0. For example, radius 0 gives a blurred,
     * centre-cropped bitmap with square corners, and borderWidth and borderColor are unused.
     */
    public void loadTransformed(Context context, ImageView imageView, String str,
                                int radius, int borderWidth, int borderColor, int blurRadius,
                                int sampling, RequestListener<Bitmap> requestListener) {
        try {
            if (isValidContext(context)) {
                MultiTransformation multiTransformation;
                if (radius > 0) {
                    multiTransformation = new MultiTransformation<>(new BlurTransformation(blurRadius, sampling),
                            new CenterCrop(), new RoundedTransform(radius, borderColor, borderWidth));
                } else {
                    multiTransformation = new MultiTransformation<>(new BlurTransformation(blurRadius, sampling),
                            new CenterCrop());
                }


                // Only whether a listener is attached differs between the two branches. The
                // transformation is identical.
                if (requestListener == null) {
                    Glide.with(context).asBitmap().load(str).
                            apply(new RequestOptions().
                                    transform(multiTransformation)).into(imageView);
                } else {
                    Glide.with(context).asBitmap().load(str).
                            listener(requestListener).
                            apply(new RequestOptions().transform(multiTransformation)).into(imageView);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载带有圆角的图片
     *
     * @param context  上下文
     * @param imageView ImageView对象
     * @param str        图片URL
     * @param filletSize 圆角大小
     */
    public void loadImageWithRounding(Context context, ImageView imageView, String str,
                                      int filletSize) {
        try {
            if (isValidContext(context)) {
                // A drawable request, so a GIF can stay animated. createGifListener(null) makes it
                // loop and does nothing extra on failure.
                Glide.with(context).load(str).listener(createGifListener(null)).
                        apply(new RequestOptions().transform(new RoundCornersTransformation(filletSize))).
                        into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Bitmap request with rounded corners, where defaultDrawable is both the loading and the
     * failure image. The filletSize is passed straight to RoundCornersTransformation.
     */
    public void loadImageWithError(Context context, ImageView imageView, String url,
                                   int defaultDrawable, int filletSize) {
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap()
                        .load(url)
                        .apply(new RequestOptions().transform(new RoundCornersTransformation(filletSize)))
                        .error(defaultDrawable)
                        .placeholder(defaultDrawable)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Rounded bitmap into a BitmapTarget, with separate loading and failure images passed to the
     * target's callbacks.
     */
    public void loadBitmapWithPlaceholder(Context context, String url, int defaultDrawable,
                                          int errorDrawable, int filletSize, BitmapTarget<Bitmap> target) {
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        apply(new RequestOptions().transform(new RoundCornersTransformation(filletSize))).
                        error(errorDrawable).
                        placeholder(defaultDrawable).
                        into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载Bitmap到BitmapTarget
     *
     * @param context   上下文
     * @param str       图片URL
     * @param imageView BitmapTarget对象
     */
    public void loadBitmapPlain(Context context, String str, BitmapTarget<Bitmap> imageView) {
        // Same as loadBitmapToTarget: a bitmap request with no options into the given target.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().load(str).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 加载本地图片
     *
     * @param context   上下文
     * @param imageView ImageView对象
     * @param bgRes     图片资源ID
     */
    public void loadResourceImage(Context context, ImageView imageView, int bgRes) {
        // Loads a drawable resource id with no options.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(bgRes).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * asGif accepts only GIF data, so a resource in another format fails to load. The cross-fade
     * transition blends the animation in over the previous drawable.
     */
    public void loadGifResource(Context context, ImageView imageView, int res){
        try {
            if (isValidContext(context)){
                Glide.with(context)
                        .asGif()
                        .load(res)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 按设定的高度加载Bitmap图片，宽度按比例计算
     *
     * @param context   上下文
     * @param imageView ImageView对象
     * @param url       图片URL
     * @param height    设定的高度
     */
    public void loadBitmapScaledHeight(Context context, ImageView imageView, String url, int height) {
        try {
            // There is no isValidContext check here; anything thrown while building the request is
            // caught below. SIZE_ORIGINAL makes Glide decode at the source's full pixel size, so
            // the ratio read in onResourceReady is the picture's own and not a view-fitted one.
            Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .override(Target.SIZE_ORIGINAL)
                    .into(new CustomViewTarget<ImageView, Bitmap>(imageView) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // 获取实际的宽高
                            int width = resource.getWidth();
                            int heightResource = resource.getHeight();
                            // newWidth actually holds the requested height. It becomes both the
                            // layout height and the numerator of the scale factor.
                            int newWidth = height;

                            // 根据比例计算宽度
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            // The float cast avoids integer division. For example, a 300 by 600
                            // bitmap with height 200 gives 200 / 600 * 300 = 100, so the view
                            // becomes 100 by 200. Pure int math would compute 200 / 600 = 0 and
                            // give a width of 0.
                            layoutParams.width = (int) ((float) newWidth / heightResource * width);
                            layoutParams.height = newWidth;
                            // setLayoutParams is called explicitly, so the view is laid out again
                            // with the new size before the bitmap is shown.
                            imageView.setLayoutParams(layoutParams);
                            imageView.setImageBitmap(resource);
                        }

                        // A failed load leaves the view's size and image as they were.
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        }

                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            // Glide calls this when the request is cleared. Replacing the image
                            // here stops the view from drawing a bitmap Glide may reuse.
                            imageView.setImageDrawable(placeholder);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载Bitmap图片到BitmapTarget
     *
     * @param context 上下文
     * @param url     图片URL
     * @param target  BitmapTarget对象
     */
    public void loadBitmapWithDefaults(Context context, String url, BitmapTarget<Bitmap> target) {
        // Bitmap into a BitmapTarget with the fixed drawable id as both the loading and the
        // failure image.
        try {
            if (isValidContext(context)) {
                Glide.with(context).
                        asBitmap().
                        load(url).
                        placeholder(2131231366).
                        error(2131231366).
                        into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /** Callback for a bitmap load that carries the item it was loaded for. */
    public interface LoadCallback<T> {
        /**
         * data is the caller's own item, returned alongside the bitmap so the callback can tell
         * which load finished.
         */
        void onLoadSuccess(Bitmap bitmap, T data);

        /**
         * Failure carries only the item, with no exception.
         */
        void onLoadFailed(T data);
    }

    /** Loads the url into the view, cropped to a circle. */
    public void loadAvatar(Context context, String url, ImageView imageView) {
        // Drawable request cropped to a circle, with no placeholder or error image.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(url).transform(new CircleCrop()).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards unchanged to loadAvatar.
     */
    public void displayAvatar(Context context, String url, ImageView imageView) {
        loadAvatar(context, url, imageView);
    }

    /** Loads the url into the view as it is. */
    public void loadImage(Context context, String url, ImageView imageView) {
        // Plain drawable request with default Glide options, so a GIF URL can animate.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(url).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards unchanged to loadImage(context, url, imageView).
     */
    public void display(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    /**
     * Same as display: forwards unchanged to loadImage.
     */
    public void displayImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void displayImage(String url, ImageView imageView) {
        if (imageView != null) {
            // The context comes from the view itself. A null view skips the load and raises no
            // error.
            getInstance().loadImage(imageView.getContext(), url, imageView);
        }
    }

    /** Loads the url with a placeholder shown while loading and on error. */
    public void loadImage(Context context, String url, int placeholder, ImageView imageView) {
        // Only reorders the arguments for load.
        load(context, imageView, url, placeholder);
    }

    /**
     * Drawable request where placeholder is both the loading and the failure image, with no
     * transform.
     */
    public void load(Context context, ImageView imageView, String url, int placeholder) {
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the url with rounded corners of radius px, with a placeholder. */
    public void loadImage(Context context, ImageView imageView, String url, int placeholder, int radius) {
        try {
            if (isValidContext(context)) {
                // Both transforms go in one transform call, so CenterCrop first fills the target
                // size and the corners are then cut on that cropped bitmap. This keeps the
                // rounding on the edges that are actually shown.
                Glide.with(context).load(url)
                        .transform(new CenterCrop(), new RoundCornersTransformation(radius))
                        .placeholder(placeholder).error(placeholder).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards unchanged to the five-argument loadImage with placeholder and radius.
     */
    public void loadRoundImage(Context context, ImageView imageView, String url, int placeholder, int radius) {
        loadImage(context, imageView, url, placeholder, radius);
    }

    /** Loads the url with rounded corners of radius px. */
    public void loadRoundImage(Context context, ImageView imageView, String url, int radius) {
        // Same as the five-argument loadImage, but with no placeholder or error image.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(url)
                        .transform(new CenterCrop(), new RoundCornersTransformation(radius))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to the four-argument loadRoundImage.
     */
    public void loadRoundCorner(Context context, ImageView imageView, String url, int radius) {
        loadRoundImage(context, imageView, url, radius);
    }

    /**
     * Forwards to the four-argument loadRoundImage, so radius rounds the corners after a centre
     * crop.
     */
    public void displayImage(Context context, ImageView imageView, String url, int radius) {
        loadRoundImage(context, imageView, url, radius);
    }

    /**
     * Forwards to the four-argument loadRoundImage with the same centre crop and rounding.
     */
    public void displayBookCover(Context context, ImageView imageView, String url, int radius) {
        loadRoundImage(context, imageView, url, radius);
    }

    /** Loads the url at the given size with a placeholder. */
    public void displayImage(Context context, ImageView imageView, String url, int placeholder, int height, int width) {
        try {
            if (isValidContext(context)) {
                // Parameters arrive as height then width, and override takes width then height, so
                // the swap here is intended. For example, height 300 and width 200 request a 200
                // by 300 decode.
                Glide.with(context).load(url).placeholder(placeholder).error(placeholder)
                        .override(width, height).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads the url with rounded corners, with a placeholder and an optional listener. */
    public void loadRounded(Context context, ImageView imageView, String url, int placeholder,
                            @Nullable RequestListener<Drawable> listener) {
        try {
            if (isValidContext(context)) {
                // The corner radius is fixed at 8 dp, converted to pixels by DisplayUtils, and the
                // caller cannot change it.
                Glide.with(context).load(url)
                        .transform(new CenterCrop(), new RoundCornersTransformation(DisplayUtils.dipToPxInt(8)))
                        .placeholder(placeholder).error(placeholder)
                        .listener(listener).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadWithListener(Context context, ImageView imageView, String url, RequestListener<Drawable> listener) {
        try {
            // The only loader here that also checks imageView for null before building the
            // request.
            if (isValidContext(context) && imageView != null) {
                Glide.with(context).load(url).listener(listener).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards unchanged to loadWithListener, including its null-view check.
     */
    public void loadImageWithListener(Context context, ImageView imageView, String url, RequestListener<Drawable> listener) {
        loadWithListener(context, imageView, url, listener);
    }

    /** Loads a drawable resource with a listener. */
    public void loadDrawable(Context context, ImageView imageView, int resId, RequestListener<Drawable> listener) {
        // Drawable request for a resource id with no asGif, so the decoded type follows the
        // resource's data.
        try {
            if (isValidContext(context)) {
                Glide.with(context).load(resId).listener(listener).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to loadDrawable.
     */
    public void loadResource(Context context, ImageView imageView, int resId, RequestListener<Drawable> listener) {
        loadDrawable(context, imageView, resId, listener);
    }

    /**
     * Despite the name, this is the same request as loadDrawable, so a GIF resource animates only
     * because Glide decodes it as one.
     */
    public void loadGif(Context context, ImageView imageView, int resId, RequestListener<Drawable> listener) {
        loadDrawable(context, imageView, resId, listener);
    }

    /**
     * Forwards to loadLocalRoundedRectangleImage.
     */
    public void loadResourceRounded(Context context, ImageView imageView, int resId, int radius) {
        loadLocalRoundedRectangleImage(context, imageView, resId, radius);
    }

    /**
     * Same forwarding as loadResourceRounded.
     */
    public void loadResourceImageRounded(Context context, ImageView imageView, int resId, int radius) {
        loadLocalRoundedRectangleImage(context, imageView, resId, radius);
    }

    /** Loads a local file url as a bitmap into the target. */
    public void loadLocalBitmap(Context context, String url, BitmapTarget<Bitmap> target) {
        // The string goes to Glide as given, so it must be a form Glide can resolve, such as a
        // file path or URI.
        try {
            if (isValidContext(context)) {
                Glide.with(context).asBitmap().load(url).into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Fetches the url into Glide's cache without showing it. */
    public void preload(Context context, ImageView imageView, String url, int placeholder, int error) {
        try {
            if (isValidContext(context)) {
                // preload fetches and decodes into Glide's caches with no view, so imageView is
                // not used. The placeholder and error resources are never shown.
                Glide.with(context).load(url).placeholder(placeholder).error(error).preload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** True when the url names a picture at least three times as high as it is wide ("..._WxH..." or w=/h= params). */
    public boolean isLongImage(String url) {
        if (url == null) {
            return false;
        }
        // Finds every digits-x-digits group, with x, X or * as the separator. The loop keeps only
        // the last match. For example, "c_300x1200.jpg" gives w 300 and h 1200; 1200 is at least
        // 900, so it is true. "p_500x800" gives 800, below 1500, so it is false. Five digits at
        // most keep parseInt within int, and w * 3 stays at most 299997.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{1,5})[xX*](\\d{1,5})").matcher(url);
        int w = 0, h = 0;
        while (m.find()) {
            w = Integer.parseInt(m.group(1));
            h = Integer.parseInt(m.group(2));
        }
        // A URL with no match leaves w at 0, so the result is false.
        return w > 0 && h >= w * 3;
    }

    /**
     * Forwards unchanged to cropScaled.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale, int[] rect) {
        return cropScaled(bitmap, scale, rect);
    }


    /**
     * Forwards to load with the same placeholder for loading and failure.
     */
    public void loadPlaceholder(Context context, ImageView imageView, String url, int placeholder) {
        load(context, imageView, url, placeholder);
    }

    /** Loads the url at the given height, the width following the picture's proportions. */
    public void loadImage(Context context, ImageView imageView, String url, int height) {
        // Forwards to loadBitmapScaledHeight, which sizes the view from the bitmap's own ratio.
        loadBitmapScaledHeight(context, imageView, url, height);
    }

    /**
     * Forwards to loadFileImage.
     */
    public void loadImage(Context context, ImageView imageView, File file) {
        loadFileImage(context, imageView, file);
    }

    /** Loads the url, sized width x height when both are above 0. */
    public void displayImage(Context context, ImageView imageView, String url, int width, int height) {
        try {
            if (isValidContext(context)) {
                // Both sizes must be positive to apply the override. For example, 0 by 300 falls
                // back to letting Glide size the image to the view.
                if (width > 0 && height > 0) {
                    Glide.with(context).load(url).override(width, height).into(imageView);
                } else {
                    Glide.with(context).load(url).into(imageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A blurred copy of the bitmap, scaled by scale first (blur radius in px of the copy). */
    public static Bitmap blur(Bitmap source, int radius, float scale) {
        // A null or recycled source returns null instead of a bitmap, so callers must check the
        // result.
        if (source == null || source.isRecycled()) {
            return null;
        }
        // Rounding can give 0 for a tiny scale; Math.max keeps each side at least 1. For example,
        // 1080 by 1920 at scale 0.1 gives 108 by 192, and 100 at scale 0.001 gives 1 rather than
        // 0.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // copy builds a separate mutable ARGB_8888 bitmap, so the blur can write its pixels. The
        // source is never altered, even at scale 1, when createScaledBitmap returns the source
        // itself.
        Bitmap copy = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        // The radius applies to the scaled copy. Measured against the original, the blur spreads
        // about radius / scale pixels, so radius 10 at scale 0.25 reaches about 40 original
        // pixels.
        BlurTransformation.blur(copy, radius);
        return copy;
    }

    /** Loads the url as a bitmap with corners of radius dp into the target; 0 means no placeholder or error image. */
    public void loadBitmap(Context context, String url, int placeholder, int error, int radius, BitmapTarget<Bitmap> target) {
        try {
            if (isValidContext(context)) {
                // CenterCrop runs before the corner rounding, as in the five-argument loadImage.
                // The radius goes unchanged to RoundCornersTransformation.
                RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundCornersTransformation(radius));
                // 0 is never a valid resource id, so it serves as the "not set" value. Skipping
                // the call leaves the target with no placeholder drawable.
                if (placeholder != 0) {
                    options = options.placeholder(placeholder);
                }
                if (error != 0) {
                    options = options.error(error);
                }
                // The options built above are applied in one step to the bitmap request, and the
                // result goes to the target rather than a view.
                Glide.with(context).asBitmap().load(url).apply(options).into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
