/*
 * Connects a web page's JavaScript to native reader features. The page calls call() with an action
 * name, a JSON payload and an optional callback name. The bridge then opens screens, starts
 * payments, adds books to the shelf, saves or shares images, or completes a login, and reports
 * results back by loading "javascript:" URLs into the same WebView. Each constructor stores its
 * WebView per activity in a static weak map and registers one shared EventBus subscriber, so an
 * ActivityEvent for that activity runs the page's market dialog script. Network work runs on
 * worker threads, and results go back to JavaScript through postStatusCallback or
 * callJsWithResult, which switch to the UI thread before running script.
 */
package app.constant;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.net.bean.BookBean;
import com.telsavo.reader.net.bean.ResultAccountBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.service.DirManager;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.circle.ActivityPostDetails;
import com.telsavo.reader.ui.common.FragmentRenderingActivity;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.friendscircle.activity.AttentionMsgActivity;
import com.telsavo.reader.ui.friendscircle.activity.CirCleDetailActivity;
import com.telsavo.reader.ui.friendscircle.activity.CircleActivity;
import com.telsavo.reader.ui.friendscircle.activity.PersonalHomePageActivity;
import com.telsavo.reader.ui.friendscircle.activity.UserAddressActivity;
import com.telsavo.reader.ui.friendscircle.dialog.CommentBitmapShareDialogFragment;
import com.telsavo.reader.ui.friendscircle.dialog.SimpleShareDialogFragment;
import com.telsavo.reader.ui.gifts.ActivityGiftsCenter;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;
import com.telsavo.reader.ui.redpacket.RPCenterActivity;
import com.telsavo.reader.ui.redpacket.SendRedPacketActivity;
import com.telsavo.reader.ui.search.SearchBookActivity;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import com.telsavo.reader.ui.user.setting.ActivityAccountSet;
import com.telsavo.reader.webapi.BaseWebView;

