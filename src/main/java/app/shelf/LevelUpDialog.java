/*
 * Shows a bottom-anchored, full-screen, transparent dialog announcing a fan level change: it fills
 * in the old and new level names, tints a background strip and an arrow from a hex colour, loads
 * an image with Glide, then plays a chained entrance animation. The chain runs as follows:
 * bindViews waits 100 ms, loadImage calls back once the image is ready, a further 400 ms delay
 * starts animateEntrance, and its end action runs revealNext, then revealThenFade, then
 * fadeInText, which starts a 5-second countdown that closes the dialog. Each step checks isShowing
 * and the closing flag. Every delayed step goes through one main-thread handler, which dismiss
 * empties, so closing the dialog halts the chain.
 */
package app.shelf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.ui.base.CustomDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

/**
 * 粉丝等级提升弹窗
 */
public class LevelUpDialog extends CustomDialog {
    public String imageUrl;
    public String colorHex;
    public String oldLevelName;
    public String newLevelName;
    /**
     * Main-looper handler shared by every delayed step. Because dismiss removes all of its
     * callbacks at once, any new delay must be posted here so that closing the dialog can cancel
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set by closeDialog so that a second close is ignored and pending animation steps return
     * early. dismiss resets it to false.
     */
    public boolean closing = false;
    // rootView 用于淡出动画（需整体淡出）
    public View rootView;

    /**
     * Only stores the arguments. The views are looked up in onCreate, which runs on the first
     * show, so these fields are already set when bindViews reads them.
     */
    public LevelUpDialog(@NonNull Context context, String imageUrl, String colorHex, String oldLevelName, String newLevelName) {
        super(context, R.style.BaseDialog);
        this.imageUrl = imageUrl;
        this.colorHex = colorHex;
        this.oldLevelName = oldLevelName;
        this.newLevelName = newLevelName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(R.layout.dialog_level_up, 1);
        // bindViews looks views up by id, so it must run after createLayout has set the content.
        bindViews();
    }

