/*
 * Shows a full-height dialog at the bottom of the screen with a medal share card. newInstance
 * packs the card values into arguments, initDialog reads them back, and bindViews fills the card
 * and wires the buttons. A share button calls shareToPlatform, which draws the card into a bitmap,
 * records a click event, hands the bitmap and a new callback to ImageShareAction, and dismisses
 * the dialog. The callback reports the result, runs the dismiss listener only for state 1001, and
 * then releases itself through resetShareState. shareDone is set for every platform except 7,
 * which keeps onDestroy from releasing the callback while that share is still pending.
 */
package com.telsavo.reader.ui.badge;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;
import com.telsavo.reader.ui.setting.CircleImageView;

import analytics.events.EventTracker;
import app.util4.ImageLoader;
import app.util4.ScreenUtils;
import com.telsavo.reader.utils.ViewUtils;
import app.share.ShareManager.ImageShareAction;
import app.share.listener.ShareEventSubscriber;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 勋章分享弹窗
 * 在Fragment内部截取分享View生成分享图片
 */
public class MedalShareDialogFragment extends BaseDialogFragment {

    /**
     * Bundle keys written by newInstance and read back in initDialog; both sides must use the
     * same key.
     */
    private static final String ARG_SHARE_TITLE = "share_title";
    private static final String ARG_SHARE_CONTENT = "share_content";
    private static final String ARG_AVATAR_URL = "share_avatar_url";
    private static final String ARG_COVER_URL = "share_cover_url";
    private static final String ARG_MEDAL_DESC = "share_medal_desc";
    private static final String ARG_SHARE_OBJ_TYPE = "share_obj_type";
    /** 微信 AppId */
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";

    /**
     * These are filled by initDialog and may be null when an argument was absent; bindViews shows
     * null or empty values as empty text.
     */
    public String shareTitle;
    public String shareContent;
    public String shareAvatarUrl;
    public String shareCoverUrl;
    public String shareMedalDesc;
    /** 分享类型：用于分享统计 */
    public int shareObjType;

    /** 分享内容视图（用于在 Fragment 内部截图） */
    public View shareView;

    /**
     * notifyCallback is the only caller shown here, and it runs this listener only after a share
     * reports state 1001.
     */
    public DialogInterface.OnDismissListener dismissCallback;

    /**
     * 分享回调，用于接收微信等平台的分享回调
     */
    public ShareEventSubscriber shareHelper;

    /** 发起非朋友圈分享后为true，此时销毁弹窗不清理分享回调 */
    public boolean shareDone;

