/*
 * Launch task with priority 4 that fetches the home popup configuration and picks one popup type
 * from it. execute checks the network, waits for MartialHelper's OAID callback, then runs
 * FetchPopupTask, which calls ReaderApi.getPopupData in the background with up to three attempts.
 * When the result arrives, the diversion jump and privilege flag are applied first. handleResponse
 * then posts the activity icon and processes new-user rights. It stops if the diversion is a
 * type-19 reader link, and otherwise chooses a dialog by popup type. The next task is requested
 * right away when offline, or from onPostExecute's finally block, never from execute itself.
 */
package app.home.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import com.telsavo.reader.net.bean.ActBookCheckPermissionBean;
import com.telsavo.reader.net.bean.ActCheckResponse;
import com.telsavo.reader.net.bean.JumpInfoBean;
import com.telsavo.reader.net.bean.NewGiftData;
import com.telsavo.reader.net.bean.OperationWindows;
import com.telsavo.reader.net.bean.PopupDataResponse;
import com.telsavo.reader.net.bean.PushRemindData;
import com.telsavo.reader.net.bean.ZHVipExpireData;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseActivity;
import com.telsavo.reader.ui.shelf.MultiGroupDialog;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import analytics.events.EventTracker;
import app.bookshelf.ShelfSingleGiftDialog;
import app.card.feed.JumpHelper;
import app.card.feed.ProtocolExecutor;
import app.cert.MartialHelper;
import app.event.ActivityIconEvent;
import app.image.BitmapTarget;
import app.launch.LaunchRouter;
import app.net.api.ReaderApi;
import app.popup.BookPopupDialog;
import app.popup.action.PopupFactory;
import app.privilege.dialog.PrivilegeHelper;
import app.shelf.dialog.PushRemindDialog;
import app.shelf.home.PushRemindHelper;
import app.upgrade.LocalDataManager;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ZhAsyncTask;
import vip.expire.dialog.NewMemberExpireDialog;
import vip.expire.dialog.RenewDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页弹框接口
 */
public class HomeOperationTask extends PriorityTask {

    /**
     * These come from the launch intent. The background task blanks both when either one is empty,
     * and showSingleBookNow passes them to the single-book dialog.
     */
    public String bookIds, bookType;

    /**
     * Created once in the constructor. It holds only a weak reference back to this task.
     */
    public final FetchPopupTask asyncTask;
    public final WeakReference<Activity> activityRef;


    /**
     * Reads the activity_book_ids and activity_book_type extras, so the intent must be non-null.
     */
    public HomeOperationTask(Activity activity, Intent intent) {
        this.activityRef = new WeakReference<>(activity);
        this.bookIds = intent.getStringExtra("activity_book_ids");
        this.bookType = intent.getStringExtra("activity_book_type");
        this.asyncTask = new FetchPopupTask(this);
        this.priority = 4;
    }

    @Override
    public void execute() {

        super.execute();

        fetchPopup();
    }


    /**
     * 弹框逻辑
     */
    public final void fetchPopup() {
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        // When offline, the request is skipped and the chain moves on here, because no
        // onPostExecute will run to do it.
        if (NetworkUtils.isDisconnected(context)) {
            LaunchRouter.getInstance().runNextTask();
        } else {
            // The fetch starts only when MartialHelper invokes this callback. startFetch does not
            // use the OAID it receives.
            MartialHelper.requestOaid(oaId -> {
                startFetch(oaId);
            });
        }
    }


    /**
     * Background request for popup data. The class is static and refers to its owner only weakly,
     * so a pending request does not keep the task or its activity reachable.
     */
    public static class FetchPopupTask extends ZhAsyncTask<Void, Void, ZHResponse<PopupDataResponse>> {

        public final WeakReference<HomeOperationTask> ownerRef;

