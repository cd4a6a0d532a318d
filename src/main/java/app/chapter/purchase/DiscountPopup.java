/*
 * Shows a popup that settles the price of a batch of chapters against the current account and lets
 * the user continue reading, buy, or recharge. The Builder writes window options into one
 * instance, and build() inflates the layout, looks up its views, creates the overlay window and
 * requests the discount rule. bindChapters runs the settlement, fills the count, price, balance
 * and deduction views, and picks a state that sets the confirm button's text and which callback
 * method a click calls. show() registers the instance with EventBus so balance events rebind the
 * stored chapter list, and dismiss() unregisters it; the discount-rule reply also rebinds while
 * the popup is showing.
 */
package app.chapter.purchase;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.net.bean.DiscountRuleBean;
import com.telsavo.reader.net.response.ZHResponse;

import account.Account;
import account.AccountManager;
import app.card.listener.ExposureListener;
import app.chapter.purchase.model.BatchPurchaseResult;
import app.chapter.purchase.model.ExpandChapter;
import app.ui.popup.OverlayPopupWindow;
import app.event.TitleEvent;
import app.net.api.LegacyApiCallback;
import app.net.api.ReaderApi;
import app.util.unicode.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 章节购买优惠弹窗
 */
public class DiscountPopup {
    private Context context;
    private View contentView;
    /**
     * Stays -1 until the first bind; bindChapters then sets 0 (amount unpaid, recharge), 1
     * (continue reading), 2 (chapters left to buy) or 3 (list over and empty), and the click
     * listener reads the field at click time.
     */
    private int state = -1;
    /**
     * Width and height of 0 or less mean wrap content; gravity is only passed as the first
     * argument of the discount-rule request, not used for placement.
     */
    private int width, height, gravity;
    private boolean focusable = true;
    private boolean outsideTouchable = true;
    private OverlayPopupWindow popupWindow;
    /**
     * createPopup inflates this id unless contentView is already set.
     */
    private int layoutResId = -1;
    /**
     * -1 keeps the window's default animation.
     */
    private int animationStyle = -1;
    private TextView countView;
    private TextView discountView;
    private TextView priceView;
    private TextView balanceView;
    private TextView bookCoinView;
    private TextView amountView;
    private TextView discountDetailView;
    private LinearLayout bookCoinLayout;
    private Button confirmButton;
    /**
     * Receives the confirm button's outcomes; when null, a click only reaches the tracking call.
     */
    private ExposureListener callback;
    /**
     * Filled from the server reply and only stored here.
     */
    private DiscountRuleBean discountRule;
    private TextView tipView;
    private View divider;
    /**
     * Last list given to bindChapters, reused when a balance event or the discount reply triggers
     * a rebind.
     */
    private List<ExpandChapter> chapters;

    /**
     * Holds a single popup and writes setter values straight into its fields, so every setter must
     * come before build().
     */
    public static class Builder {

        private DiscountPopup popup;

        public Builder(Context context) {
            popup = new DiscountPopup(context);
        }

        /**
         * Creates the window and starts the discount request; calling it again rebuilds the window
         * on the same instance.
         */
        public DiscountPopup build() {
            popup.createPopup();
            return popup;
        }

        public Builder setSize(int width, int height) {
            popup.width = width;
            popup.height = height;
            return this;
        }

        public Builder setFocusable(boolean focusable) {
            popup.focusable = focusable;
            return this;
        }

        public Builder setOutsideTouchable(boolean touchable) {
            popup.outsideTouchable = touchable;
            return this;
        }

        public Builder setGravity(int gravity) {
            popup.gravity = gravity;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            popup.animationStyle = style;
            return this;
        }

        public Builder setLayoutResId(int resId) {
            popup.layoutResId = resId;
            // Clearing contentView makes createPopup inflate the newly chosen layout.
            popup.contentView = null;
            return this;
        }

        public Builder setCallback(ExposureListener callback) {
            popup.callback = callback;
            return this;
        }
    }

    /**
     * Private so instances only come from the Builder.
     */
    private DiscountPopup(Context context) {
        this.context = context;
    }

    /**
     * The layout must contain every id looked up below, because the later calls on these views
     * would fail on a missing one.
     */
    private void createPopup() {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }

        TextView title = contentView.findViewById(R.id.tv_book_coins_title);
        Paint paint = title.getPaint();
        if (paint != null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float dh = fm.descent - fm.ascent;
        }

