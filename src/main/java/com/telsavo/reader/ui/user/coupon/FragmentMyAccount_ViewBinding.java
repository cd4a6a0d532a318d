/*
 * Connects FragmentMyAccount's annotated fields to views found in the inflated layout and routes
 * clicks on three of them to the fragment's click method. The constructor does every lookup at
 * once and fails if a required id is absent. It keeps the three clickable views so unbind can
 * detach their listeners. unbind then clears every field so the fragment no longer holds views,
 * and it may be called only once.
 */
package com.telsavo.reader.ui.user.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telsavo.reader.R;
import com.telsavo.reader.view.SpecialFontTextView;

public class FragmentMyAccount_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private FragmentMyAccount target;

    /**
     * Kept only so unbind can remove the click listeners set on these three views.
     */
    private View viewGetHistory;
    private View viewConsumeHistory;
    private View viewRecharge;

    public FragmentMyAccount_ViewBinding(final FragmentMyAccount target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that error message.
        target.mTvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'mTvBalance'", SpecialFontTextView.class);
        view = Utils.findRequiredView(source, R.id.rl_get_history, "field 'mRlGetHistory' and method 'click'");
        target.mRlGetHistory = Utils.castView(view, R.id.rl_get_history, "field 'mRlGetHistory'", RelativeLayout.class);
        viewGetHistory = view;
        // ButterKnife's debouncing listener drops a repeat click that arrives before the previous
        // one has been handled; all three listeners pass the clicked view so click can switch on
        // its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_consume_history, "field 'mRlConsumeHistory' and method 'click'");
        target.mRlConsumeHistory = Utils.castView(view, R.id.rl_consume_history, "field 'mRlConsumeHistory'", RelativeLayout.class);
        viewConsumeHistory = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
        target.mBalanceImg = Utils.findRequiredViewAsType(source, R.id.img_balance, "field 'mBalanceImg'", ImageView.class);
        target.mBalanceTxt = Utils.findRequiredViewAsType(source, R.id.txt_balance, "field 'mBalanceTxt'", TextView.class);
        target.mGetHistoryTxt = Utils.findRequiredViewAsType(source, R.id.txt_get_history, "field 'mGetHistoryTxt'", TextView.class);
        target.mConsumeHistoryTxt = Utils.findRequiredViewAsType(source, R.id.txt_consume_history, "field 'mConsumeHistoryTxt'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'mBtnRecharge' and method 'click'");
        target.mBtnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'mBtnRecharge'", Button.class);
        viewRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.click(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        FragmentMyAccount target = this.target;
        // A second unbind call throws here instead of failing later on a null field.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvBalance = null;
        target.mRlGetHistory = null;
        target.mRlConsumeHistory = null;
        target.mBalanceImg = null;
        target.mBalanceTxt = null;
        target.mGetHistoryTxt = null;
        target.mConsumeHistoryTxt = null;
        target.mBtnRecharge = null;

        // Removing the listeners stops the views from referring to the fragment through the
        // anonymous listener classes.
        viewGetHistory.setOnClickListener(null);
        viewGetHistory = null;
        viewConsumeHistory.setOnClickListener(null);
        viewConsumeHistory = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
    }
}
