/*
 * Shows one of three balances of the signed-in user, chosen by an integer account type passed in
 * the fragment arguments, and sends taps on its rows and button to the matching record or recharge
 * screen. newInstance stores the type, and onCreateView inflates the layout and calls
 * refreshBalanceView. That method reads the type back into accountType and fills the label, icon
 * and amount from UserManager's AccountBalance. click then branches on the same accountType, so it
 * relies on refreshBalanceView having run first. With no arguments or an unknown type, both
 * methods fall through to their default branches and leave the views and navigation unchanged.
 */
package com.telsavo.reader.ui.user.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telsavo.reader.R;
import com.telsavo.reader.web.WebUrlUtil;
import com.telsavo.reader.user.AccountBalance;
import com.telsavo.reader.account.UserManager;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.record.CostRecordActivity;
import com.telsavo.reader.ui.record.RechargeRecordActivity;
import com.telsavo.reader.ui.user.property.PropertyRecordActivity;
import app.util4.ActivityNavigator;
import com.telsavo.reader.view.SpecialFontTextView;
import app.constant.ApiUrls;
public class FragmentMyAccount extends BaseFragment {

    /**
     * FragmentMyAccount_ViewBinding fills these from the inflated layout and sets them back to
     * null when it unbinds, so they are only usable while the fragment's view exists.
     */
    @BindView(R.id.rl_get_history)
    RelativeLayout mRlGetHistory;
    @BindView(R.id.rl_consume_history)
    RelativeLayout mRlConsumeHistory;
    @BindView(R.id.img_balance)
    ImageView mBalanceImg;
    @BindView(R.id.txt_balance)
    TextView mBalanceTxt;
    @BindView(R.id.txt_get_history)
    TextView mGetHistoryTxt;
    @BindView(R.id.txt_consume_history)
    TextView mConsumeHistoryTxt;
    @BindView(R.id.btn_recharge)
    Button mBtnRecharge;
    @BindView(R.id.tv_balance)
    SpecialFontTextView mTvBalance;

    /**
     * 1-账户余额 2-读书币余额 3-书券余额
     **/
    private int accountType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the account layout into the base fragment's container; the bound fields above
        // are valid only from here on.
        View view = createView(R.layout.fm_my_account, 2, container);
        // Sets the page title with a back icon and an empty right-hand button label.
        baseLayout.setTitleWithButton(getString(R.string.my_account_string), R.drawable.img_title_back, "");
        refreshBalanceView();
        return view;
    }

    /**
     * Re-reads the type from the arguments on each call, so accountType matches what newInstance
     * stored; each amount is turned into text by string concatenation of the getter's value.
     */
    private void refreshBalanceView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key must match the one written in newInstance; a missing key yields 0, which
            // falls to the default branch below.
            accountType = bundle.getInt("account_type");
        }

        AccountBalance accountBalance = UserManager.getInstance().getAccountBalance();
        switch (accountType) {
            case 1:
                mBalanceTxt.setText("账户余额");
                mBalanceImg.setImageResource(R.drawable.balance_icon);
                mTvBalance.setText("" + accountBalance.getBalance());

                // Only the account-balance type relabels the top row as recharge history and shows
                // the recharge button; types 2 and 3 keep the layout's own text and visibility for
                // these views.
                mGetHistoryTxt.setText("充值记录");
                mBtnRecharge.setVisibility(View.VISIBLE);
                break;
            case 2:
                mBalanceTxt.setText("读书币余额");
                mBalanceImg.setImageResource(R.drawable.book_balance_icon);
                mTvBalance.setText("" + accountBalance.getReadCoinBalance());
                break;
            case 3:
                mBalanceTxt.setText("书券余额");
                mBalanceImg.setImageResource(R.drawable.coupon_icon);
                mTvBalance.setText("" + accountBalance.getCouponBalance());
                break;
            default:
                break;
        }
    }

    /**
     * 创建带参数的FragmentMyAccount对象
     *
     * @param accountType 1-账户余额 2-读书币余额 3-书券余额
     */
    public static FragmentMyAccount newInstance(int accountType) {
        // Passing the type through the arguments Bundle, rather than a field set directly, lets it
        // be read back after the framework re-creates the fragment.
        FragmentMyAccount fm = new FragmentMyAccount();
        Bundle args = new Bundle();
        args.putInt("account_type", accountType);
        fm.setArguments(args);
        return fm;
    }

    @OnClick({R.id.rl_get_history, R.id.rl_consume_history, R.id.btn_recharge})
    public void click(View v) {
        // Each bound view leads to a different screen for each account type; for example, type 2
        // with the top row opens PropertyRecordActivity with recordType "0".
        switch (v.getId()) {
            case R.id.rl_get_history: {
                switch (accountType) {
                    case 1:
                        // The account balance has its own recharge and cost record screens instead
                        // of the shared balance records page used by types 2 and 3.
                        openActivity(RechargeRecordActivity.class);
                        break;
                    case 2:
                        // Read-coin and coupon histories both open the balance records page, with
                        // recordType passed as the String "0", not an int.
                        ActivityNavigator.openActivityWithExtra(mContext, PropertyRecordActivity.class, "recordType", "0");
                        break;
                    case 3:
                        ActivityNavigator.openActivityWithExtra(mContext, PropertyRecordActivity.class, "recordType", "0");
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.rl_consume_history: {
                switch (accountType) {
                    case 1:
                        openActivity(CostRecordActivity.class);
                        break;
                    case 2:
                        // Read-coin and coupon spending both show on the balance records page,
                        // on its spending tab (recordType 1).
                        ActivityNavigator.openActivityWithExtra(mContext, PropertyRecordActivity.class, "recordType", "1");
                        break;
                    case 3:
                        ActivityNavigator.openActivityWithExtra(mContext, PropertyRecordActivity.class, "recordType", "1");
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.btn_recharge: {
                // The recharge address is checked first, then the same address is opened in the
                // common web view.
                WebUrlUtil.checkUrl(ApiUrls.RECHARGE_URL);
                ActivityCommonWebView.startWithUrl(mContext, ApiUrls.RECHARGE_URL);
                break;
            }
            default:
                break;
        }
    }
}
