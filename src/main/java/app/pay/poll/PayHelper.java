/*
 * Starts Alipay and WeChat payments for rewards, recharges, red packets and per-chapter dynamic
 * purchases, and routes Alipay outcomes into a payment check. Each flow shows a loading layout on
 * the calling screen and asks ReaderApi for server-built order data. It then either runs the
 * blocking Alipay PayTask on a worker thread or hands a PayReq to the WeChat app. Static fields
 * are shared across flows: the context reference and pending amount read by dispatchPayResult and
 * postRechargeEventIfPending, the entry source, and payInfo. setPayInfo must fill payInfo before a
 * reward pay so that book and chapter ids reach the check or extData.
 */
package app.pay.poll;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.telsavo.reader.net.bean.DynamicPayPreParamsAliBean;
import com.telsavo.reader.net.bean.DynamicPayPreParamsWXBean;
import com.telsavo.reader.net.bean.WeChatPayBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.zonghengvip.pay.ZHVipPayActivity;

import app.event.RetryEvent;
import app.event.HideEvent;
import app.net.api.SimpleResponseCallback;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.pay.check.PayCheckFactory;
import app.pay.params.PayCheckParams;
import app.pay.poll.check.PayInfo;
import app.pay.poll.check.PayResultParser;
import app.pay.poll.params.PayParams;
import app.reader.page.ReadChapterManager;
import app.login.FavLoadingHelper;
import app.util4.ThreadPoolManager;
import app.toast.ToastUtils;
import app.constant.ApiUrls;
import app.util.unicode.Logger;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/**
 * All members are static, so overlapping payment flows read and overwrite the same fields, and
 * whichever flow set a field last determines what later calls see.
 */
public class PayHelper {
    /**
     * Set by the recharge, red-packet and both dynamic-purchase starts, and passed on by
     * dispatchPayResult; startAlipayPay and startWeChatPay leave whatever value an earlier flow
     * stored.
     */
    public static WeakReference<Context> activityRef;
    /**
     * Amount of the current recharge or red-packet order, set before its request; any value above
     * zero makes postRechargeEventIfPending post HideEvent, and dispatchPayResult hands it to the
     * check.
     */
    public static long pendingAmount;
    public static String payExtra = "";
    public static String sourceTag = "";
    public static String sourceExtra = "";
    /**
     * Starts as type 1 and is mutated in place by setPayInfo; startAlipayPay reads it on the
     * worker thread after payment, and startWeChatPay reads it when building extData.
     */
    public static PayInfo payInfo = new PayInfo(1);

    public static void resetPendingAmount() {
        pendingAmount = 0;
    }

    /**
     * Null arguments are stored as empty strings.
     */
    public static void setSource(String source, String extra) {
        sourceTag = source != null ? source : "";
        sourceExtra = extra != null ? extra : "";
    }

