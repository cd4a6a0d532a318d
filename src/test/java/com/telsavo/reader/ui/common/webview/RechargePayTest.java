package com.telsavo.reader.ui.common.webview;

import static com.telsavo.reader.AppSteps.webViewOf;
import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.user.FragmentPersonal;
import com.telsavo.reader.webapi.BaseWebView;

import app.constant.ApiUrls;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-PAY-01: "充值" on the Me tab opens the pay page, with no blank button over it; the page's pay calls reach the app: WeChat Pay is not
 * installed, an amount of 0 is refused by the server, and an Alipay order the payer does not pay leaves the
 * balance as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargePayTest {

    private static void pay(BaseWebView.JsBridge telsavo, int payType, int amount) {
        telsavo.getJsCall("{\"apiName\":\"native_call\",\"handlerId\":\"cb\",\"params\":{\"appFunc\":\"pay_function\","
                + "\"data\":{\"payType\":" + payType + ",\"payValue\":" + amount + "}}}");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnpaidRechargeLeavesTheBalance() throws Exception {
        consented();
        logIn("13800000001", "reader123");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.tabLayout.getTabAt(3).select();
        FragmentPersonal me = (FragmentPersonal) main.pagerAdapter.getFragment(3);
        await(() -> me.btn_charge != null && me.btn_charge.isShown());
        tap(me.btn_charge);
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        shadowOf(Looper.getMainLooper()).idle();
        // No blank button lies over the page.
        assertFalse(page.findViewById(R.id.right_btn).isShown() || page.findViewById(R.id.back_button_0314).isShown());
        BaseWebView web = (BaseWebView) webViewOf(page.getWindow().getDecorView());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(ApiUrls.payViewUrl));
        BaseWebView.JsBridge telsavo = (BaseWebView.JsBridge) shadowOf(web).getJavascriptInterface("telsavo");

        pay(telsavo, 1, 30);
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());

        pay(telsavo, 2, 0);
        await(() -> "请选择充值金额".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());

        pay(telsavo, 2, 30);
        await(() -> sent("/andorid/alipay/auth/prePay") == 2 && "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(100, ReaderServer.data().userByMobile("13800000001").balance);
    }
}