    @Override
    public void show() {
        // The window is adjusted after super.show so that it exists and has its attributes. Any
        // exception is printed and swallowed, which leaves the dialog shown with whatever settings
        // had been applied up to that point.
        try {
            super.show();
            // Without a window the dialog stays shown with its default layout and none of the
            // tweaks below.
            if (getWindow() == null) {
                return;
            }

            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);

            if (TelsaVoApp.isHasNavigationBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            // The window must draw the system bar backgrounds for the transparent navigation and
            // status bar colours below to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // From Android Q on, turning contrast enforcement off stops the system from drawing a
            // scrim behind the transparent navigation bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                window.setNavigationBarContrastEnforced(false);
            }
            View decorView = window.getDecorView();
            // Lays the content out under the status bar and keeps the insets stable, so the dialog
            // can cover the full screen.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
            // Clearing the dim leaves the content behind the dialog at full brightness.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics dm = new DisplayMetrics();
            // The width becomes the shorter screen side. For example, 1080x2400 in portrait and
            // 2400x1080 in landscape both give 1080, so the dialog keeps a phone-width column. A
            // non-Activity context gets full width instead.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                int hp = Math.min(dm.widthPixels, dm.heightPixels);
                params.width = hp;
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            // Lets the layout extend into a display cutout on the short edges. The field exists
            // only from Android P on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            window.setAttributes(params);
            // A transparent window background means only the inflated layout is visible.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires up the views, applies the colour, and schedules the image load that leads into the
     * entrance animation. rootView is taken as the parent of the dismiss tip; if no such parent is
     * found, closeDialog dismisses without a fade.
     */
    public final void bindViews() {
        // 获取 rootView（父容器）用于淡出动画
        View tvDismissTip = findViewById(R.id.tv_dismiss_tip);
        if (tvDismissTip != null && tvDismissTip.getParent() instanceof View) {
            rootView = (View) tvDismissTip.getParent();
        }

        ImageView ivContent = findViewById(R.id.iv_content);
        View viewBg = findViewById(R.id.view_bg);
        TextView tvOldLevel = findViewById(R.id.tv_old_level);
        ImageView ivArrow = findViewById(R.id.iv_arrow);
        TextView tvNewLevel = findViewById(R.id.tv_new_level);
        TextView tvTip = findViewById(R.id.tv_tip);

        tvOldLevel.setText(oldLevelName);
        tvNewLevel.setText(newLevelName);

        // The colour is applied before any animation, so the tinted strip and arrow are already in
        // place when they fade in.
        applyGradientBackground(tvNewLevel, viewBg, ivArrow);

        // Tapping either the tip or anywhere on the root view runs the same fading close, which
        // guards itself against repeats.
        tvDismissTip.setOnClickListener(v -> closeDialog());
        if (rootView != null) {
            rootView.setOnClickListener(v -> closeDialog());
        }

        // The tip fades to 70% opacity over 300 ms while the image loads.
        tvDismissTip.animate()
            .alpha(0.7f)
            .setDuration(300)
            .start();

        // 图片加载完成后，延迟 400ms 开始入场动画
        handler.postDelayed(() -> {
            loadImage(ivContent, () -> {
                handler.postDelayed(() -> {
                    animateEntrance(viewBg, ivArrow, tvNewLevel, tvTip);
                }, 400);
            });
        }, 100);
    }

    /**
     * Returns early when the dialog is no longer showing, for example if it was dismissed during
     * the 100 ms wait. In that case the callback never runs.
     */
    public final void loadImage(ImageView ivContent, Runnable onReadyCallback) {
        if (!isShowing()) {
            return;
        }

        // Clearing first cancels any earlier request bound to this ImageView before the new one
        // starts.
        Glide.with(getContext()).clear(ivContent);
        // The memory cache is skipped, so each show decodes its own drawable. override limits
        // decoding to 250x200 dp, which is 750x600 px at density 3.
        Glide.with(getContext())
                .load(this.imageUrl)
                .skipMemoryCache(true)
                .override(dpToPx(250), dpToPx(200))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Drawable> target, boolean isFirstResource) {
                        // On failure the dialog is dismissed at once, without a fade, and the
                        // ready callback never runs. Returning false lets Glide carry on with its
                        // normal failure handling on the target.
                        dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        // 设置GIF只播放一次
                        if (resource instanceof GifDrawable) {
                            // Animated GIF and WebP drawables are stopped and limited to one loop
                            // before being placed, so they play through only once.
                            GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.stop();
                            gifDrawable.setLoopCount(1);
                        } else if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            webpDrawable.stop();
                            webpDrawable.setLoopCount(1);
                        }

                        // 设置图片到 ImageView
                        ivContent.setImageDrawable(resource);
                        // The drawable is set by hand here, which is why the method returns true
                        // further down.
                        ivContent.setVisibility(View.VISIBLE);
                        // 确保动画从第一帧开始播放
                        if (resource instanceof GifDrawable) {
                            ((GifDrawable) resource).startFromFirstFrame();
                        } else if (resource instanceof WebpDrawable) {
                            WebpDrawable webpDrawable = (WebpDrawable) resource;
                            webpDrawable.startFromFirstFrame();
                        } else if (resource instanceof Animatable) {
                            // 其他可动画的 Drawable 也从头开始
                            ((Animatable) resource).start();
                        }

                        // 图片加载完成后执行回调
                        if (onReadyCallback != null) {
                            // The callback runs only after the image is on screen, so the entrance
                            // animation begins after the content is visible.
                            onReadyCallback.run();
                        }

                        // 返回 true 表示上面已经手动设置过，Glide 不再处理
                        return true;
                    }
                })
                .into(ivContent);
    }

    // 倒计时结束后关闭弹窗
    public final void startCountdown(TextView tvTip, int i) {
        if (!isShowing() || closing) return;
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        if (i > 0) {
            tvTip.setText(String.format("点击空白处关闭(%ds)", i));
            handler.postDelayed(() -> startCountdown(tvTip, i - 1), 1000);
        } else {
            closeDialog();
        }
    }

    /**
     * The guard repeats the one in the chain because this runs from an animation end action, after
     * the dialog may have started closing.
     */
    private void fadeInText(TextView textView) {
        if (!isShowing() || closing) return;
        fadeInView(textView);
    }

    /**
     * Does nothing when colorHex is null or empty. A string that Color.parseColor rejects throws,
     * is caught and printed, and leaves the views untinted. The new-level text, the background
     * strip and the arrow all take the parsed colour.
     */
    public final void applyGradientBackground(TextView tvNewLevel, View viewBg, ImageView ivArrow) {
        if (TextUtils.isEmpty(colorHex)) return;
        try {
            int color = Color.parseColor(colorHex);
            tvNewLevel.setTextColor(color);
            // 构建横向渐变背景，中间为设置的颜色
            int startColor = 0x00ffffff & color;  // 透明
            int centerColor = 0x4D000000 | startColor;  // 约 30% 不透明度
            int endColor = 0x00ffffff & color;    // 透明
            int solidColor = 0xFF000000 | startColor;  // 不透明
            // Layer 0 fills the whole view with a transparent-to-tint-to-transparent fade. Layers
            // 1 and 2 use the same shape at full opacity. The colours are symmetric, so RIGHT_LEFT
            // and LEFT_RIGHT draw the same gradient.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    createProgressDrawable(new int[]{startColor, centerColor, endColor},
                            GradientDrawable.Orientation.RIGHT_LEFT),
                    createProgressDrawable(new int[]{startColor, solidColor, endColor},
                            GradientDrawable.Orientation.LEFT_RIGHT),
                    createProgressDrawable(new int[]{startColor, solidColor, endColor},
                            GradientDrawable.Orientation.LEFT_RIGHT)
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Layers 1 and 2 are pinned to the top and bottom edges at a height of 1 px,
                // forming thin lines that frame the faded fill.
                layerDrawable.setLayerGravity(1, Gravity.TOP);
                layerDrawable.setLayerHeight(1, 1);
                layerDrawable.setLayerGravity(2, Gravity.BOTTOM);
                layerDrawable.setLayerHeight(2, 1);
            } else {
                layerDrawable.setLayerGravity(1, Gravity.TOP);
                layerDrawable.setLayerHeight(1, 1);
                layerDrawable.setLayerGravity(2, Gravity.BOTTOM);
                layerDrawable.setLayerHeight(2, 1);
            }
            viewBg.setBackground(layerDrawable);

            // 为箭头图标设置横向渐变色
            tintIconWithGradient(ivArrow, color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a linear gradient with no fixed size, so it stretches to whatever bounds its layer
     * gives it.
     */
    private Drawable createProgressDrawable(int[] colors, GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(orientation);
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(colors);
        return drawable;
    }

    /**
     * Makes the tip visible from alpha 0 and fades it in over 300 ms. The countdown starts at 5
     * immediately, so it runs alongside the fade.
     */
    public final void fadeInView(TextView tvTip) {
        tvTip.setAlpha(0f);
        tvTip.setVisibility(View.VISIBLE);
        tvTip.animate()
            .alpha(1f)
            .setDuration(300)
            .start();

        // 开始倒计时
        startCountdown(tvTip, 5);
    }

    /**
     * First stage of the entrance. The arrow and the new level name are set INVISIBLE rather than
     * GONE, so they keep their layout space while hidden.
     */
    public final void animateEntrance(View viewBg, View ivArrow, View tvNewLevel, TextView tvTip) {
        if (!isShowing() || closing) return;
        // 第一步：背景从标题下方缓慢向上动画
        viewBg.setAlpha(0f);
        viewBg.setVisibility(View.VISIBLE);
        ivArrow.setAlpha(0f);
        ivArrow.setVisibility(View.INVISIBLE);
        tvNewLevel.setAlpha(0f);
        tvNewLevel.setVisibility(View.INVISIBLE);
        // view 还未测量时使用默认尺寸
        int bgHeight = viewBg.getHeight();
        if (bgHeight <= 0) {
            bgHeight = dpToPx(50);
        }
        int ivArrowWidth = ivArrow.getWidth();
        if (ivArrowWidth <= 0) {
            ivArrowWidth = dpToPx(20);
        }
        int tvNewLevelWidth = tvNewLevel.getWidth();
        if (tvNewLevelWidth <= 0) {
            tvNewLevelWidth = dpToPx(40);
        }
        // The background starts half its height lower, for example 25 dp down for a 50 dp strip,
        // and slides up. The arrow and the name start half their width to the left and slide right
        // to their place.
        viewBg.setTranslationY(bgHeight * 0.5f);
        ivArrow.setTranslationX(-ivArrowWidth * 0.5f);
        tvNewLevel.setTranslationX(-tvNewLevelWidth * 0.5f);
        viewBg.animate()
            .alpha(1f)
            .translationY(0f)
            .setDuration(400)
            .withEndAction(() -> {
                if (!isShowing() || closing) return;
                revealNext(ivArrow, tvNewLevel, tvTip);
            })
            .start();
    }

    /**
     * Second stage: the arrow becomes visible as its 300 ms slide starts, and when it ends the new
     * level name follows.
     */
    private void revealNext(View ivArrow, View tvNewLevel, TextView tvTip) {
        if (!isShowing() || closing) return;
        ivArrow.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(300)
            .withStartAction(() -> ivArrow.setVisibility(View.VISIBLE))
            .withEndAction(() -> revealThenFade(tvNewLevel, tvTip))
            .start();
    }

    /**
     * Third stage: the new level name slides in over 300 ms, after which the tip fades in and the
     * countdown begins.
     */
    private void revealThenFade(View tvNewLevel, TextView tvTip) {
        if (!isShowing() || closing) return;
        tvNewLevel.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(300)
            .withStartAction(() -> tvNewLevel.setVisibility(View.VISIBLE))
            .withEndAction(() -> fadeInText(tvTip))
            .start();
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel. For example, 50 dp at density
     * 2.75 gives 137.5 + 0.5 = 138.
     */
    public final int dpToPx(float dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    // 为图标设置横向渐变色
    public final void tintIconWithGradient(ImageView ivArrow, int gradientColor) {
        // 获取原始 drawable
        Drawable originalDrawable = ContextCompat.getDrawable(ivArrow.getContext(), R.drawable.ic_reward_arrow);
        if (originalDrawable == null) {
            return;
        }

        // 获取图标尺寸
        int width = originalDrawable.getIntrinsicWidth();
        int height = originalDrawable.getIntrinsicHeight();
        // Drawables with no intrinsic size report -1, so a 14x21 dp bitmap is used instead.
        if (width <= 0 || height <= 0) {
            width = dpToPx(14);
            height = dpToPx(21);
        }

        // 创建 Bitmap 用于绘制渐变
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 首先绘制原始 drawable 作为 mask
        originalDrawable.setBounds(0, 0, width, height);
        originalDrawable.setTint(Color.BLACK); // 先绘制黑色作为 mask
        originalDrawable.draw(canvas);

        // 在 mask 基础上绘制横向渐变色（使用 SRC_IN 模式，只显示 mask 覆盖的区域）
        Paint paint = new Paint();
        // 创建横向渐变（从左到右）
        int transparentColor = gradientColor & 0x00ffffff; // 完全透明
        int targetColor = gradientColor | 0xff000000; // 目标颜色不透明
        LinearGradient gradient = new LinearGradient(0, 0, width, 0,
                transparentColor, targetColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 绘制渐变色（只会显示在 mask 的 alpha 区域）
        canvas.drawRect(0, 0, width, height, paint);

        // 设置到 ImageView
        ivArrow.setImageBitmap(bitmap);
    }

    /**
     * Runs only once per show, because of the closing flag. It fades the root view out over 200 ms
     * and then dismisses; with no root view it dismisses at once.
     */
    public final void closeDialog() {
        if (closing) return;
        closing = true;

        if (rootView != null) {
            rootView.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removes the listener from the view's shared animator first, so later
                        // animations on the same view do not trigger another dismiss.
                        rootView.animate().setListener(null);
                        dismiss();
                    }
                })
                .start();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // 清理资源
        handler.removeCallbacksAndMessages(null);
        closing = false;
    }

    @Override
    public void collapseLayout() {

    }

    @Override
    public void expandLayout() {

    }
}