    /**
     * Each of the three screen types changes its layout on its own UI thread, so callers may be on
     * any thread; any other context is ignored. Only the common web view also shows the fav
     * loading overlay.
     */
    public static void showLoading(Context context) {
        try {
            if (context instanceof ActivityCommonWebView) {
                ((ActivityCommonWebView) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityCommonWebView) context).resetLayout();
                        FavLoadingHelper.showFavLoading(((ActivityCommonWebView) context));
                    }
                });
            } else if (context instanceof ActivityRead) {
                ((ActivityRead) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityRead) context).resetLayout();
                    }
                });
            } else if (context instanceof ZHVipPayActivity) {
                ((ZHVipPayActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ZHVipPayActivity) context).resetLayout();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Call this before startAlipayPay or startWeChatPay when the purchase has type 2; the ids only
     * take effect if both are non-null at the time they are read.
     */
    public static void setPayInfo(int type, Integer bookId, Integer chapterId) {
        payInfo.setType(type);
        payInfo.setBookId(bookId);
        payInfo.setChapterId(chapterId);
    }

    /**
     * 启动支付宝支付
     * [打赏]
     */
    public static void startAlipayPay(final Context context, int bookId, String rewardId, String tipPrice, String rewardContent, String voteType, boolean prefer, boolean reportWeekly, boolean reportMonthly, String source, String sourceExtra) {
        // The source is recorded and the loading shown before the reward order request is sent.
        setSource(source, sourceExtra);
        showLoading(context);
        // The response result is passed unchanged to PayTask.pay as its order string.
        ReaderApi.postRewardVote(bookId, rewardId, tipPrice, rewardContent, voteType, prefer, reportWeekly, reportMonthly, source, sourceExtra, new PayParams(), new LegacyApiCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response) {
                dismissLoadingQuietly(context);
                if (isSuccess(response)) {
                    final String payType = response.getResult();
                    // PayTask.pay blocks until the Alipay screen returns, so it runs off the
                    // calling thread.
                    ThreadPoolManager.executeParallel(new Runnable() {
                        @Override
                        public void run() {
                            // The cast requires an Activity; any other Context throws
                            // ClassCastException inside the worker.
                            PayTask alipay = new PayTask((Activity) context);
                            final String result = alipay.pay(payType, true);
                            PayResultParser parser = new PayResultParser(result);
                            String resultStatus = parser.getResultCode();
                            // Code 9000 is handled as success, as its toast says; 8000 only gets
                            // the result-pending toast, and neither it nor any other code creates
                            // a check.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                ToastUtils.showLong(context, "支付成功");
                                PayCheckParams payCheckParams;
                                // Example: after setPayInfo(2, 5, 9) the check gets type 2 with
                                // book 5 and chapter 9; with type 2 and a null chapter it gets
                                // type 2 without ids; a null payInfo falls back to type 1.
                                if (payInfo != null) {
                                    payCheckParams = new PayCheckParams(payInfo.getType());
                                    if (payInfo.getType() == 2 && payInfo.getBookId() != null && payInfo.getChapterId() != null) {
                                        payCheckParams.setBookId(payInfo.getBookId());
                                        payCheckParams.setChapterId(payInfo.getChapterId());
                                    }
                                } else {
                                    payCheckParams = new PayCheckParams(1);
                                }
                                // The reward id is added to whichever params were built above.
                                payCheckParams.setRewardId(rewardId);
                                PayHelper.dispatchPayResult(payCheckParams);
                            } else {
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    ToastUtils.showLong(context, "支付结果确认中");
                                } else {
                                    ToastUtils.showLong(context, "支付失败");
                                }
                                // For a reward pay this posts HideEvent only if an earlier
                                // recharge left pendingAmount above zero.
                                postRechargeEventIfPending();
                            }
                        }
                    });
                } else {
                    // The server message is shown when present; otherwise onError shows the
                    // generic failure toast.
                    if (response != null && response.getMessage() != null) {
                        ToastUtils.showLong(context, response.getMessage());
                    } else {
                        this.onError(null);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingQuietly(context);
                ToastUtils.showLong(context, "充值失败，请您重新充值");
            }
        });
    }

    /**
     * 动态支付，支付宝
     */
    public static void startDynamicAlipay(Activity activity, int bookId, final int chapterId, final int type) {
        // Stored before the request so that dispatchPayResult can later give this activity to the
        // check.
        activityRef = new WeakReference<>(activity);
        showLoading(activity);
        ReaderApi.postPayAli(bookId, chapterId, type, new PayParams(), new AliDynamicPayCallback(activity, bookId, chapterId));
    }

    public static String passThrough(String url) {
        return url;
    }

    public static String getSourceTag() {
        return sourceTag;
    }

    public static void onPayProgress(Context context, int payMethod) {
    }

    public static void onPayProgressAmount(Context context, long amount) {
    }

    /**
     * Negative amounts clamp to 0: buildPayUrl(-5, 12, null) appends payAmount=0, handleType=1 and
     * bookId=12 to payViewUrl, and chapterId 3 would add chapterId=3. Uri.Builder percent-encodes
     * each value.
     */
    public static String buildPayUrl(long payAmount, int bookId, Integer chapterId) {
        long safeAmount = Math.max(payAmount, 0);
        Uri.Builder builder = Uri.parse(ApiUrls.payViewUrl)
                .buildUpon()
                .appendQueryParameter("payAmount", String.valueOf(safeAmount))
                .appendQueryParameter("handleType", "1")
                .appendQueryParameter("bookId", String.valueOf(bookId));
        if (chapterId != null) {
            builder.appendQueryParameter("chapterId", String.valueOf(chapterId));
        }
        return passThrough(builder.build().toString());
    }

    public static void clearSource() {
        sourceTag = "";
        sourceExtra = "";
    }

    public static String getSourceExtra() {
        return sourceExtra;
    }

    /**
     * Example: "a?x=1" with id 7 gives "a?x=1&redPacketId=7", and "a" gives "a?redPacketId=7". The
     * id is appended without encoding, and a null baseUrl throws NullPointerException.
     */
    public static String appendRedPacketId(String baseUrl, String redPacketId) {
        if (baseUrl.contains("?")) {
            return baseUrl + "&redPacketId=" + redPacketId;
        }
        return baseUrl + "?redPacketId=" + redPacketId;
    }

    /**
     * Counterpart of showLoading: the same three screen types hide their layout loading on their
     * UI thread, other contexts are ignored, and exceptions are only printed.
     */
    public static void hideLoading3(final Context context) {
        try {
            if (context instanceof ActivityCommonWebView) {
                ((ActivityCommonWebView) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.logErrorChunked("TimerStatus", "(ActivityCommonWebView) mContext).hideLoading();");
                        ((ActivityCommonWebView) context).hideLayoutLoading();
                    }
                });
            } else if (context instanceof ActivityRead) {
                ((ActivityRead) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ActivityRead) context).hideLayoutLoading();
                    }
                });
            } else if (context instanceof ZHVipPayActivity) {
                ((ZHVipPayActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((ZHVipPayActivity) context).hideLayoutLoading();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every success and error path in this class clears the loading through this wrapper.
     */
    public static void dismissLoadingQuietly(Context context) {
        hideLoading3(context);
    }

    /**
     * Zeroing after the post means a recharge amount triggers HideEvent at most once, however many
     * failures follow.
     */
    public static void postRechargeEventIfPending() {
        if (pendingAmount > 0) {
            EventBus.getDefault().post(new HideEvent());
            pendingAmount = 0;
        }
    }

    /**
     * Reads activityRef and pendingAmount at call time, so it reflects whichever flow last set
     * them; the created check is executed at once.
     */
    public static void dispatchPayResult(PayCheckParams params) {
        PayCheckFactory.INSTANCE.createPayCheck(activityRef, params, pendingAmount).execute();
    }

    public static void handlePayMethodChanged() {
        notifyPayMethodChanged();
    }

    /**
     * Reached on response code 303 from either dynamic purchase. The toast uses the application
     * context, so it needs no live activity, and RetryEvent goes to every subscriber on the
     * default bus.
     */
    public static void notifyPayMethodChanged() {
        ToastUtils.showLongWithAppContext("支付方式已变更，请重试");
        EventBus.getDefault().post(new RetryEvent());
    }

    /**
     * Holds the activity and, for the reader screen, its chapter manager through soft references,
     * so a pending request does not keep them reachable; either may read back as null.
     */
    public static class AliDynamicPayCallback extends SimpleResponseCallback<ZHResponse<DynamicPayPreParamsAliBean>> {
        public Reference<ReadChapterManager> pageRef = null;
        public final Reference<Activity> activityRef;
        public final int bookId;
        public final int chapterId;

        public AliDynamicPayCallback(Activity activity, int bookId, int chapterId) {
            // Only ActivityRead supplies a chapter manager; for other activities pageRef stays
            // null and the check receives a null reference.
            if (activity instanceof ActivityRead) {
                pageRef = new SoftReference<>(((ActivityRead) activity).getReadChapterManager());
            }
            this.activityRef = new SoftReference<>(activity);
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        @Override
        public void onError(@Nullable ZHResponse<DynamicPayPreParamsAliBean> response, int id) {
            // If the activity has been collected, the callback ends silently with no loading
            // change and no toast.
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            dismissLoadingQuietly(activity);
            ToastUtils.showLong(activity, "购买失败，请您重新操作");
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<DynamicPayPreParamsAliBean> response, int id) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            dismissLoadingQuietly(activity);
            // Code 200 starts Alipay, 303 triggers the pay-method-changed notice, and any other
            // code shows the server message or falls back to onError(null, -1).
            if (response != null && response.getCode() == 200) {
                final DynamicPayPreParamsAliBean result = response.getResult();
                // payWithAlipay blocks inside PayTask, so it runs on a worker thread; the captured
                // activity stays strongly referenced until it finishes.
                ThreadPoolManager.executeParallel(new Runnable() {
                    @Override
                    public void run() {
                        payWithAlipay(activity, result);
                    }
                });
            } else if (response != null && response.getCode() == 303) {
                handlePayMethodChanged();
            } else {
                if (response != null && response.getMessage() != null) {
                    ToastUtils.showLong(activity, response.getMessage());
                } else {
                    onError(null, -1);
                }

            }
        }

        /**
         * Here both 9000 and 8000 dispatch a type-4 check carrying the book, chapter, server order
         * id and chapter manager reference; any other code shows the failure toast.
         */
        private void payWithAlipay(Activity activity, DynamicPayPreParamsAliBean result) {
            PayTask alipay = new PayTask(activity);
            final String aliRes = alipay.pay(result.getAlipayRequestString(), true);
            PayResultParser parser = new PayResultParser(aliRes);
            String resultStatus = parser.getResultCode();
            if (TextUtils.equals(resultStatus, "9000")
                    || TextUtils.equals(resultStatus, "8000")) {
                PayHelper.dispatchPayResult(new PayCheckParams(4, bookId, chapterId, result.getOrderId(), pageRef));

            } else {
                ToastUtils.showLong(activity, "支付失败");
                // 当支付失败，判断是以何种方式支付的，若为充值，则需要进行充值刷新
                postRechargeEventIfPending();
            }
        }

    }

    /**
     * 微信动态支付
     */
    public static void startWeChatDynamicPay(Activity activity, int bookId, final int chapterId, final int type) {

        // A result of 0 from getWXAppSupportAPI is handled as WeChat not installed, and a value at
        // or below 0x22000001 stops with the upgrade toast. An order is requested only above that
        // value.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (api.getWXAppSupportAPI() == 0x0) {
            Toast.makeText(activity.getApplicationContext(), "微信未安装", Toast.LENGTH_LONG).show();
        } else {
            if (api.getWXAppSupportAPI() <= 0x22000001) {
                Toast.makeText(activity.getApplicationContext(), "微信版本太低不支持支付，请先升级...", Toast.LENGTH_SHORT).show();
            } else {
                showLoading(activity);
                activityRef = new WeakReference<>(activity);
                // The callback gets the same IWXAPI instance, so the request it sends later goes
                // through the API registered here.
                ReaderApi.getDynamicPayWx(bookId, chapterId, type, new PayParams(), new WxDynamicPayCallback(activity, api, bookId, chapterId));
            }
        }
    }

    /**
     * Keeps the activity in a soft reference like the Alipay callback, but also holds the IWXAPI
     * strongly so the payment can still be sent if the activity is gone.
     */
    public static class WxDynamicPayCallback extends SimpleResponseCallback<ZHResponse<DynamicPayPreParamsWXBean>> {
        public final Reference<Activity> activityRef;
        public final IWXAPI wxApi;
        public final int bookId;
        public final int chapterId;

        public WxDynamicPayCallback(Activity activity, IWXAPI api, int bookId, int chapterId) {
            this.activityRef = new SoftReference<>(activity);
            this.wxApi = api;
            this.bookId = bookId;
            this.chapterId = chapterId;
        }

        /**
         * Example: bookId 10, chapterId 20 and order 30 give
         * "DynamicPay:bookId=10&chapterId=20&order=30"; a null order id gives an empty string.
         */
        public final String buildOrderExtra(Integer orderId) {
            if (orderId == null) {
                return "";
            }
            return "DynamicPay:bookId=" + bookId + "&chapterId=" + chapterId + "&order=" + orderId;
        }

        @Override
        public void onError(@Nullable ZHResponse<DynamicPayPreParamsWXBean> response, int id) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            dismissLoadingQuietly(activity);
            ToastUtils.showLong(activity.getApplicationContext(), "购买失败，请您重新操作");
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<DynamicPayPreParamsWXBean> response, int id) {
            // A collected activity only skips the loading dismissal and the message toast; the
            // WeChat request below is still sent.
            Activity activity = activityRef.get();
            if (activity != null) {
                dismissLoadingQuietly(activity);
            }
            if (response != null && response.getCode() == 200) {
                final DynamicPayPreParamsWXBean result = response.getResult();
                // Every PayReq field is copied from the server response, and registering the
                // returned appid before sendReq sends the request under that id.
                PayReq req = new PayReq();
                req.appId = result.getAppid();
                req.partnerId = result.getPartnerid();
                req.prepayId = result.getPrepayid();
                req.packageValue = result.getPackageValue();
                req.nonceStr = result.getNoncestr();
                req.timeStamp = result.getTimestamp();
                req.sign = result.getSign();
                // WeChat returns extData with its pay response, so the order details travel with
                // the result.
                req.extData = buildOrderExtra(result.getOrderId());
                wxApi.registerApp(result.getAppid());
                wxApi.sendReq(req);
            } else if (response != null && response.getCode() == 303) {
                handlePayMethodChanged();
            } else {
                if (response != null && response.getMessage() != null) {
                    if (activity != null) {
                        ToastUtils.showLong(activity.getApplicationContext(), response.getMessage());
                    }
                } else {
                    onError(null, -1);
                }
            }
        }
    }

    /**
     * 启动支付宝支付
     * [充值界面]
     */
    public static void startAlipayRecharge(final Context context, final long money, final String source) {

        // Both are stored before the request, so a later dispatchPayResult or
        // postRechargeEventIfPending sees this context and amount.
        activityRef = new WeakReference<>(context);
        pendingAmount = money;

        showLoading(context);
        ReaderApi.postSharing(pendingAmount, source, new LegacyApiCallback<ZHResponse<String>>() {
            @Override
            public void onSuccess(ZHResponse<String> response) {
                dismissLoadingQuietly(context);
                if (isSuccess(response)) {
                    final String payType = response.getResult();

                    ThreadPoolManager.executeParallel(new Runnable() {
                        @Override
                        public void run() {
                            // As in startAlipayPay, PayTask needs the context to be an Activity.
                            PayTask alipay = new PayTask((Activity) context);
                            final String aliRes = alipay.pay(payType, true);
                            PayResultParser parser = new PayResultParser(aliRes);
                            String resultStatus = parser.getResultCode();
                            if (TextUtils.equals(resultStatus, "9000")) {
                                ToastUtils.showLong(context, "支付成功");
                                // A successful recharge always uses a type-3 check and ignores
                                // payInfo.
                                dispatchPayResult(new PayCheckParams(3));
                            } else {
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    ToastUtils.showLong(context, "支付结果确认中");
                                } else {
                                    ToastUtils.showLong(context, "支付失败");
                                }
                                postRechargeEventIfPending();
                            }
                        }
                    });

                } else {
                    if (response != null && response.getMessage() != null) {
                        ToastUtils.showLong(context, response.getMessage());
                    } else {
                        this.onError(null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingQuietly(context);
                ToastUtils.showLong(context, "充值失败，请您重新充值");
            }
        });
    }

    /**
     * 微信支付，充值，打赏共用
     *
     * @param rewardId     打赏id
     * @param tipPrice     支付金额
     * @param rewardConent 打赏内容
     * @param source       充值入口来源
     */
    public static void startWeChatPay(final Context context, int bookId, String rewardId, String tipPrice, String rewardConent, String voteType, boolean prefer, boolean reportWeekly, boolean reportMonthly, String source, String sourceExtra) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (api.getWXAppSupportAPI() == 0x0) {
            // These toasts use the application instance, so they need no live context.
            ToastUtils.showWithDuration(TelsaVoApp.mApp, "微信未安装", Toast.LENGTH_LONG);
        } else {
            if (api.getWXAppSupportAPI() <= 0x22000001) {
                ToastUtils.showWithDuration(TelsaVoApp.mApp, "微信版本太低不支持支付，请先升级...", Toast.LENGTH_SHORT);
            } else {

                setSource(source, sourceExtra);
                showLoading(context);

                ReaderApi.payWeChat(bookId, rewardId, tipPrice, rewardConent, voteType, prefer, reportWeekly, reportMonthly, source, sourceExtra, new PayParams(), new LegacyApiCallback<ZHResponse<WeChatPayBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<WeChatPayBean> response) {
                        // Loading is dismissed on success and in the message branch; the fallback
                        // to onError dismisses it there.
                        if (isSuccess(response)) {
                            dismissLoadingQuietly(context);
                            final WeChatPayBean result = response.getResult();
                            PayReq req = new PayReq();
                            req.appId = result.getAppid();
                            req.partnerId = result.getPartnerid();
                            req.prepayId = result.getPrepayid();
                            req.packageValue = result.getPackageValue();
                            req.nonceStr = result.getNoncestr();
                            req.timeStamp = result.getTimestamp();
                            req.sign = result.getSign();
                            // extData precedence: with payInfo type 2, book 5 and chapter 9, an
                            // empty rewardId gives "RechargeAndBuy:bookId=5&chapterId=9", while
                            // rewardId "r1" overwrites it with "RewardId:r1"; with neither,
                            // extData is left unset.
                            if (payInfo != null && payInfo.getType() == 2
                                    && payInfo.getBookId() != null && payInfo.getChapterId() != null) {
                                req.extData = buildRechargeExtra(payInfo.getBookId(), payInfo.getChapterId());
                            }
                            if (!TextUtils.isEmpty(rewardId)) {
                                req.extData = "RewardId" + ":" + rewardId;
                            }
                            api.registerApp(result.getAppid());
                            api.sendReq(req);
                        } else {
                            if (response != null && response.getMessage() != null) {
                                dismissLoadingQuietly(context);
                                ToastUtils.showLong(context, response.getMessage());
                            } else {
                                this.onError(null);
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingQuietly(context);
                        ToastUtils.showLong(context, "充值失败，请您重新充值");
                    }

                    // Example: bookId 5 and chapterId 9 give
                    // "RechargeAndBuy:bookId=5&chapterId=9".
                    public final String buildRechargeExtra(int bookId, int chapterId) {
                        return "RechargeAndBuy" + ":bookId=" + bookId + "&chapterId=" + chapterId;
                    }
                });
            }
        }
    }


    /**
     * 发起微信红包
     */
    public static void startWeChatRedPacket(final Context context, long payMoney, String source) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        if (api.getWXAppSupportAPI() == 0x0) {
            Toast.makeText(context, "微信未安装", Toast.LENGTH_LONG).show();
        } else {
            if (api.getWXAppSupportAPI() <= 0x22000001) {
                Toast.makeText(context, "微信版本太低不支持支付，请先升级...", Toast.LENGTH_SHORT).show();
            } else {

                // The order-fetching toast appears only after both WeChat checks pass.
                ToastUtils.showLong(context, "获取订单中...");
                // Context and amount are stored before the request, as in the Alipay recharge, so
                // later pay-result handling in this class reads them.
                activityRef = new WeakReference<>(context);
                pendingAmount = payMoney;
                showLoading(context);

                ReaderApi.getWeChatPay(pendingAmount, source, new LegacyApiCallback<ZHResponse<WeChatPayBean>>() {
                    @Override
                    public void onSuccess(ZHResponse<WeChatPayBean> response) {
                        if (isSuccess(response)) {
                            dismissLoadingQuietly(context);
                            final WeChatPayBean result = response.getResult();
                            PayReq req = new PayReq();
                            req.appId = result.getAppid();
                            req.partnerId = result.getPartnerid();
                            req.prepayId = result.getPrepayid();
                            req.packageValue = result.getPackageValue();
                            req.nonceStr = result.getNoncestr();
                            req.timeStamp = result.getTimestamp();
                            req.sign = result.getSign();
                            // Red-packet payments carry only this fixed tag and no order or book
                            // ids.
                            req.extData = "RedPacket";
                            api.registerApp(result.getAppid());
                            api.sendReq(req);
                        } else {
                            if (response != null && response.getMessage() != null) {
                                dismissLoadingQuietly(context);
                                ToastUtils.showLong(context, response.getMessage());
                            } else {
                                this.onError(null);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingQuietly(context);
                        ToastUtils.showLong(context, "充值失败，请您重新充值");
                    }
                });
            }
        }
    }

}
