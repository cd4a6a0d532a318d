/*
 * Base class for share sheets. Subclasses supply the title, description, link and image, build a
 * ShareAction in createShareHandler, and receive progress as onShareAction codes. onCreateView
 * inflates the sheet, adds the share row and calls onBindViews, which creates the handler, binds
 * the save-image row and fills shareItems with channel rows for the horizontal list. A channel
 * click calls TaskSyncHelper.scheduleShare with the subscriber_share key, marks the channel on the
 * handler and starts the share. Results come back through shareListener, either from the handler
 * or from a ShareResultEvent delivered on EventBus.
 */
package com.telsavo.reader.ui.base.dialog.multiple;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;

import app.util.callback.Worker2;
import app.event.PositionEvent;
import app.ui.dialog.list.DialogItemFactory;
import app.ui.dialog.list.DialogListRow;
import app.gift.ExchangeResultListener;
import app.readtask.ui.TaskSyncHelper;
import app.readtask.ui.TaskToastCache;
import app.util4.AppPrefs;
import app.util4.ColorDrawableUtils;
import app.util4.PermissionUtils;
import app.toast.ToastUtils;
import app.share.ShareAction;
import app.share.ShareChannel;
import app.util5.ClipboardHelper;
import app.share.ShareManager.LinkShareAction;
import app.share.listener.ShareActionListener;
import app.modules.share.event.ShareResultEvent;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享弹框
 */
public abstract class BaseShareDialogFragment extends CommonMultipleDialogFragment {

    /**
     * 分享处理器
     */
    public ShareAction shareHandler;

    /**
     * 容器的布局。
     */
    public LinearLayout shareContainer;
    /**
     * Rows in display order. The remove methods delete entries by matching row text and then push
     * the list to the view again.
     */
    public final ArrayList<DialogListRow> shareItems = new ArrayList<>();

    /**
     * 根据此值判定分享成功后是否展示任务提示弹框
     */
    public boolean needLogin = false;

