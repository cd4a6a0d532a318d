/*
 * Shows a centered dialog with a gift-bag image loaded from a URL and sized to the screen, and
 * dismisses it when the image or the get button is tapped. The caller sets the URL and type
 * through setGiftInfo before show. The first show runs onCreate, which inflates the layout, looks
 * up the image view, resizes it, starts the asynchronous load and wires the clicks. A missing URL,
 * no network, a failed load or an invalid bitmap each end in a success toast and dismissal. A good
 * bitmap is displayed and reported as a giftInfo view event labelled with the gift type.
 */
package app.privilege.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.ui.base.CustomDialog;
import app.util4.BitmapUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.StringUtils;
import app.image.BitmapTarget;
import app.toast.ToastUtils;
import analytics.events.EventTracker;
import device.info.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class GiftDialog extends CustomDialog {
    /**
     * Assigned in findViews and null until then, so adjustImageSize, loadGiftImage and
     * bindClickListeners must run after that lookup.
     */
    public ImageView imageView;
    public String imageUrl;
    /**
     * Read only when building the tracking label in loadGiftImage; it may be null.
     */
    public Integer giftType;

    public GiftDialog(@NonNull Context context) {
        super(context, R.style.common_dialog_display_style);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // Dismissing fires any dismiss listener the caller installed, such as the popCode
        // follow-up set in PrivilegeHelper.showGiftDialogFor.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onGetClick(View v) {
        // The get button does the same as a tap on the image: it only dismisses and tracks the
        // click, with no request of its own.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void checkAndDismiss() {
        // Without network or without a URL the image cannot be loaded, so the same toast used for
        // a failed load is shown and the dialog closes at once.
        if (!NetworkUtils.isConnected(getContext())
                || TextUtils.isEmpty(imageUrl)) {
            ToastUtils.showLongWithAppContext("领取权益成功");
            dismiss();
        }
    }

    public final void bindClickListeners() {
        // Each view is null-checked, so a layout without one of these ids just skips that
        // listener.
        if (imageView != null) {
            imageView.setOnClickListener(v -> onCloseClick(v));
        }
        View btnGet = findViewById(R.id.tv_get);
        if (btnGet != null) {
            btnGet.setOnClickListener(v -> onGetClick(v));
        }
    }

    public final void findViews() {
        imageView = findViewById(R.id.iv_gift_pic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createLayout(R.layout.layout_gift_image_dialog, 0);

        // This check needs only the network state and imageUrl, so it can run before the views are
        // looked up.
        checkAndDismiss();

        findViews();
        adjustImageSize();
        loadGiftImage();

        bindClickListeners();

        //页面曝光
        EventTracker.trackPageViewSimple(getContext(), "newUserGiftAllFreeSuccess", null);
    }

    public final void loadGiftImage() {
        // A weak reference keeps the pending load from holding the view; the callback sets the
        // bitmap only if the view can still be reached.
        WeakReference<ImageView> giftImageReference = imageView != null
                ? new WeakReference<>(imageView) : null;
        ImageLoader.getInstance().loadBitmapToTarget(TelsaVoApp.mApp, imageUrl,
                new BitmapTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        ToastUtils.showLongWithAppContext("领取权益成功");
                        dismiss();
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource,
                                                @Nullable Transition<? super Bitmap> transition) {
                        // An invalid bitmap goes through onLoadFailed(null), so the user still
                        // gets the toast and the dialog still closes.
                        if (BitmapUtils.isValidBitmap(resource)) {
                            ImageView targetView = giftImageReference != null ? giftImageReference.get() : null;
                            if (targetView != null) {
                                targetView.setImageBitmap(resource);
                            }
                            //礼包信息埋点
                            Map<String, Object> param = new HashMap<>();
                            // Types other than 1 and 2 keep the raw form, e.g. type 3 gives
                            // "type:3" and a null type gives "type:null"; 1 and 2 are replaced by
                            // fixed labels.
                            String type = "type:" + getGiftType(GiftDialog.this);
                            if (getGiftType(GiftDialog.this) != null) {
                                if (getGiftType(GiftDialog.this) == 1) {
                                    type = "newDistinctid";
                                } else if (getGiftType(GiftDialog.this) == 2) {
                                    type = "oldBackDistinctid";
                                }
                            }
                            param.put("type", type);
                            EventTracker.trackView(TelsaVoApp.mApp, "giftInfo",
                                    null, param);
                        } else {
                            onLoadFailed(null);
                        }
                    }
                });
    }

    /**
     * 根据屏幕宽度动态调整图片大小。
     */
    public final void adjustImageSize() {
        View imageWrapper = imageView;
        if (imageWrapper == null) {
            return;
        }
        Context currentContext = getContext();
        Context contextForLookup = currentContext;
        if (contextForLookup == null) {
            contextForLookup = TelsaVoApp.mApp;
        }
        Context screenContext = contextForLookup;
        if (screenContext == null) {
            return;
        }
        // The same 85% factor is applied to the window width in show, so the image is sized
        // against the dialog's real width.
        float currentScreenWidth = DeviceInfo.getScreenWidth(screenContext)
                * 0.85F;
        if (currentScreenWidth <= 0F) {
            return;
        }
        int currentScreenWidthDip = DisplayUtils.pxToDip(screenContext, (int) currentScreenWidth);
        // Only dialogs narrower than 325 dip are resized; wider ones keep the size from the layout
        // file.
        if (!(currentScreenWidthDip < 325)) {
            return;
        }
        // A 10 dip margin is taken off the width, e.g. 306 dip of dialog width gives 296 dip for
        // the image.
        int dialogContentWidthDip = currentScreenWidthDip - 10;
        if (dialogContentWidthDip <= 0) {
            return;
        }
        int resolvedImageWidth = DisplayUtils.scaleIntByAppDensity(dialogContentWidthDip);
        // Height keeps the 315:360 width-to-height ratio, e.g. 296 dip gives 296 / 315 × 360 ≈
        // 338.3, which rounds to 338 dip.
        int targetContentWidth = StringUtils.roundToInt(dialogContentWidthDip * 1F / 315F * 360F);
        int resolvedImageHeight = DisplayUtils.scaleIntByAppDensity(targetContentWidth);
        // A zero or negative result leaves the layout params untouched.
        if (resolvedImageWidth <= 0 || resolvedImageHeight <= 0) {
            return;
        }

        // Views without layout params are left as they are, because only existing params are
        // modified.
        ViewGroup.LayoutParams imageLayoutParams = imageWrapper.getLayoutParams();
        if (imageLayoutParams == null) {
            return;
        }
        imageLayoutParams.width = resolvedImageWidth;
        imageLayoutParams.height = resolvedImageHeight;
        imageWrapper.setLayoutParams(imageLayoutParams);
    }

    @Override
    public void show() {
        // Any exception from super.show or the window update is printed and not rethrown, so a
        // failed show does not crash the caller.
        try {
            super.show();
            Window window = getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The window is 85% of the screen width; the height is left to the window's own
                // attributes.
                attributes.width = (int) (DeviceInfo.getScreenWidth(getContext()) * 0.85f);
                window.setAttributes(attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before show, because onCreate reads both values when the dialog is shown for
     * the first time.
     */
    public void setGiftInfo(String imageUrl, Integer giftType) {
        this.imageUrl = imageUrl;
        this.giftType = giftType;
    }

    /**
     * Static accessor that the anonymous image target calls with GiftDialog.this.
     */
    public static Integer getGiftType(GiftDialog giftDialog) {
        return giftDialog.giftType;
    }
}
