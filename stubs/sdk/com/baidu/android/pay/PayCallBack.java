// Stand-in for Baidu wallet's com.baidu.android.pay.PayCallBack: the pay result callback.
package com.baidu.android.pay;

public interface PayCallBack {
    void onPayResult(int stateCode, String payDesc);

    boolean isHideLoadingDialog();
}