        countView = contentView.findViewById(R.id.tv_book_coins_count);
        priceView = contentView.findViewById(R.id.tv_price);
        balanceView = contentView.findViewById(R.id.tv_book_coins_balance);
        bookCoinView = contentView.findViewById(R.id.tv_book_coins);
        bookCoinLayout = contentView.findViewById(R.id.ll_book_coins);
        discountView = contentView.findViewById(R.id.tv_remissionDiscount);
        amountView = contentView.findViewById(R.id.tv_amountUnpaid);
        discountDetailView = contentView.findViewById(R.id.tv_discountDetail);
        confirmButton = contentView.findViewById(R.id.btn_confirm);
        TextView endTitleView = contentView.findViewById(R.id.tv_book_payment_title);
        TextView endTipView = contentView.findViewById(R.id.tv_book_payment_tip);
        tipView = contentView.findViewById(R.id.tv_batch_purchase_tip);
        TextView labelView = contentView.findViewById(R.id.tv_buy_label);
        TextView knowView = contentView.findViewById(R.id.tv_know);
        divider = contentView.findViewById(R.id.divider);
        TextView hintView = contentView.findViewById(2131300608);
        // Only a positive width or height is used as is; for example, height 0 gives WRAP_CONTENT.
        popupWindow = new OverlayPopupWindow(contentView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != -1) {
            popupWindow.setAnimationStyle(animationStyle);
        }
        popupWindow.setDimBackground(true);
        popupWindow.setFocusable(focusable);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.update();
        // Started after the window exists so the reply can check isShowing before rebinding.
        ReaderApi.getDiscountRule(gravity, discountCallback);
    }

    private LegacyApiCallback<ZHResponse<DiscountRuleBean>> discountCallback = new LegacyApiCallback<ZHResponse<DiscountRuleBean>>() {

        // Errors are ignored; the popup keeps the values from settlement alone.
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onSuccess(ZHResponse<DiscountRuleBean> response) {
            try {
                // A failed or empty reply leaves discountRule unchanged and does not rebind.
                if (!isSuccess(response) || response.getResult() == null) {
                    return;
                }
                discountRule = response.getResult();
                // A hidden popup is not rebound here; it picks up fresh numbers at its next
                // bindChapters call.
                if (isShowing()) {
                    bindChapters(chapters, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the main thread because it updates views, and is only delivered between show() and
     * dismiss().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshBalanceEvent(TitleEvent event) {
        // Passes isOver as false, so a rebind from here never sets state 3.
        bindChapters(chapters, false);
    }

    public void dismiss() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * An explicit height is returned as is; only a negative one is replaced by the measured
     * content height. The default height is 0, so an unset height returns 0.
     */
    public int getHeight() {
        int h = height;
        if (height < 0) {
            h = contentView.getHeight();
        }
        Logger.logErrorChunked(DiscountPopup.class.getSimpleName(), " h = " + h);
        return h;
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Must run after build(), since it writes to views found in createPopup. The list is stored
     * before the null checks, so an early return still changes what later rebinds use.
     */
    public void bindChapters(List<ExpandChapter> subscribeChapters, boolean isOver) {
        this.chapters = subscribeChapters;
        Account account = AccountManager.getInstance().getAccount();
        if (chapters == null || account == null || context == null) return;
        // Copies the list so the click listener reports the chapters of this bind even if the
        // caller's list changes later.
        final List<ExpandChapter> selected = new ArrayList<>(chapters.size());
        selected.addAll(chapters);
        // State is decided in order: 1, then 2 if any chapter needs buying, 0 if an amount is
        // unpaid, back to 1 if the total is 0 and nothing needs buying, and 3 overrides all when
        // isOver is true and the list is empty. Example: 5 chapters with 2 unbought and 30 unpaid
        // end in state 0.
        state = 1;
        BatchPurchaseResult settlementResult = ChapterPurchaseCalculator.INSTANCE.settlePurchase(selected, account);
        final List<ExpandChapter> needBuyChapters = settlementResult.getNeedBuyChapterList();
        double amountPayable = settlementResult.getTotalPrice();
        double amountUnpaid = settlementResult.getNeedPay();
        if (needBuyChapters.size() > 0) {
            state = 2;
            countView.setText(selected.size() + "章　" + "("
                    + needBuyChapters.size() + "章未购买)");
        } else {
            countView.setText(String.format("%s章", selected.size()));
        }
        divider.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        // A negative total shows "0"; the cast truncates, so 12.7 shows "12".
        if (amountPayable >= 0) {
            priceView.setText(String.valueOf((int) amountPayable));
        } else {
            priceView.setText("0");
        }
        balanceView.setText(String.valueOf(account.getBalance()));
        // Reading units take the main slot, labelled "书币", over coupons ("书券"); the separate
        // coupon line appears only when both are positive.
        if (account.getCoupon() > 0 || account.getLeaveReadUnit() > 0) {
            String title = account.getLeaveReadUnit() > 0 ? "书币" : "书券";
            bookCoinLayout.setVisibility(View.VISIBLE);
            long bookCoin = account.getLeaveReadUnit() > 0 ? account.getLeaveReadUnit() : account.getCoupon();
            TextView bookCoinLabelView = contentView.findViewById(R.id.tv_book_coins_label);
            bookCoinLabelView.setText(title);
            bookCoinView.setText(String.valueOf(bookCoin));
            View bookCouponLine = contentView.findViewById(R.id.book_coupons_line);
            bookCouponLine.setVisibility(account.getCoupon() > 0 && account.getLeaveReadUnit() > 0 ? View.VISIBLE : View.GONE);
            if (account.getCoupon() > 0 && account.getLeaveReadUnit() > 0) {
                TextView couponView = contentView.findViewById(R.id.tv_book_coupons);
                couponView.setText(String.valueOf(account.getCoupon()));
            }
        } else {
            bookCoinLayout.setVisibility(View.GONE);
        }
        if (amountUnpaid > 0) {
            discountView.setVisibility(View.VISIBLE);
            state = 0;
        } else {
            discountView.setVisibility(View.GONE);
        }
        // Shows the total minus both deductions, e.g. 100 - 20 - 30 = 50 shows "50"; 100 - 60 - 50
        // is not positive and shows "0".
        if (amountPayable > 0 && (amountPayable - settlementResult.getDeductedBookCoupons() - settlementResult.getDeductedReadingCoins() > 0)) {
            amountView.setText(String.valueOf((int) (amountPayable - settlementResult.getDeductedBookCoupons() - settlementResult.getDeductedReadingCoins())));
        } else {
            amountView.setText("0");
        }
        if (amountPayable > 0 && (settlementResult.getDeductedBookCoupons() + settlementResult.getDeductedReadingCoins()) > 0) {
            discountDetailView.setVisibility(View.VISIBLE);
            String d = "";
            // The detail text names only the deduction kinds that are positive.
            if (settlementResult.getDeductedBookCoupons() > 0 && settlementResult.getDeductedReadingCoins() > 0) {
                d = "(已抵扣" + (int) settlementResult.getDeductedBookCoupons() + "书券 + " + (int) settlementResult.getDeductedReadingCoins() + "书币)";
            } else if (settlementResult.getDeductedBookCoupons() > 0) {
                d = "(已抵扣" + (int) settlementResult.getDeductedBookCoupons() + "书券)";
            } else if (settlementResult.getDeductedReadingCoins() > 0) {
                d = "(已抵扣" + (int) settlementResult.getDeductedReadingCoins() + "书币)";
            }
            discountDetailView.setText(d);
        } else {
            discountDetailView.setVisibility(View.GONE);
        }
        if (amountPayable == 0 && needBuyChapters.size() == 0) {
            state = 1;
        }
        if (isOver && chapters.size() == 0) {
            state = 3;
        }
        if (state == 1) {
            confirmButton.setText(context.getString(R.string.continue_read));
            confirmButton.setEnabled(true);
        } else if (state == 2) {
            confirmButton.setText(context.getString(R.string.confirm_purchase));
            confirmButton.setEnabled(true);
        } else if (state == 0) {
            confirmButton.setText(context.getString(R.string.deposit_in_fill_your_account));
            confirmButton.setEnabled(true);
        } else if (state == 3) {
            confirmButton.setText(context.getString(R.string.book_payment_over));
            confirmButton.setEnabled(false);
        }
        // The price is fixed as an int when the listener is built, so a click reports the amount
        // from this bind.
        final int totalPrice = (int) amountPayable;
        // A new listener replaces the old one on each bind, capturing that bind's selected and
        // needBuyChapters lists.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // State 3 or -1 matches no branch, so such clicks only reach the tracking call.
                if (state == 1) {
                    if (callback != null) {
                        callback.onCardsExposed(selected);
                    }
                } else if (state == 2) {
                    if (callback != null) {
                        callback.onCardsChanged(selected, needBuyChapters);
                    }
                } else if (state == 0) {
                    if (callback != null) {
                        callback.onScrolled(totalPrice);
                    }
                }
                // Runs after the branch on every click, whatever the state.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void show(View anchor, int position) {
        try {
            // Returns silently if build() has not run or there is no anchor.
            if (popupWindow == null || anchor == null) {
                return;
            }
            // The check lets show() be called again without registering twice, which EventBus
            // rejects.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            // Position is a gravity within the anchor's window, with no offset.
            popupWindow.showAtLocation(anchor, position, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
