/*
 * Shares a generic link through the common share sheet, using a title, a description and two URLs
 * passed as strings in the arguments Bundle. The factories write every value into the Bundle, and
 * readArguments reads the values back into fields. Share logging happens only when shareObjType is
 * nonzero: platform clicks go to trackSharePlatformClick, and results 1001 or 1003 become a JSON
 * share event carrying the gift id and name. The close button is the only control bound here, and
 * onShareCompleted passes the dialog to an optional DialogButtonListener.
 */
package com.telsavo.reader.ui.friendscircle.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.base.dialog.multiple.BaseShareDialogFragment;

import app.ui.base.DialogParamBuilder;
import app.gift.ExchangeResultListener;
import app.gift.GiftShelfHelper;
import analytics.events.EventTracker;
import app.share.ShareAction;
import app.share.ShareManager;
import app.share.listener.ShareActionListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹出框界面
 */
public class SimpleShareDialogFragment extends BaseShareDialogFragment {
    public String shareTitle, shareDescription, shareImageUrl, shareWebUrl, giftName; // 分享数据
    public int shareObjType, giftId; // 分享数据类型与礼物id
    public boolean hasGift; // 是否有礼物
    public DialogParamBuilder.DialogButtonListener listener; // 回调的监听

    public static SimpleShareDialogFragment newInstance(String title, String description, String imageUrl,
                                                        String webUrl, boolean isAllowNightMode, int shareObj,
                                                        boolean hasGift) {
        // Passes gift id 0 and an empty gift name, which reportShareResult sends as "0" and "".
        return newInstanceWithGift(title, description, imageUrl, webUrl, isAllowNightMode, shareObj, hasGift, 0, "");
    }

    // 带有礼物的分享
    public static SimpleShareDialogFragment newInstanceWithGift(String title, String description, String imageUrl,
                                                                String webUrl, boolean isAllowNightMode, int shareObj,
                                                                boolean hasGift, int giftId, String giftName) {
        SimpleShareDialogFragment dialog = new SimpleShareDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("share_title", title);
        bundle.putString("share_description", description);
        bundle.putString("share_image_url", imageUrl);
        bundle.putString("share_webpage_url", webUrl);
        bundle.putBoolean("is_allow_night_mode", isAllowNightMode);
        bundle.putBoolean("is_has_gift", hasGift);
        bundle.putInt("share_obj_type", shareObj);
        bundle.putInt("share_gift_id", giftId);
        bundle.putString("share_gift_name", giftName);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void launchLogin(ExchangeResultListener listener) {
        // Opens the gift keyed by the value of getShareImage, which returns shareWebUrl.
        GiftShelfHelper.openGift("subject", getShareImage());
    }

    @Override
    public String getShareTitle() {
        return shareTitle;
    }

    @Override
    public boolean isShareEnabled() {
        // Sharing is enabled exactly when the caller set hasGift.
        return hasGift;
    }

    @Override
    public void readArguments() {
        super.readArguments();
        Bundle arguments = getArguments();
        // With no arguments, the strings stay null and the ints stay 0, so all logging is skipped
        // because shareObjType is 0.
        if (arguments == null) {
            return;
        }
        arguments.getBoolean("is_allow_night_mode");
        this.shareObjType = arguments.getInt("share_obj_type");
        this.shareTitle = arguments.getString("share_title");
        this.shareDescription = arguments.getString("share_description");
        this.shareImageUrl = arguments.getString("share_image_url");
        this.shareWebUrl = arguments.getString("share_webpage_url");
        this.giftId = arguments.getInt("share_gift_id");
        this.giftName = arguments.getString("share_gift_name");
        this.hasGift = arguments.getBoolean("is_has_gift");
    }

    @Override
    public void onShareStart() {
    }

    @Override
    public void onShareSuccess() {
    }

    @Override
    public void onShareResult(int type, int result) {
        // 将分享的结果以埋点形式上报
        if (shareObjType == 0) {
            return;
        }
        // Only 1001 and 1003 are reported; other result codes are dropped.
        if (result == 1001 || result == 1003) {
            reportShareResult(type, result);
        }
    }

    /**
     * Replaces the base binding without calling super, so only the close button (share_close) is
     * wired.
     */
    @Override
    public void bindShareOptions(View btnShareOptionCancel, boolean cancelableInNight) {
        // 关闭按钮
        View btnShareOptionClose = btnShareOptionCancel.findViewById(R.id.share_close);
        // The passed view must contain a share_close child, because findViewById is run on it and
        // the result is used directly.
        btnShareOptionClose.setOnClickListener(this::onCloseClick);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        // The dialog is dismissed first, and then the click goes to Sensors Data.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onShareAction(int actionType) {
        // 将用户点击分享按钮的平台作为埋点形式告知，参数0不传
        if (shareObjType == 0) {
            return;
        }
        // The platform is sent as decimal text, with shareObjType as the object type, so platform
        // 3 with type 5 sends "3" and 5.
        EventTracker.trackSharePlatformClick(getActivity(), "", String.valueOf(actionType), shareObjType);
    }

    @Override
    public void onShareCompleted() {
        // With no listener, completion is not reported anywhere; with one, the listener receives
        // the fragment's current Dialog.
        if (listener != null) {
            listener.onDialogAction(getDialog());
        }
    }

    /**
     * 分享结果
     *
     * @param type   分享的类型
     * @param result 分享的结果
     */
    public final void reportShareResult(int type, int result) {
        // Builds a flat JSON object: numeric share_obj_type, the platform as text, an empty
        // book_id, share_result "0" for 1001 or "1" for 1003, and the gift id as text. For
        // example, type 2, result 1003 and gift 7 give share_platform "2", share_result "1" and
        // gift_id "7".
        try {
            JSONObject object = new JSONObject();
            object.put("share_obj_type", shareObjType);
            object.put("share_platform", type + "");
            object.put("book_id", "");
            object.put("share_result", result == 1001 ? "0" : "1");
            // 礼物信息
            object.put("gift_id", giftId + "");
            object.put("gift_name", giftName);
            EventTracker.trackShareEvent(getActivity(), object);
        } catch (JSONException e) {
            // trackShareEvent comes after every put, so if a put throws, the exception is printed
            // and no event is sent.
            e.printStackTrace();
        }
    }

    public void setListener(DialogParamBuilder.DialogButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public String getShareUrl() {
        return shareImageUrl;
    }

    @Override
    public String getShareImage() {
        return shareWebUrl;
    }

    @Override
    public ShareAction createShareHandler(FragmentActivity activity,
                                                   String title, String desc, String url,
                                                   String image, String bookId, ShareActionListener listener) {
        // Every parameter is passed unchanged to a link share action.
        return new ShareManager.LinkShareAction(activity, title, desc, url, image, bookId, listener);
    }

    @Override
    public String getShareDesc() {
        return shareDescription;
    }
}