        public FetchPopupTask(HomeOperationTask owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public ZHResponse<PopupDataResponse> doInBackground(Void... params) {
            HomeOperationTask owner = ownerRef.get();
            // A collected owner returns null, which onPostExecute treats the same as having no
            // data.
            if (owner == null) {
                EventTracker.recordDialogNone("homeOperationTask为空 doInBackground");
                return null;
            }
            try {
                ZHResponse<PopupDataResponse> response = null;
                LocalDataManager.getInstance(TelsaVoApp.mApp);
                // 书籍参数不完整时都置空
                if (TextUtils.isEmpty(owner.bookIds) || TextUtils.isEmpty(owner.bookType)) {
                    // The ids and the type are sent as a pair, so an id list with no type is
                    // dropped along with it.
                    owner.bookIds = "";
                    owner.bookType = "";
                }
                EventTracker.recordDialogNone("开始请求接口getPopupDialog 仅作为记录 ");
                // 获取七猫跳转的参数
                HashMap<String, String> mapAppendInfo = JumpHelper.INSTANCE.getIdentityParams();
                Map<String, String> mapSensorParams = JumpHelper.INSTANCE.getParams();
                // The identity params form the base map. Entries from getParams with the same key
                // overwrite them.
                mapAppendInfo.putAll(mapSensorParams);
                String deviceId = MartialHelper.getDeviceId();
                if (!TextUtils.isEmpty(deviceId)) {
                    MartialHelper.saveNetSid(deviceId);
                }
                // 重试三次
                for (int i = 0; i < 3; i++) {
                    // Each attempt sends the notification-enabled state and whether the newer
                    // privilege was already shown, together with the merged parameter map.
                    response = ReaderApi.getPopupData(
                            owner.bookType,
                            owner.bookIds,
                            PushRemindHelper.INSTANCE.isNotificationEnabled(),
                            AppPrefs.hasNewerPrivilegeShown(),
                            mapAppendInfo
                    );
                    // The loop stops on code 200 unless the diversion match equals 3. For example,
                    // code 200 with match 3 tries again, and after the third try that last reply
                    // is returned anyway. onPostExecute still accepts it, because it checks only
                    // the code. A null reply on every attempt returns null.
                    if (response != null
                            && response.getCode() == 200
                            && (response.getResult() == null
                            || response.getResult().getDiversion() == null
                            || response.getResult().getDiversion().getMatch() != 3)) {
                        break;
                    }
                }
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                // An exception ends all remaining attempts, and the method returns null.
                EventTracker.recordDialogNone("ActBookAsyncTask Exception doInBackground:" + e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ZHResponse<PopupDataResponse> result) {
            EventTracker.recordDialogNone("结束请求接口actBookCheckPer 仅作为记录 ");
            HomeOperationTask owner = ownerRef.get();
            try {
                if (owner == null) {
                    EventTracker.recordDialogNone("homeOperationTask为空 onPostExecute");
                    return;
                }
                // Anything other than a non-null code-200 reply becomes null. That skips jump and
                // popup handling, but local data is still refreshed and the chain still moves on.
                PopupDataResponse bean = (result != null && result.getCode() == 200) ? result.getResult() : null;
                // applyResult runs before applyPopupResponse, so the jump is handled and the
                // privilege flag is set before any dialog is chosen.
                if (bean != null) {
                    // 这里分发给七猫跳转
                    applyResult(bean);
                    // 处理弹框 ：特权、单本书、运营弹框
                    HomeOperationTask.applyPopupResponse(owner, bean);
                } else {
                    EventTracker.recordDialogNone("ActBookAsyncTask bean为空");
                }
                LocalDataManager localDataManager = LocalDataManager.getInstance(TelsaVoApp.mApp);
                // The refresh runs whether or not popup data arrived.
                localDataManager.refresh();
            } catch (Exception e) {
                EventTracker.recordDialogNone("ActBookAsyncTask Exception onPostExecute:" + e);
                e.printStackTrace();
            } finally {
                // On the online path this is the only place that requests the next task. It runs
                // even after an exception or a lost owner.
                LaunchRouter.getInstance().runNextTask();
            }
        }

        // 这里进行七猫跳转
        public final void applyResult(PopupDataResponse bean) {
            if (bean == null) {
                return;
            }
            // 这里进行跳转
            JumpInfoBean jumpInfo = bean.getDiversion();
            // The diversion is passed even when it is null. handleResponse later stops popups only
            // for type-19 links.
            JumpHelper.INSTANCE.handleJump(jumpInfo, false);
            // 存在弹框信息时记录是否为特权
            ActCheckResponse mPopup = bean.getPopup();
            if (mPopup != null) {
                // Equity type 1 marks the popup as a privilege. Any other value sets the flag to
                // false.
                boolean isPrivilege = (mPopup.getEquityType() == 1);
                JumpHelper.INSTANCE.setDialogFlag(isPrivilege);
            }
        }



    }

    /**
     * 处理弹框数据
     *
     * @param dataSource 弹框信息
     */
    public static void applyPopupResponse(HomeOperationTask owner,
                                          PopupDataResponse dataSource) {
        // Static bridge from the nested task to the owner's instance method.
        owner.handleResponse(dataSource);
    }


    /**
     * 处理数据
     */
    public final void handleResponse(PopupDataResponse bean) {
        // If the activity is gone, everything is skipped, including the icon event and the user
        // rights.
        Activity activity = activityRef.get();
        if (activity == null) {
            EventTracker.recordDialogNone("manageHomeOperation fragmentShelf为空");
            return;
        }
        // 处理活动icon
        if (bean.getActivityIcon() != null) {
            EventBus.getDefault().post(new ActivityIconEvent(bean.getActivityIcon()));
        }
        // 获取新人特权
        if (bean.getUserRight() != null) {
            // User rights are applied before the diversion check, so they are processed even when
            // popups are interrupted.
            showGiftPopup(bean.getUserRight());
            showUserRightGift(bean.getUserRight());
        }
        // 七猫跳转优先，中断弹框
        if (isDiversionJump(bean.getDiversion())) {
            // A type-19 reader link takes precedence, and no popup type is considered after it.
            EventTracker.recordDialogNone("有七猫跳转阅读器信息中断弹框流程");
            return;
        }
        // 进行弹框
        if (bean.getPopup() != null && bean.getPopup().getType() != null) {
            // The type was checked for null above, which a switch on a String needs to avoid a
            // NullPointerException. Each known type leads to one dialog path, and unknown types
            // are only logged.
            switch (bean.getPopup().getType()) {
                case "recommendDialog":
                    showOperationWindow(bean.getPopup().getRecommendDialog());
                    EventTracker.recordDialog("operation", 5, "进入运营弹框逻辑");
                    break;
                case "singleBag":
                    showSingleBook(bean.getPopup().getSingleBag());
                    EventTracker.recordDialog("single_book", 5, "进入单本书逻辑");
                    break;
                case "newMemberExpire":
                    showVipExpire(activity, bean.getPopup().getNewMemberExpire());
                    EventTracker.recordDialog("vip_expire", 5, "进入VIP过期提醒弹框逻辑");
                    break;
                case "pushRemind":
                    EventTracker.recordDialog("push", 5, "进入推送弹框逻辑");
                    showPushRemind(activity, bean.getPopup().getPushRemind());
                    PushRemindHelper.INSTANCE.trackPushRemindShow("0");
                    break;
                case "userRight":
                    showUserRightPopup(bean.getPopup(), activity);
                    EventTracker.recordDialog("privilege", 5, "进入新手特权逻辑");
                    break;
                default:
                    EventTracker.recordDialogNone("没有进入任何弹框逻辑 manageHomeOperation，弹框的type是" + bean.getPopup().getType());
                    break;
            }
        } else {
            EventTracker.recordDialogNone("没有进入任何弹框逻辑 manageHomeOperation");
        }
    }

    /**
     * 显示弹框
     *
     * @param recommendDialog recommendDialog
     */
    public final void showOperationWindow(@NonNull OperationWindows recommendDialog) {
        Activity activity = activityRef.get();
        if (activity == null)
            return;
        // A non-zero popType builds an image dialog through PopupFactory. Zero falls back to the
        // multi-group operation dialog.
        int popType = recommendDialog.getPopType();
        String imageUrl = recommendDialog.getImageUrl();
        if (popType != 0) {
            // 图片弹框
            Dialog dialog = PopupFactory.Companion.create(popType, activity, recommendDialog);
            // Two images load in sequence: first the claim-all image, then, inside its callback,
            // the main image. The dialog shows only after both have arrived, in loadDialogImage.
            ImageLoader.getInstance().loadBitmapWithDefaults(TelsaVoApp.mApp, recommendDialog.getClaimAllImg(), new BitmapTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    HomeOperationTask.showPopupImage(HomeOperationTask.this, imageUrl, dialog, activity, bitmap);
                }
            });
        } else {
            showOperationDialog(recommendDialog);
        }
    }


