/*
 * Shows a dialog for newly earned badges. The static showBadges asks the server for badge alerts
 * and opens the dialog when the list is not empty; it is throttled and skipped in teenager mode.
 * onCreate inflates the layout and calls populate, which sets the title, text and image and wires
 * the buttons. showBadgeImage then plays a shrinking gray overlay and a looped GIF that is hidden
 * after two seconds. dismiss frees the GIF and drops the context.
 */
package app.badge;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.BadgeAlertBean;
import com.telsavo.reader.net.bean.BadgeAlertInfo;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.friendscircle.activity.BadgeWallActivity;

import account.AccountManager;
import analytics.events.EventTracker;
import app.image.BitmapTarget;
import app.model2.GifDrawable2;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.teenager.TeenagerManager;
import app.ui.base.CustomDialog;
import app.util4.ClickUtils;
import app.util4.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 徽章解锁弹窗
 *
 */
public class BadgeDialog extends CustomDialog implements View.OnClickListener {
    
    /**
     * Shared by every call to showBadges as the throttle stamp, with a window of 500 ms.
     */
    public static long lastShowTime = 0;
    public boolean animationEnabled = true;
    public List<BadgeAlertInfo> badges = null;
    public Context context;
    /**
     * Created on the first showBadgeImage and recycled in dismiss.
     */
    public GifDrawable2 gifDrawable;
    public ValueAnimator heightAnimator;
    
    public BadgeDialog(@NonNull Context context, List<BadgeAlertInfo> badges) {
        super(context, R.style.CustomDialog);
        this.badges = badges;
        this.context = context;
    }
    
