/*
 * A dialog that sells one paid chapter of an audiobook and closes when it has no chapter to show.
 * initDialog takes the Chapter from the arguments. onCreateView binds the views, wires the buy
 * button and fills the texts. The button label and the click action come from the same three
 * checks in the same order: not logged in, not fully paid, VIP chapter. The first opens login, and
 * the second opens a payment web page for the chapter price. The third posts a purchase through
 * ReaderApi, whose callback shows the result and, on response 1, posts events, adds the book to
 * the shelf and notifies the PurchaseListener. A login event on the main thread either finishes
 * the dialog or redraws it for the new account.
 */
package com.telsavo.reader.ui.audio.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.db.po.Book;
import com.telsavo.reader.db.po.Chapter;
import com.telsavo.reader.net.bean.ChapterBuyBean;
import com.telsavo.reader.net.bean.TaskToastTips;
import com.telsavo.reader.net.response.ZHResponse;
import com.telsavo.reader.ui.base.dialog.BaseDialogFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import account.AccountHelper;
import account.AccountManager;
import app.reading.block.ChapterBlockPolicy;
import app.book.manager.BookManager;
import app.constant.ApiUrls;
import app.event.ItemEvent;
import app.event.LevelEvent;
import app.event.SizeEvent;
import app.event.ToggleEvent;
import app.chapter.purchase.ChapterPurchaseCalculator;
import app.shelf.BookShelfHelper;
import app.shelf.LevelUpDialogs;
import app.login.LoginHelper;
import app.net.api.ReaderApi;
import app.net.api.SimpleResponseCallback;
import app.pay.poll.PayHelper;
import app.util4.HtmlUtils;
import app.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 听书收费章节购买 弹窗
 */

public class DialogSpeechBuyChapter extends BaseDialogFragment {

    /**
     * Null when the arguments lack a Chapter; refreshViews then dismisses the dialog.
     */
    public Chapter chapter;
    public TextView tvName, tvPrice, tvBalance, tvBuy;
    /**
     * Optional; notifyAndDismiss skips it when null.
     */
    public PurchaseListener purchaseListener;

    public interface PurchaseListener {
        void onSuccess();
    }

    @NonNull
    public static DialogSpeechBuyChapter newInstance(@Nullable Chapter chapter,
                                                     @Nullable PurchaseListener purchaseListener) {
        // The chapter goes in as a Serializable under "chapter_key". The listener is set on the
        // instance rather than stored in the bundle.
        DialogSpeechBuyChapter dialog = new DialogSpeechBuyChapter();
        Bundle args = new Bundle();
        args.putSerializable("chapter_key", chapter);
        dialog.setArguments(args);
        dialog.setPurchaseListener(purchaseListener);
        return dialog;
    }

    @Override
    public boolean needsLogin() {
        return true;
    }

