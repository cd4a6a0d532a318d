/*
 * Shows an operation popup image in a centered dialog and reports its lifecycle to remote URLs and
 * analytics. Callers normally enter through createAndShow. It rejects missing data, preloads the
 * image, and only then builds the fragment, passing the OperationWindows through its arguments
 * bundle. When the view is created, the arguments are read, the image is displayed and exposure is
 * reported. A tap on the image runs the configured action, while the close button just dismisses.
 * The dismissedByAction flag decides in onDestroy whether the cancel URL is reported, and the
 * LaunchRouter queue is advanced afterwards either way.
 */
package com.telsavo.reader.ui.shelf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.OperationWindows;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;

import app.upgrade.LocalDataManager;
import app.image.BitmapTarget;
import app.reader.core.net.api.AccountApi;
import app.reader.core.net.api.ResponseCallback;
import app.util4.ActivityNavigator;
import app.launch.LaunchRouter;
import com.telsavo.reader.utils.DensityUtil;
import com.telsavo.reader.utils.DrawableUtils;
import app.util4.ImageLoader;
import com.telsavo.reader.utils.toast.ToastUtil;
import app.reader.core.util.stats.AnalyticsTracker;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MultiGroupDialog extends BaseDialogFragment implements DialogInterface.OnKeyListener {
    public static final String TAG = MultiGroupDialog.class.getSimpleName();

    /**
     * Bundle key under which newInstanceAndShow stores the OperationWindows and readArguments
     * fetches it back.
     */
    private static final String MULTI_GROUP_KEY = "multi_group_key";
    /**
     * Null until readArguments runs in onCreateView; most helpers return early while it is still
     * null.
     */
    public OperationWindows operationWindows;
    public ImageView popupImage;
    /**
     * Set to true just before an action-driven dismiss, so onDestroy can tell a completed action
     * apart from any other dismissal.
     */
    private boolean dismissedByAction;

    /**
     * Shows the dialog at once, with no null or empty-URL check and no image preload, unlike
     * createAndShow.
     */
    public static void showFromActivity(BaseActivity baseActivity, OperationWindows operationWindows) {
        newInstanceAndShow(baseActivity, operationWindows);
    }

    /**
     * The bitmap is loaded only to confirm the image can be fetched. The dialog is created on
     * success, while a failure skips it and lets the launch queue move on.
     */
    public static void checkImage(final BaseActivity baseActivity, final OperationWindows operationWindows) {
        AnalyticsTracker.log("operation", 5, "开始加载图片 :checkImage MultiGroupDialog");
        ImageLoader.getInstance().loadBitmap(baseActivity, operationWindows.getImageUrl(), new BitmapTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                AnalyticsTracker.log("operation", 1, "图片加载失败 :checkImage MultiGroupDialog");

                LaunchRouter.getInstance().runNextTask();
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                AnalyticsTracker.log("operation", 5, "图片加载成功 :checkImage MultiGroupDialog");
                newInstanceAndShow(baseActivity, operationWindows);
            }
        });
    }

    /**
     * With no data or no URL, the queue is advanced here, because no dialog will be created and
     * destroyed to do it.
     */
    public static void createAndShow(BaseActivity baseActivity, OperationWindows operationWindows) {
        if (operationWindows == null || TextUtils.isEmpty(operationWindows.getImageUrl())) {
            LaunchRouter.getInstance().runNextTask();
            AnalyticsTracker.log("operation", 1, "数据或图片为空 :createAndShow MultiGroupDialog");
            return;
        }
        checkImage(baseActivity, operationWindows);
    }

    /**
     * Passing the data through setArguments rather than a field lets the fragment get it back
     * after the system recreates it.
     */
    public static void newInstanceAndShow(BaseActivity baseActivity, OperationWindows operationWindows) {
        MultiGroupDialog multiGroupDialog = new MultiGroupDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(MULTI_GROUP_KEY, operationWindows);
        multiGroupDialog.setArguments(bundle);
        multiGroupDialog.showDialog(baseActivity.getSupportFragmentManager());
    }

    /**
     * A null response or an empty message shows no toast.
     */
    public final void toastMessage(ZHResponse<Object> responseInfo) {
        if (responseInfo == null) return;
        String message = responseInfo.getMessage();
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void showDialog(FragmentManager supportFragmentManager) {
        // TAG is used as the fragment tag.
        super.show(supportFragmentManager, TAG);
    }

    /**
     * Called from onDestroy only when no action dismissed the dialog; nothing is sent when the
     * cancel URL is empty.
     */
    public final void trackCancel() {
        if (operationWindows == null) return;
        if (!TextUtils.isEmpty(operationWindows.getCancelUrl())) {
            AccountApi.reportUrl(operationWindows.getCancelUrl());
        }
    }

    public final void handleActionClick() {
        if (operationWindows == null) return;
        String pageJumpInfo = operationWindows.getPageJumpInfo();
        String operateUrl = operationWindows.getOperateUrl();
        // Trigger type 1 opens a page, type 2 requests the operate URL.
        if (operationWindows.getTriggerType() == 1
                && !TextUtils.isEmpty(pageJumpInfo)) {
            ActivityNavigator.navigate(getContext(), pageJumpInfo);
            // The flag must be set before dismissing, since the dismissal leads to onDestroy,
            // which reads it to skip the cancel report.
            dismissedByAction = true;
            dismissAllowingStateLoss();
            reportClick(operationWindows.getPopId());
        } else if (operationWindows.getTriggerType() == 2
                && !TextUtils.isEmpty(operateUrl)) {
            // Unlike type 1, the dialog stays open until the request answers, but the click is
            // reported as soon as the request is sent.
            postOperateUrl(operateUrl);
            reportClick(operationWindows.getPopId());
        }
    }

    /**
     * The loading view is shown before the request and hidden on both paths. The dialog closes
     * only on a response that passes isSuccess; otherwise it stays open after the result URL and
     * message are handled.
     */
    public final void postOperateUrl(String url) {
        showLoadingView();
        AccountApi.requestOperate(url, new ResponseCallback<ZHResponse<Object>>() {
            @Override
            public void onError(@Nullable ZHResponse<Object> responseInfo, int errorCode) {
                MultiGroupDialog.this.hideLoadingView();
                openResultUrl(responseInfo);
                toastMessage(responseInfo);
            }

            @Override
            public void onSuccess(@Nullable ZHResponse<Object> responseInfo, int errorCode) {
                // A delivered response that fails isSuccess is handled exactly like a transport
                // error by calling onError.
                if (isSuccess(responseInfo)) {
                    MultiGroupDialog.this.hideLoadingView();
                    toastMessage(responseInfo);
                    openResultUrl(responseInfo);
                    // Local data is refreshed only on success, before the dismiss.
                    LocalDataManager.getInstance(TelsaVoApp.mApp).refresh();
                    dismissedByAction = true;
                    MultiGroupDialog.this.dismissAllowingStateLoss();
                } else {
                    onError(responseInfo, errorCode);
                }
            }
        });
    }

    public final void openResultUrl(ZHResponse<Object> responseInfo) {
        if (responseInfo == null) return;
        try {
            // The result is expected to be a String route; a result of another type throws
            // ClassCastException, which the catch logs so the dialog keeps running.
            String result = (String) responseInfo.getResult();
            ActivityNavigator.navigate(getContext(), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after readArguments, so it sees the loaded data; the exposure event is sent even when
     * the shown URL is empty.
     */
    public final void trackShown() {
        if (operationWindows == null) return;
        if (!TextUtils.isEmpty(operationWindows.getShownUrl())) {
            AccountApi.reportUrl(operationWindows.getShownUrl());
        }
        reportShow(operationWindows.getPopId());
    }

    /**
     * Adds the three experiment fields to the given map; does nothing if no data was loaded.
     */
    public final void putExperimentParams(Map<String, Object> map) {
        if (operationWindows == null) return;
        map.put("experiment_id", operationWindows.getExperimentId());
        map.put("experiment_user_group_id", operationWindows.getExperimentUserGroupId());
        map.put("variable_id", operationWindows.getVariableId());
    }

    /**
     * Leaves operationWindows untouched when the arguments are missing or hold some other type.
     */
    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments == null) return;
        Serializable multiGroupSerializable = arguments.getSerializable(MULTI_GROUP_KEY);
        if (multiGroupSerializable instanceof OperationWindows) {
            operationWindows = (OperationWindows) multiGroupSerializable;
        }
    }

    public final void bindViews(View v) {
        popupImage = v.findViewById(R.id.imagePopup);
        // Both views route to this fragment's onClick, which tells them apart by id.
        popupImage.setOnClickListener(this);
        v.findViewById(R.id.close).setOnClickListener(this);
    }

    public final void reportClick(long popId) {
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("pop_id", popId);
        putExperimentParams(extraParams);
        // The map carries pop_id plus the experiment fields; reportShow builds the same map for
        // its exposure event.
        AnalyticsTracker.trackClick(mContext, "", "popGroup", null, extraParams);
    }

    public final void reportShow(long popId) {
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("pop_id", popId);
        putExperimentParams(extraParams);
        AnalyticsTracker.trackExposure(mContext, "popGroup", null, extraParams);
    }

    public final void loadImage() {
        // Needs readArguments and bindViews to have run first, as operationWindows and popupImage
        // are used directly.
        ImageLoader.getInstance().displayImage(getContext(), popupImage, operationWindows.getImageUrl(), 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a window there is nothing to size, so the layout step and key listener are
        // skipped.
        if (getDialog() == null || getDialog().getWindow() == null) {
            AnalyticsTracker.log("operation", 1, "dialog window为空 :onActivityCreated MultiGroupDialog");
            return;
        }
        AnalyticsTracker.log("operation", 10, "运营弹框显示成功 :onActivityCreated MultiGroupDialog");

        // 84% of the screen width; height keeps a 3:4 ratio plus 59dp.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        int screenWidth = DrawableUtils.getScreenWidth(TelsaVoApp.mApp);
        layoutParams.width = (int) ((double) screenWidth * 0.84);
        // Integer math: on a 1080px-wide screen the width is 907 (907.2 truncated), and 907*4/3
        // gives 1209; at a density of 3, 59dp adds 177px, for a height of 1386.
        layoutParams.height = layoutParams.width * 4 / 3 + DensityUtil.dp2px(getContext(), 59);
        getDialog().getWindow().setAttributes(layoutParams);
        // Touches outside the dialog do not close it, so it leaves through the close button, an
        // action, or the key listener set below.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.imagePopup) {
            handleActionClick();
        }
        if (v.getId() == R.id.close) {
            // This dismissal leaves dismissedByAction false, so onDestroy reports the cancel URL.
            dismissAllowingStateLoss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = createView(R.layout.dialog_multi_group, 0, container, true);
        // Order matters: bindViews and readArguments must run before loadImage and trackShown,
        // which use popupImage and operationWindows.
        bindViews(v);
        readArguments();
        loadImage();
        trackShown();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel URL is reported unless an action click has dismissed the dialog.
        if (!dismissedByAction) {
            trackCancel();
        }
        // Every exit path ends by advancing the LaunchRouter queue: destroy, an empty URL, or a
        // failed image load. This keeps later popups from stalling behind this one.
        LaunchRouter.getInstance().runNextTask();
    }
}