    /**
     * Synchronized so that concurrent callers check and stamp lastShowTime one at a time. With a
     * stamp of 1000, a call at 1400 is dropped (gap 400) and a call at 1600 passes. A weekCount of
     * 0 or less is sent as an empty string, and request errors are ignored.
     */
    public static synchronized void showBadges(Context context, int weekCount) {
        try {
            if (TeenagerManager.isTeenagerMode()) {
                return;
            }
            long now = System.currentTimeMillis();
            if ((now - lastShowTime > 500)) {
                if(context instanceof Activity) {
                    if(ClickUtils.isActivityValid((Activity)context)) {
                        // Stamped before the request, so the throttle counts from the request
                        // rather than from when the dialog appears.
                        lastShowTime = System.currentTimeMillis();
                        ReaderApi.getBadgeAlert(weekCount > 0 ? String.valueOf(weekCount) : "",
                                new LegacyApiCallback<ZHResponse<BadgeAlertBean>>() {
                                    @Override
                                    public void onSuccess(ZHResponse<BadgeAlertBean> response) {
                                        if (isSuccess(response) && response.getResult() !=null) {
                                            // Checked again because the reply arrives later and
                                            // the activity may have finished by then.
                                            if(!ClickUtils.isActivityValid((Activity)context)) {
                                                return;
                                            }
                                            if (null != response.getResult().getBadgeList() && response.getResult().getBadgeList().size() > 0) {
                                                new BadgeDialog(context, response.getResult().getBadgeList()).show();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                    }
                                });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 延迟执行显示徽章弹窗代码
     */
    public static void showBadgesDelayed(final Context context, final int weekCount, final long deleyMillis) {
        // A delay of zero or less runs at once on the caller's thread; otherwise the call is
        // posted through ClickUtils.
        if (deleyMillis <= 0) {
            showBadges(context, weekCount);
            return;
        }
        ClickUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                showBadges(context, weekCount);
            }
        }, deleyMillis);
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        // The GIF is recycled and the context cleared, so code that runs after dismiss cannot
        // reach either.
        try {
            if (null != gifDrawable) {
                gifDrawable.recycle();
                gifDrawable = null;
            }
            System.gc();
            context = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public final void populate() {
        // On an empty or null list the method returns before the button listeners are set.
        if (null == badges || badges.size() == 0) {
            return;
        }
        int count = badges.size();
        BadgeAlertInfo badge = badges.get(0);
        try {
            String title = badge.title;
            // With several badges the title becomes a count message (3 badges gives 3), and the
            // text is dropped so its view is hidden.
            if (count > 1) {
                title = "恭喜，您已获得" + count + "枚徽章";
            }
            ((TextView) findViewById(R.id.hf)).setText(title);
            String text = badge.cont;
            if (count > 1) {
                text = null;
            }
            TextView text_view = (TextView) findViewById(R.id.ef);
            if (TextUtils.isEmpty(text)) {
                text_view.setVisibility(View.GONE);
            } else {
                // In this branch text equals badge.cont.
                text_view.setText(badge.cont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only a single badge with a URL loads a remote image; several badges, or a missing
            // URL, use the bundled drawable.
            if (count == 1 && !TextUtils.isEmpty(badge.imgUrl)) {
                ImageLoader.getInstance().loadBitmapToTarget(context, badge.imgUrl, new BitmapTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        showBadgeImage(bitmap);
                    }
                });
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.vp);
                showBadgeImage(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        (findViewById(R.id.eb)).setOnClickListener(this);
        (findViewById(R.id.hg)).setOnClickListener(this);
        try {
            // One view event is tracked per badge type, in list order.
            for (int i = 0; i < badges.size(); i++) {
                BadgeAlertInfo b = badges.get(i);
                EventTracker.trackBadgeLevelView(context, b.badgeType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The close button only dismisses. The details button collects the badge types in order,
        // opens the badge wall for the current user, tracks the click and dismisses. The click is
        // reported to analytics after the switch in both cases.
        switch (view.getId()) {
            case R.id.eb:
                dismiss();
                break;
            case R.id.hg:
                ArrayList<Integer> badgeTypes = new ArrayList<>();
                for (int i = 0; i < badges.size(); i++) {
                    BadgeAlertInfo b = badges.get(i);
                    badgeTypes.add(b.badgeType);
                }
                BadgeWallActivity.start(context, AccountManager.getInstance().getAccount().getUserId(), badgeTypes);
                EventTracker.trackClickEvent(context, "details", "badge_1", "button");
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // populate must run after the layout exists because it looks views up by id.
        createLayout(R.layout.dialog_badge, 1);
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        populate();
    }
    
    /**
     * 显示徽章图片
     */
    public final void showBadgeImage(final Bitmap bitmap) {
        ImageView img = (ImageView) findViewById(R.id.qr);
        // An invalid bitmap skips the image, the overlay animation and the GIF.
        if (ClickUtils.isBitmapValid(bitmap)) {
            img.setImageBitmap(bitmap);
            if (animationEnabled) {
                final ImageView animView = (ImageView) findViewById(R.id.es);
                // Runs from the full bitmap height down to 0 over 1000 ms. Each frame draws a gray
                // copy cropped to the top rows into a second image view; for a 200 px bitmap,
                // about 100 rows remain at the midpoint.
                heightAnimator = ValueAnimator.ofInt(bitmap.getHeight(), 0);
                heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        int height = (int) animator.getAnimatedValue();
                        // At 0 the view is hidden instead of cropping, since Bitmap.createBitmap
                        // rejects a height of 0.
                        if (height == 0) {
                            animView.setVisibility(View.INVISIBLE);
                        } else {
                            Bitmap morphed = desaturateCrop(bitmap, 0, height);
                            animView.setImageBitmap(morphed);
                        }
                    }
                });
                heightAnimator.setDuration(1000);
                heightAnimator.start();
            }
            try {
                if (null == gifDrawable) {
                    // Decoded once from a raw resource. Error is caught too, so failures such as
                    // running out of memory while decoding leave gifDrawable null.
                    gifDrawable = new GifDrawable2(context.getResources().openRawResource(R.raw.bada));
                    gifDrawable.setOnLoadListener(null);
                    gifDrawable.setOneShot(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }

            // The GIF starts 700 ms after the image is set.
            img.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGif((ImageView) findViewById(R.id.er));
                }
            }, 700);
        }
    }
    
    public Bitmap desaturateCrop(Bitmap original, float desaturation, int height) {
        // Each call allocates a full-size ARGB_8888 copy drawn through the saturation matrix,
        // where 0 gives gray. The crop keeps the top height rows, so height must be between 1 and
        // the original height.
        Bitmap drawn = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ColorMatrix saturation = new ColorMatrix();
        saturation.setSaturation(desaturation);
        paint.setColorFilter(new ColorMatrixColorFilter(saturation));
        canvas.drawBitmap(original, 0, 0, paint);
        //crop
        return Bitmap.createBitmap(drawn, 0, 0, drawn.getWidth(), height);
    }
    
    /**
     * If the GIF is loaded, it is shown, started, and then stopped and hidden after 2000 ms. If
     * not, it is checked once more after 1000 ms and is not shown if still unloaded. Nothing
     * happens while gifDrawable is null.
     */
    public final void startGif(final ImageView gifview) {
        if (null == gifview) {
            return;
        }
        try {
            if (null != gifDrawable) {
                if (gifDrawable.isLoaded()) {
                    gifview.setImageDrawable(gifDrawable);
                    gifDrawable.start();
                    gifview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (null != gifDrawable && gifDrawable.isRunning()) {
                                gifDrawable.stop(); //停止动画
                            }
                            if (gifview != null)
                                gifview.setVisibility(View.INVISIBLE);
                        }
                    }, 2000);
                } else {
                    gifview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // View为空判断
                            if (gifview != null && null != gifDrawable && gifDrawable.isLoaded()) {
                                gifview.setImageDrawable(gifDrawable);
                                gifDrawable.start();
                                gifview.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (null != gifDrawable && gifDrawable.isRunning()) {
                                            gifDrawable.stop(); //停止动画
                                        }
                                        if (gifview != null)
                                            gifview.setVisibility(View.INVISIBLE);
                                    }
                                }, 2000); //显示2S
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void show() {
        // A failure while showing is printed rather than thrown. Gravity and the window animation
        // are set after super.show.
        try {
            super.show();
            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.kz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