    /**
     * Maps handler callbacks onto the abstract hooks: start gives code 6 then onShareStart,
     * success 3, cancel 5, error 4, finish 1, dialog shown 2 and loading start 9.
     */
    public ShareActionListener shareListener = new ShareActionListener() {

        @Override
        public void onShareStart() {
            BaseShareDialogFragment.this.onShareAction(6);
            BaseShareDialogFragment.this.onShareStart();
        }

        @Override
        public void onShareSuccess() {
            BaseShareDialogFragment.this.onShareAction(3);
        }

        @Override
        public void onShareCancel() {
            BaseShareDialogFragment.this.onShareAction(5);
        }

        @Override
        public void onShareError() {
            BaseShareDialogFragment.this.onShareAction(4);
        }

        @Override
        public void onShareFinish() {
            BaseShareDialogFragment.this.onShareAction(1);
        }

        @Override
        public void onShowDialog(ShareChannel channel) {
            // Every channel except GEN_BITMAP calls onShareDismissed, so generating a bitmap does
            // not trigger that hook.
            if (channel != ShareChannel.GEN_BITMAP) {
                BaseShareDialogFragment.this.onShareDismissed();
            }
        }

        @Override
        public void onDialogShown() {
            BaseShareDialogFragment.this.onShareAction(2);
        }

        @Override
        public void onShareResult(int channelCode, int errorCode) {
            // Codes 7 and 9 end here and never reach onShareResult; every other result does.
            if (channelCode == 7) {
                BaseShareDialogFragment.this.onShareAction(7);
                return;
            }
            if (channelCode == 9) {
                // 复制
                ToastUtils.showShortResource(R.string.toast_text_to_clipboard);
                ClipboardHelper.getInstance(TelsaVoApp.mApp).removeAllListeners();
                return;
            }
            // errorCode 1001 shows the success feedback, runs onShareSuccess then
            // onShareCompleted, and then launches login with shareCallback when isShareEnabled is
            // true. 1002 shows the need-login toast. Any other code shows nothing before reaching
            // onShareResult.
            if (errorCode != 1001) {
                if (errorCode == 1002) {
                    ToastUtils.showShortResource(R.string.share_need_login);
                }
            } else {
                afterLogin(BaseShareDialogFragment.this);
                BaseShareDialogFragment.this.onShareSuccess();
                BaseShareDialogFragment.this.onShareCompleted();
                if (BaseShareDialogFragment.this.isShareEnabled()) {
                    BaseShareDialogFragment fragment = BaseShareDialogFragment.this;
                    fragment.launchLogin(getShareCallback(fragment));
                }
            }
            BaseShareDialogFragment.this.onShareResult(channelCode, errorCode);
        }

        @Override
        public void onLoadingStart() {
            BaseShareDialogFragment.this.onShareAction(9);
        }

        @Override
        public boolean canHandleType(int type) {
            // Returning false blocks the share until storage permission is granted. On grant, the
            // share is replayed by type: 3 QQ, 4 Qzone, 1 WeChat, 2 Moment, 6 save. Other types
            // and a null handler do nothing.
            FragmentActivity activity = getActivity();
            if (PermissionUtils.hasPermissions(activity, PermissionUtils.storagePermissions)) {
                return true;
            } else {
                PermissionUtils.requestStoragePermission(activity, new Worker2() {
                    @Override
                    public void reset() {
                        ToastUtils.showShort(getContext(),
                                "授权失败，分享失败");
                    }

                    @Override
                    public void abort() {
                        // Exceptions from the replayed share are printed and swallowed, so they do
                        // not reach the permission helper.
                        if (shareHandler != null) {
                            try {
                                if (type == 3) {
                                    shareHandler.shareToQq();
                                } else if (type == 4) {
                                    shareHandler.shareToQzone();
                                } else if (type == 1) {
                                    shareHandler.shareToWechat();
                                } else if (type == 2) {
                                    shareHandler.shareToWechatMoment();
                                } else if (type == 6) {
                                    shareHandler.save();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return false;
            }
        }

        @Override
        public void onDismiss() {
        }
    };

    /**
     * Empty hook, run after onShareSuccess on the 1001 path and before the isShareEnabled check.
     */
    public void onShareCompleted() {
    }

    /**
     * Empty hook; subclasses override it to react when the handler shows a dialog for any channel
     * other than GEN_BITMAP.
     */
    public void onShareDismissed() {
    }

    /**
     * 为 true 时，分享结果为 1001 后调用 launchLogin
     */
    public abstract boolean isShareEnabled();

    public abstract void onShareSuccess();

    public abstract void onShareResult(int channelCode, int errorCode);

    public abstract ShareAction createShareHandler(FragmentActivity activity,
                                            String appId,
                                            String title,
                                            String desc,
                                            String url,
                                            String cover,
                                            ShareActionListener listener);

    public abstract String getShareTitle();

    public abstract String getShareDesc();

    public abstract String getShareUrl();

    public abstract String getShareImage();

    public abstract void onShareStart();

    public abstract void onShareAction(int action);

    public abstract void launchLogin(ExchangeResultListener callback);

    /**
     * Appends the channel rows and refreshes the list. The list is not cleared first, so each call
     * adds another full set; onBindViews calls it once per view creation.
     */
    public final void initShareItems() {
        // 微信
        addWechatItem();
        // 朋友圈
        addMomentItem();
        // qq
        addQqItem();
        // qq 空间
        addQzoneItem();
        // 新浪微博
        addSinaItem();
        // 链接分享时多两个按钮：复制链接和 Intent 分享
        if (shareHandler instanceof LinkShareAction) {
            // 复制链接
            addCopyLinkItem();
            // Intent 分享
            addIntentShareItem();
        }
        // 更新items
        updateItems(shareItems);
    }

    /**
     * afterLogin only shows success feedback through showLoginOrShare; no login starts here.
     */
    public static void afterLogin(BaseShareDialogFragment dialog) {
        dialog.showLoginOrShare();
    }

    public static ExchangeResultListener getShareCallback(BaseShareDialogFragment fragment) {
        return fragment.shareCallback;
    }

    /**
     * 用于复制 分享内容。
     *
     * @param context 上下文
     */
    public final void copyLink(Context context) {
        // Like every share method below, this needs shareHandler, which onBindViews creates. The
        // sheet is dismissed before the handler copies the link.
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        dismiss();
        shareHandler.copyLink(context);
    }

    public final void saveOrGenerateBitmap(View parent, boolean hasValue) {
        // With true, the handler saves the image and the sheet closes. With false, it generates
        // the bitmap and rebinds the save row with true, so the next tap on that row takes the
        // save branch. Example: first tap generates, second tap saves and dismisses.
        if (hasValue) {
            shareHandler.onResult(ShareChannel.SAVE_BITMAP);
            shareHandler.save();
            dismiss();
        } else {
            shareHandler.onResult(ShareChannel.GEN_BITMAP);
            shareHandler.onShow();
            bindShareOptions(parent, true);
            View optionItem = parent.findViewById(R.id.sysLayout);
            optionItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Horizontal orientation puts the share rows side by side in one scrolling line.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    public final void shareToQq() {
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        shareHandler.onResult(ShareChannel.QQ);
        shareHandler.shareToQq();
    }

    /**
     * 分享到QQ空间
     */
    public final void shareToQzone() {
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        shareHandler.onResult(ShareChannel.QZONE);
        shareHandler.shareToQzone();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_share_new_novel;
    }

    @Override
    public void onBindViews(View root) {
        // shareListener is passed so the handler reports back to this fragment. The handler has to
        // exist before initShareItems, which checks its type to decide on the link rows.
        shareHandler = createShareHandler(getActivity(),
                "YOUR_WECHAT_APP_ID",
                getShareTitle(),
                getShareDesc(),
                getShareUrl(),
                getShareImage(),
                shareListener);
        bindShareOptions(root, false);
        initShareItems();
    }

    public final void dismissAndReport() {
        // Dismisses the sheet before the system share intent starts, then reports action code 8.
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        dismiss();
        shareHandler.shareByIntent();
        onShareAction(8);
    }

    /**
     * 分享至微信
     */
    public final void shareToWechat() {
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        shareHandler.onResult(ShareChannel.WECHAT);
        shareHandler.shareToWechat();
    }

    /**
     * 分享至微信朋友圈
     */
    public final void shareToMoment() {
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        shareHandler.onResult(ShareChannel.WECHAT_MOMENT);
        shareHandler.shareToWechatMoment();
    }

    public final void shareToSina() {
        TaskSyncHelper.INSTANCE.scheduleShare("subscriber_share");
        shareHandler.onResult(ShareChannel.SINA);
        shareHandler.shareToWeibo();
    }

    public final void removeFirstOption() {
        // Builds a fresh copy-link row only to read its text. The loop runs from the end, so the
        // last row with equal text is removed; if none matches, the list is just refreshed.
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createCopyLinkItem(), isNightMode());
        //根据固定条件更新列表
        for (int i = shareItems.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(item.getText(), shareItems.get(i).getText())) {
                shareItems.remove(i);
                break;
            }
        }
        updateItems(shareItems);
    }

    public final void removeSecondOption() {
        // Same as removeFirstOption, but it matches the text of the row built by
        // addIntentShareItem.
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createDownloadItem(), isNightMode());
        //根据固定条件更新列表
        for (int i = shareItems.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(shareItems.get(i).getText(), item.getText())) {
                shareItems.remove(i);
                break;
            }
        }
        updateItems(shareItems);
    }

    public void bindShareOptions(View root, boolean isLoading) {
        // isDayNight needs both the app-wide day/night preference and this dialog's night mode.
        // Only then does the parent layout get a background, while the save row always gets the
        // day or night one.
        boolean isDayNight = AppPrefs.isAppDayNightMode() && isNightMode();
        // 保存图片项
        DialogListRow item = DialogItemFactory.buildListItem(DialogItemFactory.createFavoriteItem(), isLoading, isNightMode());
        // 背景样式
        int imageRes = isDayNight ? R.drawable.bg_bz_bottom_popup_item_color_night : R.drawable.bg_bz_bottom_popup_item_color;
        if (isDayNight) {
            LinearLayout contentView = root.findViewById(R.id.layout_share_parent);
            contentView.setBackgroundResource(imageRes);
        }
        // 关闭按钮
        root.findViewById(R.id.share_close).setOnClickListener(this::onCloseClick);
        View actionView = root.findViewById(R.id.system_share_text_top);
        TextView titleView = root.findViewById(R.id.tv_title);
        actionView.setVisibility(View.VISIBLE);
        actionView.setBackgroundResource(imageRes);
        titleView.setTextColor(item.getTextColor());
        titleView.setTextColor(ColorDrawableUtils.getColor(item.getTextColor()));
        titleView.setText(item.getText());
        // icon
        ImageView iconView = root.findViewById(R.id.copy_to_system_share_iv);
        iconView.setImageResource(item.getIconRes());
        // The lambda captures isLoading, so rebinding with true changes what the next tap does.
        actionView.setOnClickListener(v -> onSaveImageClick(root, isLoading,v));
    }

    public final void showLoginOrShare() {
        TaskToastCache.CacheTips cacheTips = TaskToastCache.INSTANCE.getCachedTips();
        FragmentActivity activity = getActivity();
        // The cached task dialog needs all four conditions: needLogin set, a cached tip, an
        // attached activity, and a tip whose subscriber is subscriber_share. Otherwise a plain
        // success toast is shown.
        if (needLogin
                && cacheTips != null
                && activity != null
                && "subscriber_share".equals(cacheTips.getSubscriber())) {
            ToastUtils.showDialog(activity.getSupportFragmentManager(), cacheTips.getTaskToastTips().getDesc(), cacheTips.getTaskToastTips().getIcon());
        } else {
            ToastUtils.showShortResource(R.string.share_success_tips);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareReturnEvent(ShareResultEvent event) {
        // Dismisses even when the event is null, then replays the event's codes through
        // shareListener.onShareResult as if the handler had reported them.
        dismiss();
        if (null == event) return;
        shareListener.onShareResult(event.getChannelCode(), event.getErrorCode());
    }

    public void addItem(DialogListRow row) {
        // Null rows are skipped, so a factory returning null leaves no gap in the list.
        if (row != null) {
            shareItems.add(row);
        }
    }

    public final void addCopyLinkItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createCopyLinkItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onCopyLinkClick);
        addItem(item);
    }

    public final void addIntentShareItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createDownloadItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onIntentShareClick);
        addItem(item);
    }

    /**
     * Each add method takes its row text and icon from the DialogItemFactory item it uses, and its
     * click handler decides the share channel.
     */
    public final void addWechatItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createPrintItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onWechatClick);
        addItem(item);
    }