    /**
     * 创建分享弹窗实例
     *
     * @param shareTitle     分享标题
     * @param shareContent   分享内容
     * @param avatarUrl      用户头像URL
     * @param coverUrl       勋章图标URL
     * @param medalDesc      勋章描述
     * @param shareObjType   分享类型
     */
    public static MedalShareDialogFragment newInstance(String shareTitle,
                                                        String shareContent,
                                                        String avatarUrl,
                                                        String coverUrl,
                                                        String medalDesc,
                                                        int shareObjType) {
        // The values travel in the arguments Bundle rather than in fields, so a recreated fragment
        // can read them again in initDialog.
        MedalShareDialogFragment fragment = new MedalShareDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SHARE_TITLE, shareTitle);
        args.putString(ARG_SHARE_CONTENT, shareContent);
        args.putString(ARG_AVATAR_URL, avatarUrl);
        args.putString(ARG_COVER_URL, coverUrl);
        args.putString(ARG_MEDAL_DESC, medalDesc);
        args.putInt(ARG_SHARE_OBJ_TYPE, shareObjType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 加载参数
     */
    @Override
    public void initDialog() {
        super.initDialog();
        Bundle args = getArguments();
        // Without arguments every field keeps its default, so shareObjType stays 0 and both
        // tracking methods return early.
        if (args == null) {
            return;
        }

        shareTitle = args.getString(ARG_SHARE_TITLE);
        shareContent = args.getString(ARG_SHARE_CONTENT);
        shareAvatarUrl = args.getString(ARG_AVATAR_URL);
        shareCoverUrl = args.getString(ARG_COVER_URL);
        shareMedalDesc = args.getString(ARG_MEDAL_DESC);
        // A missing type key yields 10, not 0. newInstance always writes the key, so this default
        // only applies to argument bundles built some other way.
        shareObjType = args.getInt(ARG_SHARE_OBJ_TYPE, 10);
    }

    /**
     * 设置关闭回调
     */
    public void setDismissCallback(DialogInterface.OnDismissListener listener) {
        this.dismissCallback = listener;
    }

    /**
     * 获取分享图片（在Fragment内部捕获当前可见的分享View）
     */
    public final Bitmap captureShareBitmap() {
        // Returns null when bindViews has not run or the card has not been laid out yet (zero
        // width or height); shareToPlatform then drops the share without tracking it.
        if (shareView == null || shareView.getWidth() <= 0 || shareView.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080 by 1600 card allocates 6,912,000 bytes,
        // about 6.9 MB.
        Bitmap bitmap = Bitmap.createBitmap(
                shareView.getWidth(),
                shareView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the card exactly as it is shown now, so a cover that Glide has not finished
        // loading is captured as its placeholder.
        shareView.draw(canvas);
        return bitmap;
    }

    /**
     * 创建分享回调
     */
    public final ShareEventSubscriber createShareCallback(final Activity activity) {
        // The assignment keeps the new subscriber in shareHelper so that resetShareState can
        // unregister it later; the previous subscriber is passed to the constructor.
        return shareHelper = new ShareEventSubscriber(shareHelper) {

            @Override
            public void onShareResult(int sharePlatform, int state) {
                // Every result is passed on, but reportShareResult itself keeps only states 1001
                // and 1003.
                MedalShareDialogFragment.this.reportShareResult(activity, sharePlatform, state);
                // 只有分享成功时才通知回调
                if (state == 1001) {
                    notifyCallback();
                }
                // 分享完成后清除状态
                MedalShareDialogFragment.this.resetShareState();
            }
        };
    }

    /**
     * 绑定视图数据
     */
    public final void bindViews(View rootView) {
        if (rootView == null) {
            return;
        }
        // 用于截图的分享View
        shareView = rootView.findViewById(R.id.layout_medal_share_shot);

        // The lookups below are used without null checks, so the layout must contain every one of
        // these ids.
        CircleImageView ivAvatar = (CircleImageView) rootView.findViewById(R.id.iv_medal_share_avatar);
        ImageView ivMedal = (ImageView) rootView.findViewById(R.id.iv_medal_share_medal);
        TextView tvMedalDesc = (TextView) rootView.findViewById(R.id.tv_medal_share_desc);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_medal_share_title);
        TextView tvContent = (TextView) rootView.findViewById(R.id.tv_medal_share_content);

        // Null and empty arguments both show as empty text.
        tvMedalDesc.setText(TextUtils.isEmpty(shareMedalDesc) ? "" : shareMedalDesc);
        tvTitle.setText(TextUtils.isEmpty(shareTitle) ? "" : shareTitle);
        tvContent.setText(TextUtils.isEmpty(shareContent) ? "" : shareContent);
        if (TextUtils.isEmpty(shareAvatarUrl)) {
            ivAvatar.setImageResource(R.drawable.ic_find_header_pic);
        } else {
            ImageLoader.getInstance().loadImage(getContext(), shareAvatarUrl, ivAvatar);
        }
        // 勋章封面
        loadCoverImage(ivMedal, shareCoverUrl);
        // 关闭按钮
        View btnClose = rootView.findViewById(R.id.btn_medal_share_close);
        btnClose.setOnClickListener(v -> onCloseClick(v));
        // 内容区域点击仅做埋点
        shareView.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        View contentContainer = rootView.findViewById(R.id.layout_medal_share_container);
        contentContainer.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        // 取消按钮
        View btnCancel = rootView.findViewById(R.id.btn_medal_share_cancel);
        btnCancel.setOnClickListener(v -> onCancelClick(v));
        // 微信朋友圈分享按钮
        View btnWeixinTimeline = rootView.findViewById(R.id.btn_medal_share_timeline);
        // Each handler passes a fixed platform code: timeline 7, session 1, QQ 2, Qzone 3, Weibo
        // 4, other 5.
        btnWeixinTimeline.setOnClickListener(v -> onShareTimelineClick(v));
        // 微信好友分享按钮
        View btnWeixinSession = rootView.findViewById(R.id.btn_medal_share_session);
        btnWeixinSession.setOnClickListener(v -> onShareSessionClick(v));

        View tencShareQQ = rootView.findViewById(R.id.btn_medal_share_qq);
        tencShareQQ.setOnClickListener(v -> onShareQqClick(v));

        View tencShareSpace = rootView.findViewById(R.id.btn_medal_share_qzone);
        tencShareSpace.setOnClickListener(v -> onShareQzoneClick(v));

        View weiBoShare = rootView.findViewById(R.id.btn_medal_share_weibo);
        weiBoShare.setOnClickListener(v -> onShareWeiboClick(v));

        View otherShare = rootView.findViewById(R.id.btn_medal_share_other);
        otherShare.setOnClickListener(v -> onShareOtherClick(v));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 设置对话框窗口属性
        Dialog dialog = getDialog();
        // Window setup needs the dialog to exist; when there is no dialog or window, the default
        // window attributes stay.
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams params = window.getAttributes();
        // The window spans the screen width and full height, anchored at the bottom, with a
        // transparent background and no dimming, so only the layout's own content is visible.
        params.windowAnimations = R.style.DialogBottomAnim;
        params.gravity = Gravity.BOTTOM;
        params.width = ScreenUtils.getScreenWidth(getContext());
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.dimAmount = 0.0f;

        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // bindViews runs before the view is returned, so shareView is set before any click can
        // reach a handler.
        View rootView = createView(R.layout.dialog_medal_share, 0, container);
        bindViews(rootView);
        return rootView;
    }

    /**
     * 对话框销毁
     */
    @Override
    public void onDestroy() {
        // 未发起分享时清理分享回调
        if (!shareDone) {
            // While a share is pending (shareDone true), the callback is kept so that a result
            // arriving after destruction is still reported; otherwise it is unregistered here.
            resetShareState();
        }

        super.onDestroy();
    }

    /**
     * 分享到指定平台
     */
    public final void shareToPlatform(int sharePlatform) {
        FragmentActivity activity = getActivity();
        // When ViewUtils.isActivityValid rejects the activity, or no bitmap can be taken, the call
        // ends before tracking and the dialog stays open.
        if (!ViewUtils.isActivityValid(activity)) {
            return;
        }
        // 在 Fragment 内部捕获当前可见的分享 View
        Bitmap bitmap = captureShareBitmap();
        if (bitmap == null) {
            return;
        }
        trackShareClick(sharePlatform);
        // Platform 7 leaves shareDone false, so onDestroy unregisters its callback once the
        // dismiss below destroys the fragment; every other code keeps the callback alive.
        if (sharePlatform != 7) {
            this.shareDone = true;
        }
        ImageShareAction helper = new ImageShareAction(
                activity,
                WEIXIN_APP_ID,
                bitmap,
                createShareCallback(activity));
        // For a code outside 1 to 5 and 7, the click is still tracked and the dialog still closes,
        // but no share starts.
        if (sharePlatform == 7) {
            helper.shareToWechatMoment();
        } else if (sharePlatform == 1) {
            helper.shareToWechat();
        } else if (sharePlatform == 2) {
            helper.shareToQq();
        } else if (sharePlatform == 3) {
            helper.shareToQzone();
        } else if (sharePlatform == 4) {
            helper.shareToWeibo();
        } else if (sharePlatform == 5) {
            helper.shareByIntent();
        }
        // The dialog closes right after the share starts, whatever the platform.
        dismissAllowingStateLoss();
    }

    public final void trackShareClick(int platform) {
        // A type of 0 turns off click tracking; reportShareResult uses the same check.
        if (shareObjType == 0) {
            return;
        }
        EventTracker.trackSharePlatformClick(getActivity(), "", String.valueOf(platform), shareObjType);
    }

    /**
     * 通知回调
     */
    public final void notifyCallback() {
        if (dismissCallback != null) {
            // getDialog can already be null when the result arrives after the dialog was
            // dismissed, so the listener may receive null.
            dismissCallback.onDismiss(getDialog());
        }
    }

    /**
     * 关闭按钮点击
     */
    @SensorsDataInstrumented
    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 取消按钮点击
     */
    @SensorsDataInstrumented
    private void onCancelClick(View view) {
        dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 微信朋友圈分享点击
     */
    @SensorsDataInstrumented
    private void onShareTimelineClick(View view) {
        // The share runs first; the click event is recorded afterwards even when shareToPlatform
        // returned early.
        shareToPlatform(7);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 微信好友分享点击
     */
    @SensorsDataInstrumented
    private void onShareSessionClick(View view) {
        shareToPlatform(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareQqClick(View view) {
        shareToPlatform(2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareQzoneClick(View view) {
        shareToPlatform(3);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareWeiboClick(View view) {
        shareToPlatform(4);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onShareOtherClick(View view) {
        shareToPlatform(5);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 加载勋章封面（固定 140dp，按 fitCenter 显示）
     */
    public final void loadCoverImage(final ImageView imageView, String coverUrl) {
        // Width and height are set to 140dp before loading, and override asks Glide for the same
        // size, so the cover box does not follow the image's own size.
        int size = ViewUtils.dpToPx(140f);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        if (lp != null) {
            lp.width = size;
            lp.height = size;
            imageView.setLayoutParams(lp);
        }

        // A null or empty URL shows the default cover without calling Glide.
        if (TextUtils.isEmpty(coverUrl)) {
            imageView.setImageResource(R.drawable.medal_share_default_cover);
            return;
        }
        try {
            // Glide.with throws for an activity that is already destroyed; any Throwable falls
            // back to the default cover.
            Glide.with(imageView.getContext())
                .load(coverUrl)
                .placeholder(R.drawable.medal_share_default_cover)
                .error(R.drawable.medal_share_default_cover)
                .override(size, size)
                .fitCenter()
                .dontAnimate()
                .into(imageView);
        } catch (Throwable t) {
            imageView.setImageResource(R.drawable.medal_share_default_cover);
        }
    }

    /**
     * 重置分享状态并释放分享回调
     */
    public final void resetShareState() {
        this.shareDone = false;
        if (shareHelper != null) {
            // The field is cleared before unregister is called, so a call that re-enters this
            // method finds it null and does not unregister twice.
            ShareEventSubscriber helper = shareHelper;
            shareHelper = null;
            helper.unregister();
        }
    }

    public final void reportShareResult(Activity activity, int sharePlatform, int state) {
        if (shareObjType == 0) {
            return;
        }
        // Only two states are sent: 1001 becomes share_result "0", 1003 becomes "1", and any other
        // state is dropped.
        if (state != 1001 && state != 1003) {
            return;
        }
        try {
            JSONObject message = new JSONObject();
            message.put("share_obj_type", shareObjType);
            // The platform code is sent as a string (7 becomes "7"), while share_obj_type stays a
            // number.
            message.put("share_platform", "" + sharePlatform);
            message.put("book_id", "");
            message.put("share_result",
                    state == 1001 ? "0" : "1");
            EventTracker.trackShareEvent(activity, message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
