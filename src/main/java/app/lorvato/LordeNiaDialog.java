/*
 * Shows a red-packet dialog for one activity id. onCreate inflates the layout with a loading view
 * and requests the packet info. luckyCallback stores the LuckyBean, and refreshView themes and
 * fills the card. Tapping the open button starts a flip animation and sends a grab request that
 * grabCallback handles. A grab result either opens the packet detail page, redraws the card as run
 * out or expired, or hands off to a follow-up confirm dialog whose action may send a second grab
 * carrying the follow-up code. Both callbacks post LuckyEvent status updates on the default
 * EventBus.
 */
package app.lorvato;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.LuckyBean;
import com.telsavo.reader.net.bean.LuckyGrabBean;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.shelf.vote.VoteDialog;

import org.greenrobot.eventbus.EventBus;

import app.constant.ApiUrls;
import app.event.LuckyEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.pay.poll.PayHelper;
import app.ui.base.CustomDialog;
import app.reader.page.BookOpener;
import app.shelf.dialog.DialogListenerAdapter;
import app.shelf.dialog.DialogStateListener;
import app.shelf.dialog.theme.VoteDialogBuilder;
import app.login.FavLoadingHelper;
import app.login.LoginHelper;
import account.AccountManager;
import analytics.events.EventTracker;
import app.toast.ToastUtils;
import app.util4.DialogUtils;
import app.util4.DisplayUtils;
import app.util4.ImageLoader;
import app.util5.NetworkUtils;
import app.util4.ScreenUtils;

public class LordeNiaDialog extends CustomDialog {

    /**
     * Counts grab request starts through onStart2; once it reaches 4, the grab success and error
     * callbacks return without doing anything.
     */
    private int retryCount = 0;
    /**
     * Stamped just before each grab request; the grab callbacks measure against it to hold results
     * back until 800 ms have passed.
     */
    private long grabStartTime = 0;

    private final Context context;
    /**
     * Id sent with the info request, and also passed to the rule page and used as the vote
     * dialog's selected item.
     */
    private final int activityId;
    /**
     * Caller-supplied source. Values 10, 3, 15 and 11 turn subscribe follow-ups into a plain
     * message. Any value other than 0 and 7 opens the vote dialog full screen.
     */
    private final int sourceType;

    /**
     * Null until luckyCallback succeeds; refreshView and every grab path read it.
     */
    private LuckyBean luckyBean;
    /**
     * Result of the latest successful grab; its followUp code and message drive
     * showFollowUpDialog.
     */
    private LuckyGrabBean luckyGrabBean;

    /**
     * When false, show() hides the rules text and drops its click listener, so it must be set
     * before show.
     */
    private boolean grabEnabled = true;
    /**
     * Taken from luckyBean.isGolden() in refreshView; selects which resource set loadResourceIds
     * fills.
     */
    private boolean golden = false;

    /**
     * Slot-keyed resource ids: 0 background, 1 close icon, 2 main text color, 3 rules text color,
     * 4 rules trailing icon, 5 pressed rules color.
     */
    private SparseIntArray resourceIds;
    /**
     * The tappable open button; it is assigned in refreshView, so the animation helpers and grab
     * callbacks rely on refreshView having run.
     */
    private View openView;

    public LordeNiaDialog(@NonNull Context context, int activityId, int sourceType) {
        super(context, R.style.TDialog);
        this.context = context;
        this.activityId = activityId;
        this.sourceType = sourceType;
    }

    private void stopOpenAnimation() {
        openView.clearAnimation();
    }

    private int getColor5(@ColorRes int id) {
        return context.getResources().getColor(id);
    }

