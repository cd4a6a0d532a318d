package com.telsavo.reader.ui.user.login;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loaded;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static com.telsavo.reader.AppSteps.webViewOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.setting.ActivityAutoSubscribePager;
import com.telsavo.reader.ui.user.setting.ActivitySetting;
import com.telsavo.reader.webapi.BaseWebView;

import account.AccountManager;
import app.login.OneKeyLoginHelper;
import backend.ReaderServer;
import cn.fly.verify.FlyVerify;
import cn.fly.verify.pure.entity.PreVerifyResult;
import cn.fly.verify.pure.entity.VerifyResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * J-ACC-01: with the consent given as the splash gives it (which grants the one-click policy), a log-in asked for
 * by a screen offers the one-click sheet with the SIM's masked number; agreeing and tapping log-in sends the
 * operator's token to the server, which answers the account of that number, and the app stores it. Tapping log-in
 * without agreeing to the terms leads to the password page instead. Logged in, settings' "自动订阅" (which asked the
 * guest to log in) opens the two auto-purchase lists (next chapter, updates), each a page of the reader's own list that fills its tab.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

    private static LoginDialogFragment sheet(LoginTempActivity page) {
        return (LoginDialogFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LoginDialogFragment && f.getView() != null).findFirst().orElse(null);
    }

    @Test
    public void theOneClickSheetLogsInTheSimsNumber() throws Exception {
        consented();
        OneKeyLoginHelper.INSTANCE.submitPolicyGrant(true);
        String token = ReaderServer.data().newOperatorToken("13800000001");
        FlyVerify.setTestResults(new PreVerifyResult("138****0001", "CMCC", null), new VerifyResult("op", token, "CMCC"));

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        tap(settings.findViewById(R.id.rlayout_auto_sub));
        LoginTempActivity first = open(LoginTempActivity.class);
        await(() -> sheet(first) != null);
        assertNotNull(find(sheet(first).getView(), "138****0001"));
        // Terms not agreed: no one-click log-in, the password page instead.
        tap(sheet(first).getView().findViewById(R.id.rl_login_dialog_login));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(AccountManager.getInstance().hasValidAccount());

        tap(settings.findViewById(R.id.rlayout_auto_sub));
        LoginTempActivity page = open(LoginTempActivity.class);
        await(() -> sheet(page) != null);
        LoginDialogFragment sheet = sheet(page);
        tap(sheet.getView().findViewById(R.id.btn_check));
        tap(sheet.getView().findViewById(R.id.rl_login_dialog_login));
        await(() -> AccountManager.getInstance().hasValidAccount());
        assertTrue(AccountManager.getInstance().hasValidAccount());
        assertEquals(10086001, AccountManager.getInstance().getAccount().getUserId());

        // J-PAY-04: logged in, 自动订阅 opens the reader's two auto-purchase lists, each page filling its tab; a page's "cancelled" tip shows.
        tap(settings.findViewById(R.id.rlayout_auto_sub));
        View lists = open(ActivityAutoSubscribePager.class).getWindow().getDecorView();
        assertNotNull(find(lists, "自动购买下一章"));
        View tab = lists.findViewById(R.id.frag_wv_refreshview);
        assertTrue(tab.getHeight() > 0 && tab.getHeight() == ((View) tab.getParent()).getHeight());
        String url = "https://wv.novelsite.example/app/subscribe/list?ordertype=";
        assertTrue(loaded(lists, new ArrayList<>()).stream().anyMatch(u -> u.startsWith(url + "0&") && u.contains("userId=10086001")));
        tap(tappable(lists, "更新自动购买"));
        await(() -> loaded(lists, new ArrayList<>()).stream().anyMatch(u -> u.startsWith(url + "1&")));
        ((BaseWebView.JsBridge) shadowOf(webViewOf(lists)).getJavascriptInterface("telsavo")).getJsCall("{\"apiName\":"
                + "\"native_call\",\"handlerId\":\"cb1\",\"params\":{\"appFunc\":\"show_tips\",\"data\":{\"msg\":\"取消自动订阅成功\"}}}");
        await(() -> "取消自动订阅成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
