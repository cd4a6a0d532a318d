package com.telsavo.reader.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.tauth.Tencent;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.login.LoginActivity;
import com.telsavo.reader.ui.user.login.helper.ThreePartyAuth;
import com.telsavo.reader.ui.user.setting.ActivityAccountSet;
import com.telsavo.reader.ui.user.setting.ActivitySetting;

import account.AccountManager;
import backend.ReaderServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** J-ACC-03: account security -> bind QQ; the QQ host's answer is bound on the server, one bound elsewhere is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindThirdAccountActivityTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the clock moves too: a toast still showing holds the next one back until it ends
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Class<? extends Activity> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps QQ; the QQ app answers with this openid. */
    private static void bindQq(Activity bind, String openId) throws Exception {
        Thread.sleep(600);
        Tencent.setTestLoginResult(new JSONObject().put("openid", openId).put("access_token", "qq-token-" + openId));
        bind.findViewById(R.id.bind_qq_btn).performClick();
        open(ThreePartyAuth.class);
    }

    @Test
    public void aQqAccountIsBoundAndOneBoundElsewhereRefused() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ReaderServer.data().users.get(10086001L).thirdParty.put(3, "QQ-TAKEN");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.user_login_tab_password).performClick();
        ((EditText) login.findViewById(R.id.user_login_account)).setText("13800000002");
        ((EditText) login.findViewById(R.id.user_login_password)).setText("night456");
        login.findViewById(R.id.user_login_submit).performClick();
        await(login::isFinishing);

        ActivitySetting settings = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        settings.findViewById(R.id.rlayout_account_set).performClick();
        open(ActivityAccountSet.class).findViewById(R.id.rl_account_set_third_party_item).performClick();
        Activity bind = open(BindThirdAccountActivity.class);
        Button qq = bind.findViewById(R.id.bind_qq_btn);
        assertEquals("绑定", qq.getText().toString());

        bindQq(bind, "QQ-TAKEN");
        await(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该账号已绑定其他用户", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ReaderServer.data().users.get(10086002L).thirdParty.get(3));

        bindQq(bind, "QQ-NIGHT");
        await(() -> AccountManager.getInstance().getAccount().getBindQq() == 1);
        assertEquals("QQ-NIGHT", ReaderServer.data().users.get(10086002L).thirdParty.get(3));
        // the account refresh redraws the open page: QQ now shows as bound
        await(() -> "解绑".contentEquals(qq.getText()));
        assertEquals("解绑", qq.getText().toString());
    }
}