import account.Account;
import account.AccountHelper;
import account.AccountManager;
import app.book.manager.BookManager;
import app.book.manager.DBInstance;
import app.util.callback.Worker2;
import app.event.ActivityEvent;
import app.event.ConfirmEvent;
import app.event.DismissEvent;
import app.event.FlagEvent;
import app.event.HideEvent;
import app.event.ReadProgressEvent;
import app.event.RetryEvent;
import app.event.SelectionEvent;
import app.event.SilentEvent;
import app.event.TabEvent;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.pay.poll.PayHelper;
import app.push.AppContextProvider;
import app.reading.block.ChapterBlockPolicy;
import app.image.BitmapTarget;
import analytics.EventTracker;
import app.account.LoginManager;
import app.badge.BadgeDialog;
import app.card.feed.ProtocolExecutor;
import app.circle.detail.CircleConfig;
import app.home.task.ShareTask;
import app.reader.page.BookOpener;
import app.lorvato.LordeNiaDialog;
import app.bookshelf.ShelfManager;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.teenager.TeenagerManager;
import app.login.LoginHelper;
import app.util4.ActivityNavigator;
import app.util4.ActivityNavigator2;
import app.util4.AppPrefs;
import app.util4.ClickUtils;
import app.util4.DialogUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.PermissionUtils;
import app.util4.ReadActivityManager;
import app.util4.StringUtils;
import app.util4.ThreadPoolManager;
import app.util4.VoteHelper;
import app.util4.ZhAsyncTask;
import app.toast.ToastUtils;
import app.model2.ContentDialog;
import app.shelf.dialog.DialogStateCallback;
import device.info.DeviceInfo;
import app.util.unicode.Logger;
import app.share.ShareManager;
import app.share.qq.QqShareUtils;
import app.util5.ImageUtils;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebJsBridge {
    // Web view registered per activity, looked up when a market dialog event arrives.
    public static final Map<Activity, WeakReference<WebView>> activityWebViews = new WeakHashMap<>();
    /**
     * One subscriber instance is shared by every bridge, so each posted ActivityEvent is handled
     * once, whatever the number of bridges.
     */
    public static final MarketEventSubscriber eventSubscriber = new MarketEventSubscriber();
    /**
     * Volatile so the unlocked first check in registerEventBus sees the value written inside the
     * synchronized block by another thread.
     */
    public static volatile boolean eventBusRegistered = false;
    /**
     * Starts at -1 and is overwritten by each read_book request. downloadListener reads it later,
     * when it opens the reader after the catalogue download, so it holds the chapter of the most
     * recent read_book call. Because optInt returns 0 for a missing key, a read_book without
     * chapterId leaves 0 here, not -1.
     */
    public int chapterId = -1;
    public final Context context;
    public final WebView webView;
    /**
     * Created lazily by showLoadingDialog and set back to null by dismissLoadingDialog, so each
     * download cycle gets a fresh dialog.
     */
    public ContentDialog loadingDialog;
    /**
     * Assigned only in downloadBook. Both DirManager listeners dereference it when they remove
     * themselves, so they rely on downloadBook having set it first.
     */
    public DirManager mDirManager;

    /**
     * Reports the outcome of a shelf download started by fetchAndAddBook to the page callback
     * named callBackName. Success reports true; failure shows a toast and reports false. The
     * bridge is held softly, so if it has been collected the result is dropped silently.
     */
    public static class AddShelfCallback implements BookManager.Listener {
        public final String callBackName;
        public final Reference<WebJsBridge> webJsBridge;

        public AddShelfCallback(WebJsBridge bridge, String callBackName) {
            this.webJsBridge = new SoftReference<>(bridge);
            this.callBackName = callBackName;
        }

        @Override
        public void onSuccess(Bundle bundle) {
            // A null bridge means the page is gone, so there is nowhere left to report to.
            WebJsBridge bridge = this.webJsBridge.get();
            if (bridge != null) {
                Logger.logError(" addBookToShelf addBookToShelf onCallback add_to_shelf_success ");
                bridge.callJsWithResult(this.callBackName, true);
            }
        }

        @Override
        public void onFailure(Bundle bundle) {
            WebJsBridge bridge = this.webJsBridge.get();
            if (bridge != null) {
                // The toast uses the application context, so it still shows if the bridge's
                // activity is finishing.
                Toast.makeText(TelsaVoApp.mApp, R.string.add_shelf_fail, Toast.LENGTH_SHORT).show();
                bridge.callJsWithResult(this.callBackName, false);
            }
        }
    }

    /**
     * Binds an account on a worker thread, then shows the outcome and closes the hosting web view
     * screen. The context is held weakly and checked in both phases. onPostExecute casts it to
     * ActivityCommonWebView, so the task must be created from that activity.
     */
    public static class BaiduLoginTask extends ZhAsyncTask<String, Void, Boolean> {
        public final Reference<Context> context;

        public BaiduLoginTask(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        public Boolean doInBackground(String... args) {
            // If the activity was collected before the task ran, the network call is skipped and
            // the result is false.
            Context context = this.context.get();
            if (context == null) {
                return Boolean.valueOf(false);
            }
            try {
                // The three arguments are passed in order. The only caller in call() passes the
                // page's token, "2" and "-1".
                ZHResponse<ResultAccountBean> response = ReaderApi.bindAccount(args[0], args[1], args[2]);
                // Success needs all three: a non-null response, code 200 and a non-null result.
                // Only then is the login state updated through LoginManager.
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    LoginManager.getInstance(context).onLoginResponse(response);
                    return Boolean.valueOf(true);
                }
                if (response != null) {
                    response.getMessage();
                }
                return Boolean.valueOf(false);
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                return Boolean.valueOf(false);
            }
        }

        @Override
        public void onPostExecute(Boolean success) {
            Context context = this.context.get();
            if (context != null) {
                int resId;
                // The boolean result picks between the success and the error message resources.
                if (success.booleanValue()) {
                    resId = R.string.activity_login_success;
                } else {
                    resId = R.string.activity_login_error;
                }
                ToastUtils.showLong(context, context.getResources().getString(resId));
                // HideEvent is posted before finish(), so subscribers react while the web view
                // screen is still open.
                EventBus.getDefault().post(new HideEvent());
                ((ActivityCommonWebView) context).finish();
            }
        }
    }

    /**
     * Routes the result of the token login started by the loginCallBack action. The bridge is held
     * weakly, so a result that arrives after the bridge is collected is ignored.
     */
    public static class LoginCallback extends SimpleResponseCallback<ZHResponse<ResultAccountBean>> {
        public final String callBackName;
        public final WeakReference<WebJsBridge> webJsBridge;

        public LoginCallback(WebJsBridge bridge, String callBackName) {
            this.webJsBridge = new WeakReference<>(bridge);
            this.callBackName = callBackName;
        }

        @Override
        public void onError(@Nullable ZHResponse<ResultAccountBean> response, int errorCode) {
            WebJsBridge bridge = this.webJsBridge.get();
            if (bridge != null) {
                // A request-level error is reported to the page with status -200 by onLoginFailed.
                bridge.onLoginFailed(this.callBackName);
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<ResultAccountBean> response, int statusCode) {
            WebJsBridge bridge = this.webJsBridge.get();
            if (bridge != null) {
                // A transport-level success still goes through handleAccountResponse, which checks
                // isSuccess and the result before treating it as a login.
                bridge.handleAccountResponse(this, response, this.callBackName);
            }
        }
    }

    public static class MarketEventSubscriber {
        public MarketEventSubscriber() {
        }

        /**
         * MAIN thread mode delivers the event on the UI thread, which WebView.loadUrl requires.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMarketExecuteDialogEvent(ActivityEvent activityEvent) {
            // lookupWebView returns null for unknown or collected activities, and
            // executeMarketDialog ignores null, so an event for an activity without a bridge does
            // nothing.
            WebJsBridge.executeMarketDialog(WebJsBridge.lookupWebView(activityEvent));
        }
    }

    /**
     * Used by showCommentShareDialog for the bitmap copy made in shareBitmapToThirdParty. Only a
     * cancel recycles that copy. The weak reference lets the bitmap be collected if the dialog
     * outlives it.
     */
    public static class ShareBitmapCallback implements CommentBitmapShareDialogFragment.ShareCallback {
        public final WeakReference<Bitmap> bitmapRef;

        public ShareBitmapCallback(Bitmap bitmap) {
            this.bitmapRef = new WeakReference<>(bitmap);
        }

        @Override
        public void onCancelled() {
            Bitmap bm = this.bitmapRef.get();
            // The isRecycled check stops a second recycle if onCancelled runs more than once.
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onResult(int shareId, int result) {
        }
    }

    /**
     * Double-checked locking. EventBus rejects registering the same subscriber twice, so the flag
     * guarantees a single register call however many bridges are built, even from several threads
     * at once.
     */
    public static void registerEventBus() {
        if (!eventBusRegistered) {
            synchronized (WebJsBridge.class) {
                if (!eventBusRegistered) {
                    EventBus.getDefault().register(eventSubscriber);
                    eventBusRegistered = true;
                }
            }
        }
    }

    /**
     * Returns null when the event or its activity is null. When the stored reference has been
     * cleared, the stale entry is removed during the lookup. For example, an activity whose
     * WebView was collected gets a null result and loses its map entry.
     */
    public static WebView lookupWebView(ActivityEvent activityEvent) {
        WebView webView = null;
        if (activityEvent == null || activityEvent.getActivity() == null) {
            return null;
        }
        synchronized (activityWebViews) {
            WeakReference<WebView> weakRefer = activityWebViews.get(activityEvent.getActivity());
            if (weakRefer != null) {
                webView = weakRefer.get();
            }
            // This also runs when there was no entry at all, in which case remove does nothing.
            if (webView == null) {
                activityWebViews.remove(activityEvent.getActivity());
            }
        }
        return webView;
    }

    /**
     * A BaseWebView uses its own evaluateJs. A plain WebView gets a javascript: URL, which is
     * first passed to the analytics hook and then loaded.
     */
    public static void executeMarketDialog(WebView webView) {
        if (webView != null) {
            if (webView instanceof BaseWebView) {
                ((BaseWebView) webView).evaluateJs("javascript:ACF.marketExecuteDialog()", true);
            } else {
                String url = "javascript:ACF.marketExecuteDialog()";
                JSHookAop.loadUrl(webView, url);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Only shows a success or failure toast and reports nothing to JavaScript. It is used by the
     * add_to_bookshelf action; add_shelf_new reports through AddShelfCallback instead.
     */
    public static BookManager.Listener createShelfCallback() {
        return new BookManager.Listener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Toast.makeText(TelsaVoApp.mApp, R.string.add_shelf_success, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Bundle bundle) {
                Toast.makeText(TelsaVoApp.mApp, R.string.add_shelf_fail, Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Fields are set before registration so the stored WebView is the one this bridge drives. A
     * later bridge in the same activity replaces the map entry, so market events reach the newest
     * WebView.
     */
    public WebJsBridge(Context context, WebView webView) {
        this.webView = webView;
        this.context = context;
        registerEventBus();
        registerWebView(context, webView);
    }

    /**
     * Only an Activity context with a non-null WebView is recorded. Other contexts, such as the
     * application context, never receive market dialog events.
     */
    public static void registerWebView(Context context, WebView webView) {
        if ((context instanceof Activity) && webView != null) {
            synchronized (activityWebViews) {
                activityWebViews.put((Activity) context, new WeakReference<>(webView));
            }
        }
    }

    /**
     * Returns "" for a null object, or when "picUrl" is missing, because getString then throws.
     * downloadPicture and sharePicture treat "" as "do nothing".
     */
    public final String getPicUrl(JSONObject jsonObject) {
        String picUrl = "";
        if (jsonObject == null) {
            return picUrl;
        }
        try {
            return jsonObject.getString("picUrl");
        } catch (Exception e) {
            return picUrl;
        }
    }

    // Dispatches an action requested by the page's JavaScript.
    public void call(String methodName, JSONObject data, String callBackName) {
        // An empty or null name is ignored. Every action runs inside one try block, so a missing
        // required key read with getString, getInt or getBoolean, a null data object, or a failed
        // cast of context aborts that action with only a stack trace. Keys read with optInt or
        // optString fall back to 0 or "" instead.
        if (!TextUtils.isEmpty(methodName)) {
            try {
                // The URL is required. Opening it is posted to the activity's UI thread, so
                // context must be an Activity here.
                if ("protocol".equals(methodName)) {
                    String url = data.getString("url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    final String finalUrl = url;
                    ((Activity) this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebJsBridge.this.openProtocolPage(finalUrl);
                        }
                    });
                } else if ("show_tips".equals(methodName)) {
                    String msg = data.getString("msg");
                    // Only when the message equals this exact text, the cached account's
                    // auto-order total is lowered by one and saved. The toast below is shown for
                    // every message.
                    if ("取消自动订阅成功".equals(msg)) {
                        Account account = AccountManager.getInstance().getAccount();
                        account.setTotalAutorder(account.getTotalAutorder() - 1);
                        AppPrefs.saveAccount(account);
                    }
                    ToastUtils.showShortWithAppContext(msg);
                } else if ("auto_buy".equals(methodName)) {
                    // Only switching auto-buy off is applied to the stored book. isAutoBuy true is
                    // ignored, and a missing bookId means book 0.
                    int bookId = data.optInt("bookId");
                    boolean isAutoBuy = data.optBoolean("isAutoBuy");
                    if (!isAutoBuy) {
                        Book book = BookManager.getInstance(this.context.getApplicationContext()).getBook(bookId);
                        book.setIsAutoBuyChapter(isAutoBuy);
                        BookManager.getInstance(this.context.getApplicationContext()).updateBook(book);
                    }
                } else if ("sys_download".equals(methodName)) {
                    // Hands the URL to the system with a VIEW intent. The missing-url case is
                    // caught by the surrounding try.
                    ActivityNavigator2.INSTANCE.startActivity(this.context, new Intent("android.intent.action.VIEW", Uri.parse(data.getString("url"))));
                } else if ("close_comm_webview".equals(methodName)) {
                    try {
                        if (this.context instanceof ActivityCommonWebView) {
                            ((ActivityCommonWebView) this.context).finish();
                        }
                    } catch (Exception e3) {
                        e3.printStackTrace();
                    }
                } else if ("send_sms".equals(methodName)) {
                    // All three keys are required. sendSms itself then checks that the number and
                    // body are not empty.
                    final String smsTo = data.getString("smsTo");
                    final String smsBody = data.getString("smsBody");
                    final String sendMode = data.getString("sendMode");
                    sendSms(smsTo, smsBody, sendMode);
                } else if ("reload_reader".equals(methodName)) {
                    // bookId is required here (getInt), unlike most reader actions, which use
                    // optInt.
                    int bookId = data.getInt("bookId");
                    BookOpener.startReader(this.context, bookId);
                } else if ("refresh_balance".equals(methodName)) {
                    AccountHelper.refreshUserLevel();
                    EventBus.getDefault().post(new ConfirmEvent());
                } else if ("read_book".equals(methodName)) {
                    // The chapter is kept in a field because, when the book is not stored locally,
                    // the reader opens later from downloadListener, not from this method.
                    JSONObject bookObj = data.getJSONObject("book");
                    this.chapterId = data.optInt("chapterId");
                    Book book = parseBook(bookObj);
                    Book existingBook = BookManager.getInstance(this.context).getBook(book.getBookId());
                    // A book missing from BookManager needs its catalogue first, which requires a
                    // network connection. When offline, only a toast is shown.
                    if (existingBook == null) {
                        if (NetworkUtils.isDisconnected(this.context)) {
                            Toast.makeText(TelsaVoApp.mApp, R.string.txt_network_exception_tips, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        downloadBook(book);
                    } else if (this.context instanceof ActivityRead) {
                        ((ActivityRead) this.context).finish();
                        BookOpener.startReaderAtChapter(this.context, book.getBookId(), this.chapterId);
                    } else {
                        BookOpener.startReaderAtChapter(this.context, book.getBookId(), this.chapterId);
                    }
                } else if ("add_to_bookshelf".equals(methodName)) {
                    // Already-present books get a toast only. Otherwise the parsed book is
                    // downloaded with download type 1, and the toast-only shelf callback gives
                    // JavaScript no reply.
                    JSONObject bookObj2 = data.getJSONObject("book");
                    int bookId = bookObj2.optInt("bookId");
                    Book book2 = parseBook(bookObj2);
                    if (BookManager.getInstance(this.context).getBook(bookId) != null) {
                        Toast.makeText(TelsaVoApp.mApp, R.string.book_already_in_card, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BookManager.getInstance(TelsaVoApp.mApp).startDownload((short) 1, book2, " JsToNativeApi -> call ", createShelfCallback());
                } else if ("baidupass_login_success".equals(methodName)) {
                    // The token is sent with the fixed second and third arguments "2" and "-1". A
                    // missing "bduss" key throws before the task starts.
                    new BaiduLoginTask(this.context).execute(new String[]{data.getString("bduss"), "2", String.valueOf(-1)});
                } else if ("clear_webview_history".equals(methodName)) {
                    // Posting through the WebView runs the clear on its UI thread. The 1000 ms
                    // delay lets the current page load finish first, because clearHistory keeps
                    // the current entry.
                    this.webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WebJsBridge.this.webView.clearHistory();
                        }
                    }, 1000);
                } else if ("jump_book_cover".equals(methodName)) {
                    int bookId = data.optInt("bookId");
                    // optInt gives 0 for a missing bookId, so only an explicit -1 takes the toast
                    // branch. A missing id opens the cover screen for book 0.
                    if (bookId == -1) {
                        Toast.makeText(this.context, "", Toast.LENGTH_SHORT).show();
                    } else {
                        BookCoverActivity.startActivity(this.context, bookId);
                    }
                } else if ("set_native_slide_enabled".equals(methodName)) {
                    // The flag is inverted. enabled true turns horizontal scrolling of the
                    // BaseWebView off, so the native side can handle horizontal swipes. Other
                    // WebView types only get the parent walk.
                    boolean enabled = data.getBoolean("enabled");
                    if (this.webView instanceof BaseWebView) {
                        ((BaseWebView) this.webView).setCanScrollHorizontally(!enabled);
                    }
                    traverseParents(this.webView);
                } else if ("go_to_recharge_view".equals(methodName)) {
                    // A missing "numbers" gives amount 0. The amount and the fixed "1" fill the
                    // two placeholders of the pay URL format, which is registered with PayHelper
                    // before the page opens.
                    int amount = data.has("numbers") ? data.getInt("numbers") : 0;
                    String url2 = String.format(ApiUrls.payAmountUrlFormat, Integer.valueOf(amount), "1");
                    Context context = this.context;
                    PayHelper.passThrough(url2);
                    ActivityCommonWebView.startWithUrl(context, url2);
                } else if ("pay_function".equals(methodName)) {
                    // payType and payValue are required. Every other field defaults to "" or
                    // false. Types 1 and 2 start the two PayHelper app payments, 3 opens a web
                    // page, 4 goes to the progress flow, and any other value does nothing, apart
                    // from the source-type reset below.
                    int payType = data.getInt("payType");
                    int payValue = data.getInt("payValue");
                    String activityId = data.has("activityId") ? data.getString("activityId") : "";
                    String bountyId = data.has("bountyId") ? data.getString("bountyId") : "";
                    String bookId2 = data.has("bookId") ? data.getString("bookId") : "";
                    String chapterId = data.has("chapterId") ? data.getString("chapterId") : "";
                    boolean isCustomizeCharge = data.has("isCustomizeCharge") ? data.getBoolean("isCustomizeCharge") : false;
                    boolean chargeSecondCouponFlag = data.has("chargeSecondCouponFlag") ? data.getBoolean("chargeSecondCouponFlag") : false;
                    boolean chargeExtraAmountFlag = data.has("chargeExtraAmountFlag") ? data.getBoolean("chargeExtraAmountFlag") : false;
                    String scene = data.optString("scene", "");
                    String sceneParam = data.optString("sceneParam", "");
                    // The source type is reset to 0 before every pay_function call, whatever
                    // payType turns out to be.
                    ReadActivityManager.INSTANCE.setSourceType(0);
                    if (payType == 1) {
                        PayHelper.startWeChatPay(this.context, payValue, bountyId, activityId, bookId2, chapterId, isCustomizeCharge, chargeSecondCouponFlag, chargeExtraAmountFlag, scene, sceneParam);
                    } else if (payType == 2) {
                        PayHelper.startAlipayPay(this.context, payValue, bountyId, activityId, bookId2, chapterId, isCustomizeCharge, chargeSecondCouponFlag, chargeExtraAmountFlag, scene, sceneParam);
                    } else if (payType == 3) {
                        // payValue is appended as text, so 30 gives the mobile pay URL followed by
                        // "30".
                        String newUrl = ApiUrls.mobilePayViewUrl + payValue;
                        ActivityCommonWebView.startWithUrl(this.context, newUrl);
                    } else if (payType == 4) {
                        PayHelper.onPayProgress(this.context, payValue);
                    }
                } else if ("pay_complete_message".equals(methodName)) {
                    // 1 means success: the balance is refreshed, the success events are posted,
                    // and the login prompt is shown when context is an Activity. 0 reports the
                    // page's own message after posting any pending recharge event. Other values do
                    // nothing.
                    int resultState = data.getInt("payResult");
                    String message;
                    if (resultState == 1) {
                        Toast.makeText(this.context, StringUtils.getString(R.string.toast_pay_success), Toast.LENGTH_SHORT).show();
                        AccountHelper.refreshUserLevel();
                        EventBus.getDefault().post(new HideEvent());
                        EventBus.getDefault().post(new TabEvent(110));
                        EventBus.getDefault().post(new RetryEvent());
                        if (this.context instanceof Activity) {
                            LoginHelper.getInstance().loginWithParams(this.context, 1, true, StringUtils.getString(R.string.nologin_text), StringUtils.getString(R.string.login_now), StringUtils.getString(R.string.cancel));
                        }
                    } else if (resultState == 0) {
                        PayHelper.postRechargeEventIfPending();
                        message = data.getString("message");
                        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
                    }
                } else if ("pay_lucky_function".equals(methodName)) {
                    // luckyId is read as an int and widened to long. activityId defaults to "".
                    int payType = data.getInt("payType");
                    long luckyId = (long) data.getInt("luckyId");
                    String activityId = "";
                    if (data.has("activityId")) {
                        activityId = data.getString("activityId");
                    }
                    Account adUserInfo = AccountManager.getInstance().getAccount();
                    // An automatically registered user who is still the current account and has no
                    // member privilege gets the account dialog instead of a payment. All four
                    // conditions must hold.
                    if (AppPrefs.getKeyAutoRegFlag() == 1 && AccountManager.getInstance().hasValidAccount() && AppPrefs.getKeyAutoRegUserId() == adUserInfo.getUserId() && !AccountHelper.hasMemberPrivilege()) {
                        ((Activity) this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebJsBridge.this.showAccountDialog();
                            }
                        });
                        return;
                    } else if (payType == 1) {
                        PayHelper.startWeChatRedPacket(this.context, luckyId, activityId);
                        return;
                    } else if (payType == 2) {
                        PayHelper.startAlipayRecharge(this.context, luckyId, activityId);
                        return;
                    } else if (payType == 4) {
                        PayHelper.onPayProgressAmount(this.context, luckyId);
                        return;
                    } else {
                        return;
                    }
                } else if ("goto_circle_detail".equals(methodName)) {
                    // optInt gives 0 for a missing forumId, which is then widened to long. The
                    // fixed preEvent string tags where the circle screen was opened from.
                    long circleId = (long) data.optInt("forumId");
                    Bundle bundle2 = new Bundle();
                    bundle2.putLong("circleId", circleId);
                    bundle2.putString("preEvent", "quanziHotThread");
                    ActivityNavigator.openActivity(this.context, CirCleDetailActivity.class, bundle2);
                } else if ("goto_comment_detail".equals(methodName)) {
                    long circleId2 = (long) data.optInt("forumId");
                    // forumId and threadId both default to 0 when missing and are widened to long
                    // for CircleConfig.
                    ActivityPostDetails.Companion.startActivity(new CircleConfig(this.context, circleId2, (long) data.optInt("threadId"), "quanziHotThread"));
                } else if ("find_circle".equals(methodName)) {
                    Bundle bundle = new Bundle();
                    // circleType 1 opens the discovery list. my_circle below passes 0 for the
                    // user's own circles.
                    bundle.putInt("circleType", 1);
                    ActivityNavigator.openActivity(this.context, CircleActivity.class, bundle);
                } else if ("my_circle".equals(methodName)) {
                    Bundle mBundle2 = new Bundle();
                    mBundle2.putInt("circleType", 0);
                    ActivityNavigator.openActivity(this.context, CircleActivity.class, mBundle2);
                } else if ("open_search_circle".equals(methodName)) {
                    String keywords = data.optString("keywords");
                    Logger.logError("open_search_circle keywords = " + keywords);
                    // The keyword is saved before the fast-click check, so a rejected double tap
                    // still updates the stored search word.
                    AppPrefs.setStartSearchWord(keywords);
                    if (!ClickUtils.isFastClick()) {
                        SearchBookActivity.startActivity(this.context);
                    }
                } else if ("open_personal_home_page".equals(methodName)) {
                    PersonalHomePageActivity.start(this.context, data.optInt("userId"));
                } else if ("vote_zh_money".equals(methodName)) {
                    VoteHelper.showVoteDialog(this.context, data);
                } else if ("vote_recommand".equals(methodName)) {
                    // All three values default to 0, so a missing alltickets takes the "not enough
                    // tickets" branch.
                    int bookIdOther = data.optInt("bookId");
                    int votes = data.optInt("tickets");
                    int allTickets = data.optInt("alltickets");
                    if (allTickets <= 0) {
                        Toast.makeText(this.context, StringUtils.getString(R.string.toast_recommand_money_lack), Toast.LENGTH_LONG).show();
                        // TabEvent(-1) is posted along with the toast when there are no tickets to
                        // give.
                        EventBus.getDefault().post(new TabEvent(-1));
                    } else {
                        VoteHelper.donateMonthTicket(this.context, bookIdOther, votes, allTickets);
                    }
                } else if ("customer_service".equals(methodName)) {
                    if (this.context instanceof Activity) {
                        DialogUtils.showHelpImageDialog((Activity) this.context);
                    }
                } else if ("share".equals(methodName)) {
                    // All four strings are required. showShareDialog reads gift fields from
                    // ActivityCommonWebView, so this action only works when the bridge's context
                    // is that activity.
                    final String title = data.getString("title");
                    final String content = data.getString("content");
                    final String url3 = data.getString("url");
                    final String coverUrl = data.getString("coverUrl");
                    ((ActivityCommonWebView) this.context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WebJsBridge.this.showShareDialog(title, content, coverUrl, url3, (ActivityCommonWebView) WebJsBridge.this.context);
                        }
                    });
                } else if ("loginCallBack".equals(methodName)) {
                    // The reply callback comes from the payload's "callBack" key, not from
                    // callBackName. Its text must contain the word "status", which callJsStatus
                    // replaces with the result code.
                    String token = data.getString("token");
                    ReaderApi.getAccountByToken(token, new LoginCallback(this, data.getString("callBack")));
                } else if ("goto_question_yeying".equals(methodName)) {
                    ActivityCommonWebView.startWithUrl(this.context, "https://wv.example/app/question");
                } else if ("free_page_bookids".equals(methodName)) {
                    // Keeps only the ids that are on the shelf. Spaces are removed, and the list
                    // is split on commas.
                    String bookIds = data.getString("bookIds");
                    String[] ids = bookIds.replace(" ", "").split(",");
                    List<String> idss = new ArrayList<>();
                    for (Book reBook : ShelfManager.getExistingInstance().reloadBooks()) {
                        int reBookId = reBook.getBookId();
                        for (String id : ids) {
                            if (String.valueOf(reBookId).equals(id)) {
                                idss.add(id);
                            }
                        }
                    }
                    // Example: bookIds "12, 34,56" with books 56 and 34 on the shelf (in that
                    // shelf order). ids is ["12","34","56"], idss is ["56","34"], toString gives
                    // "[56, 34]", and stripping the brackets and spaces gives "56,34". Order
                    // follows the shelf, and an empty match gives "".
                    String list = idss.toString();
                    final String shelfBookIds = list.substring(1, list.length() - 1).replace(" ", "");
                    // The reply uses BaseWebView.evaluateJs, so other WebView types get no answer.
                    if (this.webView instanceof BaseWebView) {
                        ((Activity) this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebJsBridge.this.callIsInShelf(shelfBookIds);
                            }
                        });
                    }
                } else if ("show_no_login_dialog".equals(methodName)) {
                    showNoLoginDialog();
                } else if ("add_shelf_new".equals(methodName)) {
                    // bookId is required and must be positive. For 0 or negative ids, no
                    // JavaScript callback is made.
                    int bookId2 = data.getInt("bookId");
                    if (bookId2 > 0) {
                        addBookToShelf(bookId2, callBackName);
                    }
                } else if ("open_redPacket_center_with_head".equals(methodName)) {
                    ActivityNavigator.startActivity(this.context, RPCenterActivity.class);
                } else if ("send_redPacket".equals(methodName)) {
                    SendRedPacketActivity.startBySearch(this.context, 1);
                } else if ("grab_redPacket".equals(methodName)) {
                    // optInt gives 0 for a missing id, which fails the positive check, so no
                    // dialog appears.
                    final int redPacketId = data.optInt("redPacketId");
                    if (redPacketId > 0) {
                        ((Activity) this.context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebJsBridge.this.showRedPacketDialog(redPacketId);
                            }
                        });
                    }
                } else if ("goto_bookShelf".equals(methodName)) {
                    Intent intent = new Intent(this.context, ActivityMain.class);
                    intent.putExtra("goto_book_shelf", true);
                    ActivityNavigator2.INSTANCE.startActivity(this.context, intent);
                } else if ("goto_bookStore_choice".equals(methodName)) {
                    Intent intent2 = new Intent(this.context, ActivityMain.class);
                    intent2.putExtra("goto_book_store", true);
                    ActivityNavigator2.INSTANCE.startActivity(this.context, intent2);
                } else if ("checkForumFollowFunc".equals(methodName)) {
                    // "user" maps to badge type 5, "forum" to 4, and any other type to 0.
                    String type = data.getString("type");
                    int showFollowType = 0;
                    if ("user".equals(type)) {
                        showFollowType = 5;
                    } else if ("forum".equals(type)) {
                        showFollowType = 4;
                    }
                    BadgeDialog.showBadges(this.context, showFollowType);
                } else if ("recommend_book_friends".equals(methodName)) {
                    Intent gotoFollowIntent = new Intent(this.context, AttentionMsgActivity.class);
                    gotoFollowIntent.putExtra("attentionType", 2);
                    ActivityNavigator2.INSTANCE.startActivity(this.context, gotoFollowIntent);
                } else if ("goto_votePage".equals(methodName)) {
                    // The payload object itself is handed to the dialog. Reading it happens on the
                    // main thread, inside showVoteDialog's own try block.
                    ClickUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            WebJsBridge.this.showVoteDialog(data);
                        }
                    });
                } else if ("goto_activities".equals(methodName)) {
                    Intent activitiesIntent;
                    // Without a valid account, the user is logged out and sent to login, and the
                    // activities screen is not opened.
                    if (AccountManager.getInstance().hasValidAccount()) {
                        activitiesIntent = new Intent(this.context, FragmentRenderingActivity.class);
                    } else {
                        AccountManager.getInstance().logout();
                        LoginHelper.getInstance().loginDefault(this.context);
                        return;
                    }
                    ActivityNavigator2.INSTANCE.startActivity(this.context, activitiesIntent);
                } else if ("goto_discover".equals(methodName)) {
                    // Only posts SilentEvent; the subscriber decides what the discover action
                    // shows.
                    EventBus.getDefault().post(new SilentEvent());
                } else if ("goto_giftsCenter".equals(methodName)) {
                    Bundle bundleGift = new Bundle();
                    bundleGift.putInt("GiftCenterSelect", 1);
                    ActivityNavigator.openActivity(this.context, ActivityGiftsCenter.class, bundleGift);
                } else if ("downloadPic".equals(methodName)) {
                    // Both picture actions take the image URL from "picUrl" through getPicUrl, so
                    // a missing key quietly does nothing.
                    downloadPicture(getPicUrl(data));
                } else if ("sharePic".equals(methodName)) {
                    sharePicture(getPicUrl(data));
                } else if ("goto_giftAddress".equals(methodName)) {
                    Intent addressIntent = new Intent(this.context, UserAddressActivity.class);
                    addressIntent.putExtra("fromPage", "h5");
                    ActivityNavigator2.INSTANCE.startActivity(this.context, addressIntent);
                } else if ("pay_show".equals(methodName)) {
                    // Only counts that the recharge page was shown.
                    ReadActivityManager.INSTANCE.incrementRechargePageCount();
                } else if ("pay_countDown".equals(methodName)) {
                    // experimentId and variableId are required. Every other field has a default of
                    // 0, "" or false.
                    long countDownStartTime = 0;
                    if (data.has("countDownStart")) {
                        countDownStartTime = data.getLong("countDownStart");
                    }
                    long countDownTime = 0;
                    if (data.has("countDownTime")) {
                        countDownTime = data.getLong("countDownTime");
                    }
                    int experimentId = data.getInt("experimentId");
                    int variableId = data.getInt("variableId");
                    boolean isShowCountDown = false;
                    if (data.has("isShowCountDown")) {
                        isShowCountDown = data.getBoolean("isShowCountDown");
                    }
                    String secondChargeCoupon = "";
                    if (data.has("secondChargeCoupon")) {
                        secondChargeCoupon = data.getString("secondChargeCoupon");
                    }
                    String amount = "";
                    if (data.has("amount")) {
                        amount = data.getString("amount");
                    }
                    boolean hasPopped = false;
                    if (data.has("hasPopped")) {
                        hasPopped = data.getBoolean("hasPopped");
                    }
                    int rebateType = 0;
                    if (data.has("rebateType")) {
                        rebateType = data.getInt("rebateType");
                    }
                    String popGuide = "";
                    if (data.has("popGuide")) {
                        popGuide = data.getString("popGuide");
                    }
                    int popupType = 0;
                    if (data.has("popupType")) {
                        popupType = data.getInt("popupType");
                    }
                    int experimentUserGroupId = 0;
                    if (data.has("experimentUserGroupId")) {
                        experimentUserGroupId = data.getInt("experimentUserGroupId");
                    }
                    // Math.max clamps negative start and duration values to 0 before they are
                    // stored. For example, -5 is stored as 0.
                    ReadActivityManager.INSTANCE.setRechargeCountDownState(Math.max(0, countDownStartTime), Math.max(0, countDownTime), isShowCountDown, experimentId, variableId, secondChargeCoupon, amount, hasPopped, rebateType, popGuide, popupType, experimentUserGroupId);
                }
            } catch (Exception e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * -200 marks a request error, as opposed to the -100 used by handleAccountResponse for a
     * missing body or an exception.
     */
    public final void onLoginFailed(String callBackName) {
        ToastUtils.showLong(this.context, StringUtils.getString(R.string.dialog_title_register_failure));
        postStatusCallback(callBackName, -200);
    }

    /**
     * A login counts only when the callback's isSuccess accepts the response and the result is not
     * null. The page is then answered from onDone, after LoginHelper finishes. A rejected response
     * reports its server code, a null response reports -100, and any exception reports -100.
     */
    public final void handleAccountResponse(SimpleResponseCallback<ZHResponse<ResultAccountBean>> callback, ZHResponse<ResultAccountBean> data, final String callBackName) {
        try {
            if (callback.isSuccess(data) && data.getResult() != null) {
                LoginHelper.getInstance().onLoginResponse(this.context, data, new LoginHelper.LoginCallback() {
                    @Override
                    public void onDone() {
                        WebJsBridge.this.onLoginSuccess(callBackName, data);
                    }
                });
            } else {
                ToastUtils.showLong(this.context, StringUtils.getString(R.string.activity_login_error));
                if (data != null) {
                    postStatusCallback(callBackName, data.getCode());
                } else {
                    postStatusCallback(callBackName, -100);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showLong(this.context, StringUtils.getString(R.string.activity_login_error));
            postStatusCallback(callBackName, -100);
        }
    }

    /**
     * Runs after LoginHelper has stored the login. The tracking event, teenager sync, toast,
     * events, login type 2 and push id upload happen before the page is told. Only a positive
     * response code is reported; for example, code 0 updates the app but sends nothing to
     * JavaScript.
     */
    private void onLoginSuccess(String callBackName, ZHResponse<ResultAccountBean> data) {
        EventTracker.trackEvent("login_#_password_succeed");
        TeenagerManager.syncTeenagerState();
        ToastUtils.showLong(this.context, StringUtils.getString(R.string.activity_login_success));
        EventBus.getDefault().post(new FlagEvent(true));
        AppPrefs.setLoginType(2);
        String regId = AppContextProvider.getRegId(this.context.getApplicationContext());
        // The push registration id is uploaded only when one exists.
        if (!TextUtils.isEmpty(regId)) {
            ReaderApi.postRegId(regId);
        }
        EventBus.getDefault().post(new ReadProgressEvent(2));
        EventBus.getDefault().post(new DismissEvent());
        if (callBackName != null && data.getCode() > 0) {
            postStatusCallback(callBackName, data.getCode());
        }
    }

    /**
     * Can be called from network callback threads, so the script is run through the UI thread,
     * where WebView calls must happen.
     */
    public final void postStatusCallback(final String callName, final int status) {
        ClickUtils.runOnUiThread(this.context, new Runnable() {
            @Override
            public void run() {
                WebJsBridge.this.callJsStatus(callName, status);
            }
        });
    }

    // The callback script carries a "status" placeholder that is replaced with the result code.
    private void callJsStatus(String callName, int status) {
        try {
            // String.replace swaps every occurrence of the word. For example, "onLogin(status)"
            // with 200 becomes "onLogin(200)". A null callName throws here and is caught.
            evaluateJs(callName.replace("status", String.valueOf(status)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when there is no WebView. The analytics hook sees the URL before the WebView
     * loads it.
     */
    public final void evaluateJs(String script) {
        if (this.webView != null) {
            String url = "javascript:" + script;
            JSHookAop.loadUrl(this.webView, url);
            this.webView.loadUrl(url);
        }
    }

    /**
     * The dialog's listener either opens account settings or restarts login, through
     * openAccountOrLogin.
     */
    private void showAccountDialog() {
        DialogUtils.showMessageWithListener((Activity) this.context, StringUtils.getString(R.string.jump_account), StringUtils.getString(R.string.ad_free_effect), dialog -> openAccountOrLogin(dialog));
    }

    /**
     * An invalid account is logged out first, so the login flow starts from a clean state. The
     * dialog is dismissed in both cases.
     */
    private void openAccountOrLogin(Dialog dlg) {
        if (AccountManager.getInstance().hasValidAccount()) {
            ActivityNavigator2.INSTANCE.startActivity(this.context, new Intent(this.context, ActivityAccountSet.class));
        } else {
            AccountManager.getInstance().logout();
            LoginHelper.getInstance().loginDefault(this.context);
        }
        dlg.dismiss();
    }

    private void openProtocolPage(String url) {
        ProtocolExecutor.execute(this.context, url);
    }

    /**
     * Does nothing unless both the number and the body are non-empty. The "manual" mode opens the
     * SMS app with the body filled in. Any other mode builds broadcast PendingIntents for the sent
     * and delivered actions, then asks for confirmation, showing the number and body, before
     * passing them to DeviceInfo.registerPush.
     */
    public final void sendSms(String smsTo, String smsBody, String sendMode) {
        if (!TextUtils.isEmpty(smsTo) && !TextUtils.isEmpty(smsBody)) {
            if ("manual".equals(sendMode)) {
                try {
                    Intent sender = new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + smsTo));
                    sender.putExtra("sms_body", smsBody);
                    ActivityNavigator2.INSTANCE.startActivity(this.context, sender);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // Each getBroadcast call is wrapped by the analytics hooks, which are given the same
            // context, request code 0, intent and flags.
            Context sentContext = this.context;
            Intent sentIntent = new Intent("SMS_SENT");
            PushAutoTrackHelper.hookIntentGetBroadcast(sentContext, 0, sentIntent, 0);
            PendingIntent sentPI = PendingIntent.getBroadcast(sentContext, 0, sentIntent, 0);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(sentPI, sentContext, 0, sentIntent, 0);
            Context deliveredContext = this.context;
            Intent deliveredIntent = new Intent("SMS_DELIVERED");
            PushAutoTrackHelper.hookIntentGetBroadcast(deliveredContext, 0, deliveredIntent, 0);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(deliveredContext, 0, deliveredIntent, 0);
            PushAutoTrackHelper.hookPendingIntentGetBroadcast(deliveredPI, deliveredContext, 0, deliveredIntent, 0);
            ((Activity) this.context).runOnUiThread(() -> DialogUtils.showFullMessageDialog((Activity) WebJsBridge.this.context, smsTo + "\n" + smsBody, null, StringUtils.getString(R.string.confirm), dlg -> {
                DeviceInfo.registerPush(WebJsBridge.this.context, smsTo, null, smsBody, sentPI, deliveredPI);
                dlg.dismiss();
            }, StringUtils.getString(R.string.cancel), null));
        }
    }

    /**
     * Recurses from the view to the root of its hierarchy, one call per ancestor that is a View.
     * Exceptions are caught, so a detached view with no parent ends the walk without error.
     */
    public final void traverseParents(View view) {
        try {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                traverseParents((View) parent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void showLoadingDialog() {
        // Not cancelable, so the user cannot close it while the catalogue download runs. Only a
        // DirManager listener, through dismissLoadingDialog, closes it.
        if (this.loadingDialog == null) {
            this.loadingDialog = new ContentDialog(this.context);
            this.loadingDialog.setCancelable(false);
        }
        // The isShowing check stops a repeated read_book from showing the same dialog twice.
        if (!this.loadingDialog.isShowing()) {
            this.loadingDialog.show();
        }
    }

    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            // Clearing the field lets showLoadingDialog build a new dialog next time.
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }

    /**
     * The listener is added before the shelf insert and the download start, so no callback is
     * missed. If addToShelf fails, the listener is removed again and only a toast is shown. On
     * success, download type 1 starts, and downloadListener later opens the reader or reports the
     * failure.
     */
    public final void downloadBook(Book book) {
        this.mDirManager = DirManager.getInstance(this.context.getApplicationContext());
        this.mDirManager.addCallback(this.downloadListener);
        if (BookManager.getInstance(this.context).addToShelf(book, true)) {
            this.mDirManager.startDownload(book.getBookId(), (short) 1, " JsToNativeApi -> downloadDir ");
            showLoadingDialog();
            return;
        }
        this.mDirManager.removeCallback(this.downloadListener);
        Toast.makeText(TelsaVoApp.mApp, R.string.add_shelf_fail, Toast.LENGTH_SHORT).show();
    }

    /**
     * Missing keys default to 0 or "" through optInt and optString. The sequence is one more than
     * the current highest, so the new book sorts after all others; for example, a maximum of 7
     * gives 8. Both time fields use the same clock reading, and the owner is the current account's
     * user.
     */
    public final Book parseBook(JSONObject jsonBook) {
        DBInstance instance = DBInstance.getInstance(this.context.getApplicationContext());
        Book book = new Book();
        book.setBookId(jsonBook.optInt("bookId"));
        book.setAuthor(jsonBook.optString("authorName"));
        book.setName(jsonBook.optString("name"));
        book.setCoverUrl(jsonBook.optString("picUrl"));
        book.setUserId(AccountManager.getInstance().getAccount().getUserId());
        book.setSequence(instance.getMaxBookSequence() + 1);
        book.setType(jsonBook.optInt("type"));
        book.setCategoryId(jsonBook.optInt("categoryId"));
        book.setCategoryName(jsonBook.optString("categoryName"));
        book.setLastUpdateTime(System.currentTimeMillis());
        book.setAddBookShelfTime(System.currentTimeMillis());
        book.setlReadChapterId(jsonBook.optInt("lReadChapterId"));
        book.setDescription(jsonBook.optString("description"));
        book.setSerialStatus(jsonBook.optInt("serialStatus"));
        book.setNewChapterCreateTime(jsonBook.optInt("updateCptTime"));
        return book;
    }

    // Opens the reader once the book's catalogue has been downloaded.
    public final DirManager.Callback downloadListener = new DirManager.Callback() {
        @Override
        public void onChanged(Bundle bundle) {
            // getInt returns 0 when the key is absent, so a callback without a book id skips the
            // reader step. The listener is still removed below.
            int bookId = bundle.getInt("bookId");
            if (bookId != 0) {
                WebJsBridge.this.dismissLoadingDialog();
                // As in read_book, a reader that is already open is finished before the new one
                // starts at the stored chapter.
                if (WebJsBridge.this.context instanceof ActivityRead) {
                    ((ActivityRead) WebJsBridge.this.context).finish();
                    BookOpener.startReaderAtChapter(WebJsBridge.this.context, bookId, WebJsBridge.this.chapterId);
                } else {
                    BookOpener.startReaderAtChapter(WebJsBridge.this.context, bookId, WebJsBridge.this.chapterId);
                }
            }
            // The listener removes itself after its first callback, whichever callback that is, so
            // each download opens the reader at most once.
            WebJsBridge.this.mDirManager.removeCallback(WebJsBridge.this.downloadListener);
        }

        @Override
        public void onFinished(Bundle bundle) {
            // This path is treated as a failed download. The book just inserted by addToShelf is
            // deleted again, so the shelf does not keep a book without a catalogue.
            int bookId = bundle.getInt("bookId");
            if (bookId != 0) {
                BookManager.getInstance(WebJsBridge.this.context).deleteBookById(bookId);
                Toast.makeText(TelsaVoApp.mApp, R.string.book_add_not_succ, Toast.LENGTH_SHORT).show();
                WebJsBridge.this.dismissLoadingDialog();
            }
            WebJsBridge.this.mDirManager.removeCallback(WebJsBridge.this.downloadListener);
        }
    };

    // Posts an event instead of opening the reader once the catalogue has been downloaded.
    public final DirManager.Callback shelfDownloadListener = new DirManager.Callback() {
        @Override
        public void onChanged(Bundle bundle) {
            // Follows the same one-shot pattern as downloadListener, but posts SelectionEvent
            // instead of opening the reader.
            if (bundle.getInt("bookId") != 0) {
                WebJsBridge.this.dismissLoadingDialog();
                EventBus.getDefault().post(new SelectionEvent());
            }
            WebJsBridge.this.mDirManager.removeCallback(WebJsBridge.this.shelfDownloadListener);
        }

        @Override
        public void onFinished(Bundle bundle) {
            // Undoes the shelf insert the same way downloadListener does, then removes this
            // listener.
            int bookId = bundle.getInt("bookId");
            if (bookId != 0) {
                BookManager.getInstance(WebJsBridge.this.context).deleteBookById(bookId);
                Toast.makeText(TelsaVoApp.mApp, R.string.book_add_not_succ, Toast.LENGTH_SHORT).show();
                WebJsBridge.this.dismissLoadingDialog();
            }
            WebJsBridge.this.mDirManager.removeCallback(WebJsBridge.this.shelfDownloadListener);
        }
    };

    /**
     * Gift id and name are read from the hosting ActivityCommonWebView. Clicks inside the dialog
     * are forwarded to the page through callShareClick.
     */
    private void showShareDialog(String title, String content, String coverUrl, String url, ActivityCommonWebView fm) {
        SimpleShareDialogFragment shareDialog = SimpleShareDialogFragment.newInstanceWithGift(title, content, coverUrl, url, false, 4, true, fm.gbId, fm.gbName);
        shareDialog.setListener(dialog -> callShareClick(dialog));
        shareDialog.showDialog(fm.getSupportFragmentManager());
    }

    private void callShareClick(Dialog dialog) {
        // The BaseWebView cast is inside the try, so a plain WebView only logs the exception.
        try {
            ((BaseWebView) this.webView).evaluateJs("javascript:ACF.shareClick()", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRedPacketDialog(int redPacketId) {
        // The red packet id and the fixed value 8 are passed straight to the dialog.
        new LordeNiaDialog(this.context, redPacketId, 8).show();
    }

    private void showVoteDialog(JSONObject data) {
        try {
            // Without a valid account, the user is sent to login and no dialog opens.
            if (!AccountManager.getInstance().hasValidAccount()) {
                LoginHelper.getInstance().loginDefault(this.context);
                return;
            }
            // "isFemale" may arrive either as a number or as a boolean.
            Object isFemaleValue = data.get("isFemale");
            // Accepts a number or a boolean. For example, 1 gives 1, true gives 1 and false gives
            // 0, while any other type, such as the string "1", gives 0. A missing key makes get
            // throw, which is caught below.
            int isFemale = isFemaleValue instanceof Integer ? ((Integer) isFemaleValue).intValue()
                    : isFemaleValue instanceof Boolean ? (((Boolean) isFemaleValue).booleanValue() ? 1 : 0) : 0;
            // number defaults to 0. bookId, authorization and target are required and throw when
            // missing.
            int number = data.optInt("number");
            VoteDialogBuilder builder = VoteDialog.newBuilder((Activity) this.context);
            builder.setBookId(data.getInt("bookId"));
            builder.setSite(isFemale);
            builder.setAuthorization(data.getInt("authorization"));
            builder.setVoteType(data.getInt("target"));
            builder.setSource(7);
            builder.setDonateAmount(number);
            // When the dialog closes, the page is told after a delay through onVoteDismiss.
            builder.show().setOnDismissListener(dialog -> onVoteDismiss(dialog));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void downloadPicture(String picUrl) {
        // An empty URL does nothing. Sizes 0 and 0 are passed to the loader, and the loaded bitmap
        // goes through the permission check before saving.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().loadBitmapWithFallback(TelsaVoApp.mApp, picUrl, 0, 0, new BitmapTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    WebJsBridge.this.saveBitmapWithPermission(bitmap);
                }
            });
        }
    }

    public final void saveBitmapWithPermission(final Bitmap bitmap) {
        // With storage permission already granted, the image is saved at once. Otherwise it is
        // saved from the abort callback, and the reset callback shows a short toast.
        if (PermissionUtils.hasPermissions(this.context, PermissionUtils.storagePermissions)) {
            saveBitmapToGallery(bitmap);
        } else {
            PermissionUtils.requestStoragePermission((Activity) this.context, new Worker2() {
                @Override
                public void abort() {
                    WebJsBridge.this.saveBitmapToGallery(bitmap);
                }

                @Override
                public void reset() {
                    ToastUtils.showShort(TelsaVoApp.mApp, "授权失败");
                }
            });
        }
    }

    public final void saveBitmapToGallery(Bitmap zhFinalBitmap) {
        boolean saved;
        if (this.context != null && zhFinalBitmap != null) {
            // A mutable copy is saved and recycled afterwards, so the loader's own bitmap is left
            // untouched. The context must be an Activity for the cast.
            Bitmap finalSave = zhFinalBitmap.copy(zhFinalBitmap.getConfig(), true);
            Activity context = (Activity) this.context;
            // Below Android Q the camera folder helper is used; from Q on the gallery helper is
            // used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                saved = ImageUtils.saveImageToCameraDir(context, finalSave, null);
            } else {
                saved = ImageUtils.saveImageToGallery(context, finalSave, null);
            }
            finalSave.recycle();
            // The toast text is chosen by the boolean the save helper returned.
            Toast.makeText(context, saved ? "保存成功" : "已经保存", Toast.LENGTH_SHORT).show();
        }
    }

    public final void sharePicture(String picUrl) {
        // Works like downloadPicture, but the loaded bitmap goes to the share flow instead of
        // storage.
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoader.getInstance().loadBitmapWithFallback(TelsaVoApp.mApp, picUrl, 0, 0, new BitmapTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    WebJsBridge.this.shareBitmapToThirdParty(bitmap);
                }
            });
        }
    }

    public final void shareBitmapToThirdParty(final Bitmap bitmap) {
        if (this.context != null && bitmap != null) {
            // Share SDKs are set up lazily on first use.
            if (QqShareUtils.tencent == null) {
                // The share SDK setup runs on a worker thread so it does not block the UI thread,
                // and only while the share client field is still null.
                ThreadPoolManager.executeParallel(new Runnable() {
                    @Override
                    public void run() {
                        ShareManager.init(TelsaVoApp.mApp, "WECHAT_APP_ID", "QQ_APP_ID", "WEIBO_APP_KEY", "http://www.weibo.com",
                                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write",
                                2131232132, ReaderApi.rewriteForWrite(ShareTask.getShareImageUrl()));
                    }
                });
            }
            // The copy is what the dialog shows. ShareBitmapCallback recycles it if the share is
            // cancelled, so the loader's bitmap is never recycled here.
            final Bitmap finalShare = bitmap.copy(bitmap.getConfig(), true);
            final Activity activity = (Activity) this.context;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebJsBridge.this.showCommentShareDialog(finalShare);
                }
            });
        }
    }

    private void showCommentShareDialog(Bitmap bitmp) {
        // The context must be an AppCompatActivity so the dialog can use its support fragment
        // manager.
        CommentBitmapShareDialogFragment.newInstanceWithFlags(bitmp, new ShareBitmapCallback(bitmp), true, false).showDialog(((AppCompatActivity) this.context).getSupportFragmentManager());
    }

    public final void addBookToShelf(final int bookId, final String callBackName) {
        // A book already on the shelf is reported as success (true) after a toast, so the page
        // treats it the same as a new add.
        if (BookManager.getInstance(this.context).getBook(bookId) != null) {
            Toast.makeText(TelsaVoApp.mApp, R.string.book_already_in_card, Toast.LENGTH_SHORT).show();
            callJsWithResult(callBackName, true);
            return;
        }
        // The book lookup is a blocking network call, so it runs in the thread pool, never on the
        // caller's thread.
        ThreadPoolManager.executeParallel(new Runnable() {
            @Override
            public void run() {
                WebJsBridge.this.fetchAndAddBook(bookId, callBackName);
            }
        });
    }

    private void fetchAndAddBook(int bookId, String callBackName) {
        try {
            ZHResponse<BookBean> zHResponse = ReaderApi.getBookById(bookId, null);
            // A null response, a code other than 200, or an empty result reports false without
            // starting a download.
            if (zHResponse == null || zHResponse.getCode() != 200 || zHResponse.getResult() == null) {
                callJsWithResult(callBackName, false);
                return;
            }
            // Block timing is updated from the fetched book before it is converted and downloaded.
            // AddShelfCallback then reports the final result.
            ChapterBlockPolicy.Companion.updateBlockTimeFromBook(zHResponse.getResult());
            BookManager.getInstance(TelsaVoApp.mApp).startDownload((short) 1, Book.castBookBeanToBook(zHResponse.getResult()), " JsToNativeApi -> call ", new AddShelfCallback(this, callBackName));
        } catch (Exception e) {
            e.printStackTrace();
            callJsWithResult(callBackName, false);
        }
    }

    /**
     * Can be called from worker threads and BookManager callbacks, so the script is run through
     * the UI thread.
     */
    public final void callJsWithResult(final String callName, final boolean result) {
        ClickUtils.runOnUiThread(this.context, new Runnable() {
            @Override
            public void run() {
                WebJsBridge.this.callJsReturn(callName, result);
            }
        });
    }

    private void callJsReturn(String callName, boolean result) {
        String name = callName;
        // The boolean is sent as a quoted string. For example, "cb1" and true give
        // javascript:ACF.callreturn("cb1","true"). The name is inserted as it is, so it must not
        // contain a double quote.
        String method = "javascript:ACF." + "callreturn" + "(\"" + name + "\",\"" + result + "\")";
        ((BaseWebView) this.webView).evaluateJs(method, true);
    }

    public final void showNoLoginDialog() {
        // The onShow callback logs out, starts the login flow and closes the dialog. onDismiss
        // only closes it.
        DialogUtils.showMessageDialogForResult((Activity) this.context, StringUtils.getString(R.string.waring), StringUtils.getString(R.string.jump_login_desc), StringUtils.getString(R.string.jump_login), new DialogStateCallback() {
            @Override
            public void onShow(Dialog dlg) {
                AccountManager.getInstance().logout();
                LoginHelper.getInstance().loginDefault(WebJsBridge.this.context);
                dlg.dismiss();
            }

            @Override
            public void onDismiss(Dialog dlg) {
                dlg.dismiss();
            }
        });
    }

    private void onVoteDismiss(DialogInterface dialog) {
        // Posting through the WebView runs the callback on its UI thread 1000 ms after the vote
        // dialog closes.
        this.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebJsBridge.this.callVotePageBack();
            }
        }, 1000);
    }

    private void callVotePageBack() {
        // The cast is inside the try, so a plain WebView only logs the exception.
        try {
            ((BaseWebView) this.webView).evaluateJs("javascript:ACF.gotoVotePageCallBack()", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The ids are sent as one quoted argument. For example, "56,34" gives ACF.isInShelf("56,34").
     */
    private void callIsInShelf(String bookIds) {
        ((BaseWebView) this.webView).evaluateJs("javascript:ACF.isInShelf(\"" + bookIds + "\")", true);
    }
}