    /**
     * vip过期弹框
     *
     * @param activity         activity
     * @param newVipExpireData data数据
     */
    public final void showVipExpire(Activity activity, ZHVipExpireData newVipExpireData) {
        // Type 3 leads to NewMemberExpireDialog, and any other type leads to RenewDialog.
        if (newVipExpireData.getType() == 3)
            showVipExpireRenewDialog(activity, newVipExpireData);
        else
            showVipExpireDialog(activity, newVipExpireData);
    }

    /**
     * 续费提醒弹框
     *
     * @param activity         activity
     * @param newVipExpireData data数据
     */
    public final void showVipExpireDialog(Activity activity, ZHVipExpireData newVipExpireData) {
        new RenewDialog(activity, newVipExpireData)
                .show();
    }

    /**
     * 过期提醒弹框
     *
     * @param activity         activity
     * @param newVipExpireData data数据
     */
    public final void showVipExpireRenewDialog(Activity activity, ZHVipExpireData newVipExpireData) {
        new NewMemberExpireDialog(activity, newVipExpireData)
                .show();
    }

    /**
     * 特权弹框
     *
     * @param popup    接口数据
     * @param activity activity
     */
    public final void showUserRightPopup(ActCheckResponse popup, Activity activity) {
        // The whole privilege popup, with its raw popup data and host activity, is handed to
        // PrivilegeHelper.
        PrivilegeHelper.getInstance().handlePrivilegeOnLanding(popup, activity);
    }