    @Override
    public void initDialog() {
        super.initDialog();

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // The instanceof test means a missing or wrongly typed value leaves chapter null instead
        // of throwing ClassCastException.
        boolean isChapter = args.getSerializable("chapter_key") instanceof Chapter;
        if (isChapter) {
            this.chapter = (Chapter) args.getSerializable("chapter_key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = createView(R.layout.fragment_speech_buy_chapter, 0, container);

        // bindViews must run first because bindBuyClick and refreshViews use the TextView fields
        // it sets.
        bindViews(root);
        bindBuyClick();
        refreshViews();

        return root;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(@Nullable ItemEvent event) {
        // When isAutoBuyEnabled is true the listener is told of success and the dialog closes
        // without a purchase request; otherwise the texts are rebuilt for the changed login state.
        if (isAutoBuyEnabled()) {
            notifyAndDismiss();
        } else {
            refreshViews();
        }
    }

    public final void bindViews(View view) {
        this.tvName = view.findViewById(R.id.tv_chapter_name);
        this.tvPrice = view.findViewById(R.id.tv_chapter_price);
        this.tvBalance = view.findViewById(R.id.tv_vip_bag);
        this.tvBuy = view.findViewById(R.id.tv_buy);
    }

    public final void refreshViews() {
        if (this.chapter == null) {
            dismissAllowingStateLoss();
            return;
        }

        updateNameText();
        updatePriceText();
        updateButtonText();
    }

    public final void bindBuyClick() {
        this.tvBuy.setOnClickListener(v -> onBuyClick(v));
    }

    @SensorsDataInstrumented
    private void onBuyClick(View view) {
        // The branch order matches updateButtonText, so the action always fits the label shown.
        // When no branch matches, only the click is tracked. For a locked chapter with price 30,
        // the URL is the format filled with 30 and "2", followed by "&bookId=" and the book id.
        if (isNotLoggedIn()) {
            LoginHelper.getInstance().loginDefault(this.context);
            dismissAllowingStateLoss();
        } else if (isLocked()) {
            String payUrl = String.format(ApiUrls.payAmountUrlFormat, getPriceValue(), "2");
            String url = payUrl + "&bookId=" + this.chapter.getBookId();

            PayHelper.passThrough(url);
            ActivityCommonWebView.startWithUrl(this.context, url);
            dismissAllowingStateLoss();
        } else if (isVipChapter()) {
            Book book = BookManager.getInstance(this.context).getBook(this.chapter.getBookId());
            // If the book is not in BookManager, the auto-buy flag is sent as the string "false".
            ReaderApi.createChapterBuy(
                    String.valueOf(this.chapter.getBookId()),
                    String.valueOf(this.chapter.getChapterId()),
                    book != null ? String.valueOf(book.isAutoBuyChapter()) : "false",
                    this.purchaseCallback
            );
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void setPurchaseListener(PurchaseListener purchaseListener) {
        this.purchaseListener = purchaseListener;
    }

    public final void updatePriceText() {
        // The price is wrapped in a coloured font tag and rendered through HtmlUtils, then
        // followed by the currency unit string.
        String priceValue = "<font color='#FFB419'>" + getPriceValue() + "</font> " + getString(R.string.money_unit);
        this.tvPrice.setText(HtmlUtils.fromHtml(priceValue));
    }

    public final boolean isVipChapter() {
        // Both conditions are needed: vip equal to 1 and status not equal to 1.
        return this.chapter.getVip() == 1 && this.chapter.getStatus() != 1;
    }

    public final boolean isLocked() {
        // True whenever ChapterPurchaseCalculator does not consider the chapter fully paid.
        return !ChapterPurchaseCalculator.INSTANCE.isFullyPaid(this.chapter);
    }

    public final int getVipBonus() {
        if (AccountManager.getInstance().getAccount() == null) {
            return 0;
        }
        // The cast to int drops any fractional part; without an account the result is 0.
        return (int) AccountManager.getInstance().getAccount().getLeaveReadUnit();
    }

    public final boolean isAutoBuyEnabled() {
        ChapterBlockPolicy.Companion companion = ChapterBlockPolicy.Companion;

        // The book type looked up here is passed to both policy checks; a true result from the
        // context check is enough, and otherwise the default check decides.
        int bookId = companion.getBookTypeById(this.chapter.getBookId());
        if (companion.isBlockedByContext(this.context, this.chapter.getBookId(), bookId, false)) {
            return true;
        }
        return companion.isBlockedWithDefault(bookId, null);
    }

    public final boolean isNotLoggedIn() {
        return !AccountManager.getInstance().hasValidAccount();
    }

    public final String buildPriceText() {
        // Each getter is called again for its check and its text, so the account is read several
        // times. With balance 120, no gift and bonus 5, the text holds 120 with the money unit,
        // then "+ 5" with the VIP bag label; the gift part appears only when the gift count is
        // above 0.
        String text = "<font color='#FFB419'>" + getBalance() + "</font> " + getString(R.string.money_unit);
        if (getGiftCount() > 0) {
            text = text + " + <font color='#FFB419'>" + getGiftCount() + "</font> " + getString(R.string.money_unit_if_gift);
        }

        if (getVipBonus() > 0) {
            text = text + " + <font color='#FF832F'>" + getVipBonus() + "</font> " + getString(R.string.current_vip_big_bag);
        }

        return text;
    }

    public final void updateButtonText() {
        String balanceText = "";
        String buttonText = "";

        // When no branch matches, both strings stay empty, so the balance line and the button are
        // blank.
        if (isNotLoggedIn()) {
            buttonText = getString(R.string.money_login);
            balanceText = getString(R.string.money_login_history);
        } else if (isLocked()) {
            buttonText = getString(R.string.buy);
            balanceText = buildPriceText();
        } else if (isVipChapter()) {
            buttonText = getString(R.string.go_open_vip);
            balanceText = buildPriceText();
        }

        this.tvBalance.setText(HtmlUtils.fromHtml(balanceText));
        this.tvBuy.setText(buttonText);
    }

    public final void updateNameText() {
        this.tvName.setText(this.chapter.getName());
    }

    public final int getBalance() {
        if (AccountManager.getInstance().getAccount() == null) {
            return 0;
        }
        // Truncated to int, and 0 without an account, like the other account getters.
        return (int) AccountManager.getInstance().getAccount().getBalance();
    }

    public final int getGiftCount() {
        if (AccountManager.getInstance().getAccount() == null) {
            return 0;
        }
        return (int) AccountManager.getInstance().getAccount().getCoupon();
    }

    public final int getPriceValue() {
        return (int) this.chapter.getPrice();
    }

    public final void notifyAndDismiss() {
        if (this.purchaseListener != null) {
            this.purchaseListener.onSuccess();
        }
        // Dismissal uses the state-loss variant, so it also runs after onSaveInstanceState.
        dismissAllowingStateLoss();
    }

    /**
     * Created with the dialog, so it refers to the chapter and context of the instance that
     * started the request.
     */
    public SimpleResponseCallback<ZHResponse<ChapterBuyBean>> purchaseCallback
            = new SimpleResponseCallback<ZHResponse<ChapterBuyBean>>() {
        @Override
        public void onError(@Nullable ZHResponse<ChapterBuyBean> response, int code) {
            // The server's own message is shown only for code 500; any other failure, a null
            // response included, gets the fixed text.
            if (response != null && response.getCode() == 500) {
                ToastUtils.showLong(DialogSpeechBuyChapter.this.context, response.getMessage());
            } else {
                ToastUtils.showLong(DialogSpeechBuyChapter.this.context, "\u670d\u52a1\u5668\u51fa\u9519\u9e1f...");
            }
        }

        @Override
        public void onSuccess(@Nullable ZHResponse<ChapterBuyBean> response, int code) {
            try {
                // An unauthorized reply sends the user to login and leaves the dialog open.
                if (isUnauthorized(response)) {
                    ToastUtils.showLong(DialogSpeechBuyChapter.this.context,
                            "\u672a\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");

                    LoginHelper.getInstance().loginDefault(DialogSpeechBuyChapter.this.context);
                    return;
                }

                if (response != null && isSuccess(response)) {
                    ChapterBuyBean chapterBuyBean = response.getResult();

                    if (chapterBuyBean == null) {
                        // A successful reply with no result shows two toasts, one short and one
                        // long.
                        Toast.makeText(DialogSpeechBuyChapter.this.context,
                                "\u8d2d\u4e70\u5931\u8d25",
                                Toast.LENGTH_SHORT).show();
                        ToastUtils.showLong(DialogSpeechBuyChapter.this.context,
                                "\u672a\u767b\u5f55\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                    } else if (chapterBuyBean.getResponse() == 1) {
                        // Success path: a level-up notice, task tips and a user-level refresh,
                        // then three events carrying the book and chapter ids. Only after that is
                        // the book added to the shelf and the dialog closed.
                        LevelUpDialogs.show(DialogSpeechBuyChapter.this.getContext(), chapterBuyBean.getBookFansLevelUpNotice());
                        showTaskTips(chapterBuyBean.getTaskTips());
                        AccountHelper.refreshUserLevel();
                        EventBus.getDefault().post(new ToggleEvent(true));
                        EventBus.getDefault().post(new LevelEvent(DialogSpeechBuyChapter.this.chapter.getBookId()));
                        EventBus.getDefault().post(new SizeEvent(DialogSpeechBuyChapter.this.chapter.getBookId(),
                                DialogSpeechBuyChapter.this.chapter.getChapterId()));

                        BookShelfHelper.INSTANCE.addToShelf(DialogSpeechBuyChapter.this.chapter.getBookId());
                        notifyAndDismiss();
                    } else if (chapterBuyBean.getResponse() == 2) {
                        // An insufficient-balance reply opens the payment page with amount "0"
                        // instead of the chapter price, and the dialog stays open.
                        ToastUtils.showLong(DialogSpeechBuyChapter.this.context, "\u4f59\u989d\u4e0d\u8db3");

                        String str = String.format(ApiUrls.payAmountUrlFormat, "0", "2")
                                + "&bookId=" + DialogSpeechBuyChapter.this.chapter.getBookId();

                        PayHelper.passThrough(str);
                        ActivityCommonWebView.startWithUrl(DialogSpeechBuyChapter.this.context, str);
                    } else if (chapterBuyBean.getResponse() == 3) {
                        // Response codes 3 and any unlisted value are both reported through
                        // onError.
                        onError(response, code);
                    } else if (chapterBuyBean.getResponse() == 4) {
                        ToastUtils.showLong(DialogSpeechBuyChapter.this.context,
                                "\u60a8\u7684\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3...");
                    } else {
                        onError(response, code);
                    }
                    // This return keeps handled replies from reaching the onError call below.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached for a null or unsuccessful response, or after an exception in the handling
            // above.
            onError(response, code);
        }

        public final void showTaskTips(TaskToastTips taskTips) {
            FragmentActivity activity = DialogSpeechBuyChapter.this.getActivity();
            // Tips are shown as a dialog only when both the activity and the tips exist; otherwise
            // a plain toast is shown.
            if (activity != null && taskTips != null) {
                ToastUtils.showDialog(activity.getSupportFragmentManager(), taskTips.getDesc(), taskTips.getIcon());
            } else {
                ToastUtils.showLong(DialogSpeechBuyChapter.this.context, "\u8d2d\u4e70\u6210\u529f");
            }
        }
    };
}
