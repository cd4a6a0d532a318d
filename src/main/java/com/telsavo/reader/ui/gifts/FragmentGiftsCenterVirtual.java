/*
 * Hosts the virtual gift tab: it embeds FragmentGiftVirtual in its container and offers a coupon
 * button that opens the coupon exchange web page. The click first requires a network connection,
 * then a valid account, starting the default login flow otherwise, and only then opens the page. A
 * page view is tracked each time the tab becomes visible.
 */
package com.telsavo.reader.ui.gifts;

import app.login.LoginHelper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.telsavo.reader.R;
import com.telsavo.reader.system.TelsaVoApp;
import com.telsavo.reader.ui.base.BaseFragment;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import account.AccountManager;
import app.util5.NetworkUtils;
import analytics.events.EventTracker;

public class FragmentGiftsCenterVirtual extends BaseFragment {

    public Button couponButton;

    public static FragmentGiftsCenterVirtual newInstance() {
        return new FragmentGiftsCenterVirtual();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = createView(R.layout.fragment_gifts_center_virtual,
                0, container);
        // initCouponView must run before bindListener, which sets this fragment as the button's
        // click listener.
        initCouponView(rootView);
        bindListener();
        return rootView;
    }

    public final void bindListener() {
        couponButton.setOnClickListener(this);
    }

    public final void initCouponView(View rootView) {
        couponButton = rootView.findViewById(R.id.coupon);
        // The child fragment is replaced each time the view is created; commit is asynchronous, so
        // it is added after this method returns.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new FragmentGiftVirtual())
                .commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            EventTracker.trackPageViewSimple(context, "giftProp", null);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        int id = v.getId();
        // Every early return tracks the click before leaving, so each path tracks it exactly once:
        // offline shows a toast, and no valid account starts login.
        if (id == R.id.coupon) {
            if (NetworkUtils.isDisconnected(context)) {
                Toast.makeText(TelsaVoApp.mApp, R.string.string_net_null,
                        Toast.LENGTH_SHORT).show();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (!AccountManager.getInstance().hasValidAccount()) {
                LoginHelper.getInstance().loginDefault(getActivity());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            ActivityCommonWebView.startWithUrl(context,
                    "https://wv.novelsite.example/app/coupon/exchange");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