    /**
     * 判断是否是阅读器跳转
     *
     * @param bean bean数据
     */
    public final boolean isDiversionJump(JumpInfoBean bean) {
        // True only for a non-null bean whose jp link ProtocolExecutor reports as type 19.
        return bean != null && ProtocolExecutor.isType19Link(bean.getJp());
    }


    public final void showGiftPopup(NewGiftData dataSource) {
        // Privilege state is applied from the rights data whether or not the account is valid,
        // unlike showUserRightGift.
        PrivilegeHelper.getInstance().applyPrivilegeState(dataSource);
    }

    public final void showUserRightGift(NewGiftData data) {
        // 仅在账号有效时处理
        if (AccountManager.getInstance().hasValidAccount()) {
            PrivilegeHelper.getInstance().processBagOnLanded(false, data, false);
        }
    }

    public static boolean canShowPopup(HomeOperationTask task, Activity activity) {
        return task.isActivityAlive(activity);
    }


    public final boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A finishing activity is not yet destroyed, so both flags are checked before a dialog is
        // shown on it.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void showPopupImage(HomeOperationTask task, String imageUrl, Dialog dialog,
                                      Activity activity, Bitmap bitmap) {
        task.loadDialogImage(imageUrl, dialog, activity, bitmap);
    }


    /**
     * 加载图片后再显示
     *
     * @param imageUrl   弹框图片地址
     * @param dialog     弹框
     * @param activity   Activity
     * @param resourceBg 先加载好的图片
     */
    public final void loadDialogImage(String imageUrl, Dialog dialog,
                                      Activity activity, Bitmap resourceBg) {
        // Without a dialog or an image URL nothing shows, and the preloaded bitmap goes unused.
        if (dialog == null || TextUtils.isEmpty(imageUrl)) {
            return;
        }
        ImageLoader.getInstance().loadBitmapWithDefaults(TelsaVoApp.mApp, imageUrl, new BitmapTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // Only a BookPopupDialog is shown here, and it receives both the main bitmap and
                // the preloaded background.
                if (dialog instanceof BookPopupDialog) {
                    // The activity is checked again because the image load finishes later, and the
                    // activity may have closed in the meantime.
                    if (canShowPopup(HomeOperationTask.this, activity)) {
                        dialog.show();
                        ((BookPopupDialog) dialog).setImages(bitmap, resourceBg);
                    }
                }
            }
        });
    }

    /**
     * 请求弹框数据
     */
    private void startFetch(String oaid) {
        // The OAID argument is not used. The request runs on the task created in the constructor.
        asyncTask.execute();
    }

    /**
     * 展示推送弹框
     */
    public final void showPushRemind(Activity activity, PushRemindData data) {
        // ClickUtils.isActivityValid is checked in addition to the null check.
        if (activity == null || !ClickUtils.isActivityValid(activity))
            return;
        PushRemindDialog dialog = new PushRemindDialog(activity, data);
        // The dialog's click listener opens the app's notification settings.
        dialog.setClickListener(() ->
                // 开启应用通知设置
                PushRemindHelper.INSTANCE.openAppNotifySettings(activity));
        dialog.show();
    }


    /**
     * 单本书弹框
     *
     * @param giftBean 书籍信息
     */
    public final void showSingleBook(ActBookCheckPermissionBean giftBean) {
        if (giftBean == null) {
            EventTracker.recordDialog("single_book", 1, "单本书弹框失败 showSingleBook giftBean为空");
            return;
        }
        // The clone, not giftBean itself, is captured for the delayed call.
        ActBookCheckPermissionBean bean = giftBean.clone();
        // The dialog shows after a 900 ms delay on the main thread, and the context is checked
        // again when the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            showSingleBookNow(bean);
        }, 900);
    }


    private void showSingleBookNow(ActBookCheckPermissionBean giftBean) {
        Context context = activityRef.get();
        if (!ClickUtils.isValidContext(context)) {
            EventTracker.recordDialog("single_book", 1, "单本书弹框失败 showSingleBook isValidatedContext");
            return;
        }
        // This passes the bookType and bookIds fields, which the background task may have blanked.
        ShelfSingleGiftDialog.showDialog((Activity) context, bookType, bookIds, giftBean);
    }


    /**
     * 显示运营弹框
     */
    public final void showOperationDialog(OperationWindows operationWindows) {
        Context context = activityRef.get();
        // Only a BaseActivity host can show the multi-group dialog. Any other context is logged as
        // a failure.
        if (context instanceof BaseActivity) {
            MultiGroupDialog.createAndShow((BaseActivity) context, operationWindows);
        } else {
            EventTracker.recordDialog("operation", 1, "不是BaseActivity :showOperationDialog HomeOperationTask");
        }
    }

}