    public final void addMomentItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createExportItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onMomentClick);
        addItem(item);
    }

    public final void addQqItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createSortItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onQqClick);
        addItem(item);
    }

    public final void addQzoneItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createFilterItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onQzoneClick);
        addItem(item);
    }

    public final void addSinaItem() {
        DialogListRow item = DialogItemFactory.toListItem(DialogItemFactory.createReadItem(), isNightMode());
        // 点击事件
        item.setClickListener(this::onSinaClick);
        addItem(item);
    }

    /**
     * 保存图片按钮。
     */
    @SensorsDataInstrumented
    private void onSaveImageClick(View root, boolean isLoading, View v) {
        // Both rows are removed after the save or generate step either way, so after the first tap
        // the copy-link and intent-share rows are gone.
        saveOrGenerateBitmap(root, isLoading);
        removeSecondOption();
        removeFirstOption();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 关闭按钮
     */
    @SensorsDataInstrumented
    private void onCloseClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享到新浪微博
     */
    @SensorsDataInstrumented
    private void onSinaClick(View v) {
        shareToSina();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享到微信好友
     */
    @SensorsDataInstrumented
    private void onWechatClick(View v) {
        shareToWechat();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享到朋友圈
     */
    @SensorsDataInstrumented
    private void onMomentClick(View v) {
        shareToMoment();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享到qq
     */
    @SensorsDataInstrumented
    private void onQqClick(View v) {
        shareToQq();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 分享到qq空间
     */
    @SensorsDataInstrumented
    private void onQzoneClick(View v) {
        shareToQzone();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 关闭弹窗并通过 Intent 分享
     */
    @SensorsDataInstrumented
    private void onIntentShareClick(View v) {
        dismissAndReport();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 复制分享内容
     */
    @SensorsDataInstrumented
    private void onCopyLinkClick(View v) {
        copyLink(TelsaVoApp.mApp);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final ExchangeResultListener shareCallback = new ExchangeResultListener() {
        @Override
        public void onSuccess(int integral, String supplId) {
            EventBus.getDefault().post(new PositionEvent(8));
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            // Posts PositionEvent(8) on success and on failure codes 501 and 502; any other
            // failure posts nothing.
            if (errorCode == 501 || errorCode == 502) {
                EventBus.getDefault().post(new PositionEvent(8));
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // shareContainer is assigned before any bind step. The list, the share rows, the setup and
        // the theme are then bound in this order.
        int layout = getLayoutResId();
        View dialogView = createView(layout, 0, container);
        // The share row layout is inflated with 2 as the second argument, against 0 for the main
        // layout, and is added into layout_share_content.
        View shareView = createView(R.layout.layout_share_item, 2, container);
        shareContainer = dialogView.findViewById(R.id.layout_share_content);
        shareContainer.addView(shareView);
        initRecyclerView(dialogView);
        onBindViews(dialogView);
        onSetupViews(dialogView);
        applyThemeIfEnabled(dialogView);
        return dialogView;
    }

}