    /**
     * ColorStateList uses the first matching entry, so the empty state set must come last; placed
     * first, it would override the pressed color from slot 5.
     */
    private ColorStateList buildTextColorList() {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{}
        };
        int[] colors = new int[]{
                getColor5(resourceIds.get(5)),
                getColor5(resourceIds.get(3))
        };
        return new ColorStateList(states, colors);
    }

    private boolean isSourceTypeSpecial() {
        return sourceType == 10
                || sourceType == 3
                || sourceType == 15
                || sourceType == 11;
    }

    /**
     * True only for the special source types combined with subscribe codes 7, 8 or 9; those cases
     * get a plain message instead of a confirm prompt.
     */
    private boolean isFollowUpSkippable(int followUp) {
        return isSourceTypeSpecial()
                && (followUp == 7
                || followUp == 8
                || followUp == 9);
    }

    private void openPacketPage() {
        PacketWebLauncher.openPacketRule(this.context, this.activityId);
    }

    /**
     * Runs after a grab returns a nonzero followUp with a message. Code 2, or a skippable
     * subscribe code, shows the message alone and closes. A code with a known action label opens a
     * confirm prompt and hides the packet card. Any other code toasts a failure and closes.
     */
    private void showFollowUpDialog() {
        LuckyGrabBean bean = this.luckyGrabBean;
        if (bean == null) {
            return;
        }

        final int followUp = bean.followUp;
        if (followUp == 0) {
            return;
        }
        if (TextUtils.isEmpty(bean.followUpMessage)) {
            return;
        }

        if (followUp == 2 || isFollowUpSkippable(followUp)) {
            String msg = bean.followUpMessage;
            DialogUtils.showSimpleMessage((Activity) context, msg, "知道了");
            dismiss();
            return;
        }

        // Each known code gets its confirm-button label. Codes 1, 3, 5 and 11 resend the grab when
        // confirmed; 4, 6 and 7 to 9 lead elsewhere.
        String actionText = null;
        if (followUp == 7 || followUp == 8 || followUp == 9) {
            actionText = "去订阅";
        } else if (followUp == 1 || followUp == 3) {
            actionText = "投票抢红包";
        } else if (followUp == 4) {
            actionText = "去捧场";
        } else if (followUp == 6) {
            actionText = "充值";
        } else if (followUp == 11) {
            actionText = "订阅抢红包";
        } else if (followUp == 5) {
            actionText = "订阅全本领红包";
        }

        if (actionText == null) {
            // 文案异常直接提示重试
            ToastUtils.showWithDuration(context, "抢红包失败，请重试", Toast.LENGTH_SHORT);
            dismiss();
            return;
        }

        DialogStateListener dismissListener = new DialogListenerAdapter() {
            @Override
            public void onShow(final Dialog dialog) {
                // Codes 1, 3, 5 and 11 skip to the retry branch below. The rest navigate and then
                // close this dialog.
                if (followUp != 1 && followUp != 3 && followUp != 5 && followUp != 11) {
                    if (followUp == 4) {
                        // With no network or no context, the vote step is skipped, but the dialog
                        // still closes.
                        if (NetworkUtils.isConnected(TelsaVoApp.mApp) && LordeNiaDialog.this.context != null) {
                            if (!AccountManager.getInstance().hasValidAccount()) {
                                LoginHelper.getInstance().loginDefault(LordeNiaDialog.this.context);
                            } else {
                                VoteDialogBuilder builder = VoteDialog.newBuilder((Activity) LordeNiaDialog.this.context);
                                builder.setBookId(LordeNiaDialog.this.luckyBean.bookId);
                                // For example, sourceType 0 or 7 gives a non-full-screen vote
                                // dialog; every other source gives a full-screen one.
                                builder.setFullScreen(sourceType != 0 && sourceType != 7);
                                builder.setOffline(true);
                                builder.setVoteType(3);
                                builder.setSelectedItem(LordeNiaDialog.this.activityId);
                                builder.setSource(5);
                                builder.show();
                            }
                        }
                        dismiss();
                    } else if (followUp == 6) {
                        int n = luckyGrabBean.needMoney;
                        // Fills the pay URL format with the needed amount and a fixed "2", then
                        // appends the book id. For example, needMoney 30 yields the format filled
                        // with 30 and "2", plus "&bookId=" and the id.
                        String baseUrl = String.format(ApiUrls.payAmountUrlFormat, n, "2");
                        String url = baseUrl + "&bookId=" + luckyBean.bookId;
                        final Context finalUseContext = context;
                        PayHelper.passThrough(url);
                        ActivityCommonWebView.startWithUrl(finalUseContext, url);
                        dismiss();
                    } else {
                        // Only subscribe codes 7, 8 and 9 reach this branch; they open the book.
                        if (LordeNiaDialog.this.context != null) {
                            BookOpener.openBook((Activity) LordeNiaDialog.this.context, luckyBean.bookId,
                                    true, true, "LuckyOpenDialog", null);
                        }
                        dismiss();
                    }
                } else if (!NetworkUtils.showErrorIfOffline(TelsaVoApp.mApp)) {
                    LordeNiaDialog.this.setPacketVisible(true);
                    LordeNiaDialog.this.grabStartTime = System.currentTimeMillis();
                    ReaderApi.getLuckyGrab(String.valueOf(LordeNiaDialog.this.luckyBean.id), String.valueOf(LordeNiaDialog.this.luckyGrabBean.followUp), grabCallback);
                } else {
                    dismiss();
                }
                // 关闭提示弹窗
                dialog.dismiss();
            }

            @Override
            public void onDismiss(Dialog dialog) {
                dialog.dismiss();
                dismiss();
            }

            // Closes this dialog if the prompt goes away while the card is still hidden. After a
            // retry has shown the card again, the dialog stays open.
            @Override
            public void onDismiss(DialogInterface dialog) {
                View fry = findViewById(R.id.lucky_papper_plane_flip_layout);
                if (fry.getVisibility() != View.VISIBLE) {
                    LordeNiaDialog.this.dismiss();
                }
            }
        };

        // The card is hidden right after the prompt appears, so only the prompt is visible.
        DialogUtils.showConfirm((Activity) context, luckyGrabBean.followUpMessage, "取消", actionText, dismissListener);
        setPacketVisible(false);
    }

    /**
     * The map is rebuilt on each call, so the theme always follows the current golden flag.
     */
    private void loadResourceIds() {
        resourceIds = new SparseIntArray();
        if (golden) {
            resourceIds.put(0, R.drawable.luckybg_golden);
            resourceIds.put(1, R.drawable.v230_lucky_dialog_x_icon);
            resourceIds.put(2, R.color.White);
            resourceIds.put(3, R.color.White);
            resourceIds.put(5, 2131100757);
            resourceIds.put(4, R.drawable.v230_lucky_dialog_active);
        } else {
            resourceIds.put(0, R.drawable.luckybg_silver);
            resourceIds.put(1, R.drawable.v230_lucy_dialog_x_icon_grey);
            resourceIds.put(2, R.color.Category_Title_Color);
            resourceIds.put(3, 2131100199);
            resourceIds.put(5, R.color.white);
            resourceIds.put(4, R.drawable.luckydialog_rules_il);
        }
    }

    /**
     * Swaps the loading view for the card and applies the golden or silver theme. Only an open
     * packet (not run out, not expired, nothing claimed) gets the click listener and the delayed
     * placement of the open button. Otherwise the button is hidden and a status label is shown
     * instead. The grab callback calls this again after marking a packet run out or expired.
     */
    private void refreshView() {
        if (this.luckyBean == null) {
            dismiss();
        }

        findViewById(R.id.dialog_global_loading).setVisibility(View.GONE);
        findViewById(R.id.lucky_papper_plane_flip_layout).setVisibility(View.VISIBLE);

        golden = luckyBean.isGolden();
        loadResourceIds();

        View container = findViewById(R.id.lucky_papper_plane_flip_layout);
        container.setBackgroundResource(resourceIds.get(0));

        openView = findViewById(R.id.ll_lucky_view);
        boolean canOpen = true;
        String label = null;
        // The checks run in order, so a packet that is both run out and expired shows the run-out
        // label.
        if (luckyBean.isRunOut == 1) {
            canOpen = false;
            label = "已抢光";
        } else if (luckyBean.isExpired == 1) {
            canOpen = false;
            label = "已过期";
        } else if (luckyBean.myPacketMoneyNum > 0) {
            canOpen = false;
            label = "已领取";
        } else {
            openView.setOnClickListener(this);
        }

        if (!TextUtils.isEmpty(label)) {
            // 不用动画了
            stopOpenAnimation();
            openView.setVisibility(View.GONE);
            TextView tv = (TextView) findViewById(R.id.tv_lucky_view);
            tv.setText(label);
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(getColor5(resourceIds.get(2)));
        }

        ImageView ivClose = (ImageView) findViewById(R.id.iv_lucky_close);
        ivClose.setOnClickListener(this);
        ivClose.setImageResource(resourceIds.get(1));

        TextView fansView = (TextView) findViewById(R.id.tv_fans_name);
        fansView.setTextColor(getColor5(resourceIds.get(2)));
        fansView.setText(luckyBean.getSingleNickName());

        TextView typeView = (TextView) findViewById(R.id.tv_lucky_info_title);
        typeView.setTextColor(getColor5(resourceIds.get(2)));
        typeView.setText(luckyBean.getTypeDesc());

        TextView messageView = (TextView) findViewById(R.id.tv_lucky_message);
        messageView.setTextColor(getColor5(resourceIds.get(2)));
        messageView.setText(luckyBean.message);

        if (!TextUtils.isEmpty(luckyBean.coverImg)) {
            ImageView imageView = (ImageView) findViewById(R.id.iv_book_cover);
            ImageLoader.getInstance().loadPlaceholder(context, luckyBean.coverImg, imageView);
        }

        TextView rules = (TextView) findViewById(R.id.tv_lucky_hb);
        rules.setTextColor(getColor5(resourceIds.get(3)));
        // The icon goes in the end slot, after the text.
        rules.setCompoundDrawablesWithIntrinsicBounds(0, 0, resourceIds.get(4), 0);
        rules.setOnClickListener(this);
        // The pressed-aware list set here is the color that takes effect.
        rules.setTextColor(buildTextColorList());

        if (canOpen) {
            // 初始化动画view布局
            ScreenUtils.whenLaidOut(container, new ScreenUtils.LayoutReadyCallback() {

                @Override
                public boolean onLayoutReady() {
                    openView.setVisibility(View.VISIBLE); // lucky_view

                    int containerHeight = findViewById(R.id.lucky_papper_plane_flip_layout).getHeight();
                    // The button's top edge sits at 58% of the card height. For example, a 1000 px
                    // card gives a 580 px top margin, with a 90 dp square centered horizontally.
                    int topMargin = (int) (containerHeight * 0.58f);
                    int size = DisplayUtils.dp2Px(LordeNiaDialog.this.getContext(), 90);

                    RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(size, size);
                    relativeLayoutParams.topMargin = topMargin;
                    relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    openView.setLayoutParams(relativeLayoutParams);
                    return true;
                }
            });
        }
    }

    /**
     * When offline, no request is made and the loading view stays on screen.
     */
    private void requestLuckyInfo() {
        if (NetworkUtils.isConnected(context)) {
            ReaderApi.getLuckyBean(String.valueOf(activityId), luckyCallback);
        }
    }

    /**
     * The flip repeats until stopOpenAnimation clears it, which happens on a late error, on 506,
     * or when the card is redrawn with a label.
     */
    private void startOpenAnimation() {
        FlipAnimation animation = new FlipAnimation();
        animation.setRepeatCount(Animation.INFINITE);
        openView.startAnimation(animation);
    }

    private void hideGrabButtonIfDisabled() {
        if (!grabEnabled) {
            TextView rules = (TextView) findViewById(R.id.tv_lucky_hb);
            rules.setOnClickListener(null);
            rules.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An open-button tap needs a valid account, a network and loaded packet info. It then starts
     * the flip, stamps the start time and grabs with no follow-up code. Every tap is reported to
     * the analytics helper at the end.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_lucky_view) {
            if (!AccountManager.getInstance().hasValidAccount()) {
                LoginHelper.getInstance().loginDefault(getContext());
            } else if (!NetworkUtils.showErrorIfOffline(context) && luckyBean != null) {
                startOpenAnimation();
                grabStartTime = System.currentTimeMillis();
                ReaderApi.getLuckyGrab(String.valueOf(luckyBean.id), null, grabCallback);
            }
        } else if (viewId == R.id.iv_lucky_close) {
            dismiss();
        } else if (viewId == R.id.tv_lucky_hb) {
            openPacketPage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The loading view sits inside the body until refreshView hides it.
        View bodyView = createLayout(R.layout.dialog_lucky_plane_view, 0);
        FavLoadingHelper.showFavLoadingIn(context, bodyView);
        requestLuckyInfo();
    }

    @Override
    public void show() {
        try {
            // Dialog.show() triggers onCreate on the first show, so the views that
            // hideGrabButtonIfDisabled looks up exist after this call. Any exception is printed
            // rather than thrown.
            super.show();
            if (getWindow() == null) {
                return;
            }
            hideGrabButtonIfDisabled();

            Window window = getWindow();
            window.setGravity(Gravity.CENTER);
            window.setWindowAnimations(R.style.luckyZoomCenter);
            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            WindowManager.LayoutParams p = window.getAttributes();
            // Width is 80% of the display width and height is 1.25 times that. For example, a 1080
            // px display gives 864 by 1080.
            p.width = (int) (d.getWidth() * 0.8f);
            p.height = (int) (1.25 * p.width);
            window.setAttributes(p);

            scheduleDismissDelay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After 1.5 s, a WindowAnimationResetTask for this dialog runs on the main looper.
     */
    private void scheduleDismissDelay() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new WindowAnimationResetTask(this), 1500);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setGrabEnabled(boolean bo) {
        grabEnabled = bo;
    }

    /**
     * Toggles only the card; the root layout becomes invisible either way.
     */
    private void setPacketVisible(boolean visible) {
        int v = visible ? View.VISIBLE : View.INVISIBLE;
        findViewById(R.id.lucky_papper_plane_flip_layout).setVisibility(v);
        findViewById(R.id.dialog_root_layout).setVisibility(View.INVISIBLE);
    }

    private void postLuckyEvent(int activityId, int luckStatus) {
        EventBus.getDefault().post(new LuckyEvent(activityId, luckStatus));
    }

    /**
     * On success, stores the bean and posts RUN_OUT, EXPIRED or CLAIMED in that order of
     * precedence, then draws the card and logs a page view. An unauthorized response starts login,
     * 502 toasts the server message, and 506 asks the user to bind a phone; all three close the
     * dialog. Anything else, or any thrown exception, goes to onError, which toasts and closes.
     */
    private final LegacyApiCallback<ZHResponse<LuckyBean>> luckyCallback = new LegacyApiCallback<ZHResponse<LuckyBean>>() {

        @Override
        public void onError(Throwable e) {
            ToastUtils.showLong(LordeNiaDialog.this.context, "红包信息获取失败");
            dismiss();
        }

        @Override
        public void onSuccess(ZHResponse<LuckyBean> response) {
            try {
                if (isSuccess(response) && response.getResult() != null) {
                    LordeNiaDialog.this.luckyBean = response.getResult();
                    if (LordeNiaDialog.this.luckyBean != null) {
                        if (LordeNiaDialog.this.luckyBean.isRunOut == 1) {
                            postLuckyEvent(LordeNiaDialog.this.luckyBean.id, LuckyEvent.RUN_OUT);
                        } else if (LordeNiaDialog.this.luckyBean.isExpired == 1) {
                            postLuckyEvent(LordeNiaDialog.this.luckyBean.id, LuckyEvent.EXPIRED);
                        } else if (LordeNiaDialog.this.luckyBean.myPacketMoneyNum > 0) {
                            postLuckyEvent(LordeNiaDialog.this.luckyBean.id, LuckyEvent.CLAIMED);
                        }
                    }
                    refreshView();
                    EventTracker.trackPageViewSimple(LordeNiaDialog.this.getContext(), "redPacket", null);
                } else if (isUnauthorized(response)) {
                    LoginHelper.getInstance().loginDefault(LordeNiaDialog.this.getContext());
                    dismiss();
                } else if (response.getCode() == 502) {
                    ToastUtils.showWithDuration(LordeNiaDialog.this.context, response.getMessage(), Toast.LENGTH_SHORT);
                    dismiss();
                } else if (response.getCode() == 506) {
                    // 506 未绑定手机号弹窗
                    if (LordeNiaDialog.this.context instanceof Activity) {
                        LoginHelper.getInstance().loginWithParams((Activity) LordeNiaDialog.this.context, 1, true, "此账号未绑定手机，请先绑定手机后再参与红包活动", "绑定手机", "取消");
                    }
                    dismiss();
                } else {
                    onError(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(null);
            }
        }
    };

    /**
     * Both result paths defer any reply that arrives less than 800 ms after grabStartTime by the
     * remaining time, so the flip runs at least that long. For example, a reply at 300 ms is
     * replayed 500 ms later; by then elapsed exceeds 800, so it is handled.
     */
    private final LegacyApiCallback<ZHResponse<LuckyGrabBean>> grabCallback = new LegacyApiCallback<ZHResponse<LuckyGrabBean>>() {

        private void retryOnError(Throwable e) {
            onError(e);
        }

        private void retryOnSuccess(ZHResponse<LuckyGrabBean> response) {
            onSuccess(response);
        }

        @Override
        public void onError(Throwable e) {
            if (retryCount >= 4) {
                return;
            }
            long elapsed = System.currentTimeMillis() - grabStartTime;
            if (elapsed < 800) {
                final Throwable err = e;
                openView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryOnError(err);
                    }
                }, 800 - elapsed);
            } else {
                // On replay, elapsed is at least 800, so the error stops the flip and toasts
                // rather than deferring again.
                stopOpenAnimation();
                ToastUtils.showWithDuration(context, "红包获取失败", Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onStart2() {
            // The fourth start is counted too and dismisses with an error toast.
            if (retryCount >= 3) {
                retryCount++;
                ToastUtils.showLong(context, "出错了，请重新操作");
                dismiss();
            } else {
                retryCount++;
            }
        }

        @Override
        public void onSuccess(ZHResponse<LuckyGrabBean> response) {
            if (retryCount >= 4) {
                return;
            }
            long elapsed = System.currentTimeMillis() - grabStartTime;
            if (elapsed < 800) {
                final ZHResponse<LuckyGrabBean> result2 = response;
                openView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryOnSuccess(result2);
                    }
                }, 800 - elapsed);
                return;
            }

            try {
                if (isSuccess(response) && response.getResult() != null) {
                    luckyGrabBean = response.getResult();
                    // followUp 0 means a plain grab: the detail page opens, GRABBED is posted and
                    // the dialog closes.
                    if (luckyGrabBean.followUp == 0) {
                        // 正常抢到红包
                        openPacketPage();
                        postLuckyEvent(luckyBean.id, LuckyEvent.GRABBED);
                        dismiss();
                    } else {
                        showFollowUpDialog();
                    }
                } else if (isUnauthorized(response)) {
                    ToastUtils.showLong(context, "请先登录");
                    LoginHelper.getInstance().loginDefault(context);
                } else if (isBadGateway(response) && !TextUtils.isEmpty(response.getMessage())) {
                    ToastUtils.showWithDuration(context, response.getMessage(), Toast.LENGTH_SHORT);
                    dismiss();
                } else {
                    // 503 and 504 mark the bean and redraw the card with its label. 505 opens the
                    // detail page and closes. 506 asks for phone binding and stops the flip.
                    if (response != null && luckyBean != null) {
                        if (response.getCode() == 503) {
                            // 红包已经抢完
                            postLuckyEvent(luckyBean.id, LuckyEvent.RUN_OUT);
                            luckyBean.isRunOut = 1;
                            refreshView();
                        } else if (response.getCode() == 504) {
                            // 红包过期
                            postLuckyEvent(luckyBean.id, LuckyEvent.EXPIRED);
                            luckyBean.isExpired = 1;
                            refreshView();
                        } else if (response.getCode() == 505) {
                            // 已抢到红包
                            postLuckyEvent(luckyBean.id, LuckyEvent.CLAIMED);
                            luckyBean.currentUserParticipation = 1;
                            openPacketPage();
                            dismiss();
                        } else if (response.getCode() == 506) {
                            if (LordeNiaDialog.this.context instanceof Activity) {
                                LoginHelper.getInstance().loginWithParams((Activity) LordeNiaDialog.this.context, 1, true, "此账号未绑定手机，请先绑定手机后再参与红包活动", "绑定手机", "取消");
                            }
                            stopOpenAnimation();
                        }
                    } else {
                        onError(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                onError(null);
            }
        }
    };
}
