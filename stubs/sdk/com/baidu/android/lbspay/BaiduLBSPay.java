// Stand-in for Baidu's com.baidu.android.lbspay.BaiduLBSPay (the pay host is not in this build): every payment
// answers unpaid (cancelled).
package com.baidu.android.lbspay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.android.pay.PayCallBack;

import java.util.Map;

public class BaiduLBSPay {
    public static final int PAY_STATE_CANCEL = 2;

    private static final BaiduLBSPay INSTANCE = new BaiduLBSPay();

    public static BaiduLBSPay getInstance() {
        return INSTANCE;
    }

    public void doPolymerPay(Activity activity, final PayCallBack callBack, Map<String, String> params) {
        new Handler(Looper.getMainLooper()).post(() -> callBack.onPayResult(PAY_STATE_CANCEL, "unpaid"));
    }
}
