package com.telsavo.reader.ui.common;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.telsavo.reader.R;
import com.telsavo.reader.ui.user.PhoneCheckActivity;
import com.telsavo.reader.ui.user.ReBindPhoneActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J-ACC-03: account security -> bind QQ; the QQ host's answer is bound on the server, one bound elsewhere is refused; unbinding asks to check the phone; a number refused four times moves on to another number's page. */
@RunWith(RobolectricTestRunner.class)
public class BindThirdAccountActivityTest {

    /** Taps QQ; the QQ app answers with this openid. */
    private static void bindQq(Activity bind, String openId) throws Exception {
        Thread.sleep(600);
        Tencent.setTestLoginResult(new JSONObject().put("openid", openId).put("access_token", "qq-token-" + openId));
        bind.findViewById(R.id.bind_qq_btn).performClick();
        open(ThreePartyAuth.class);
    }

    @Test
    public void aQqAccountIsBoundAndOneBoundElsewhereRefused() throws Exception {
        consented();
        ReaderServer.data().users.get(10086001L).thirdParty.put(3, "QQ-TAKEN");
        logIn("13800000002", "night456");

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

        // Unbinding asks for the phone to be checked first; 去验证 opens the check, the new number's field under the current one.
        Thread.sleep(600);
        qq.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去验证") != null);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去验证").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity check = open(PhoneCheckActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        TextView current = check.findViewById(R.id.b_phone_check_real_phone_num);
        View number = check.findViewById(R.id.b_phone_check_phone_edit_text);
        assertEquals("13800000002", current.getText().toString());
        int[] at = new int[2];
        int[] field = new int[2];
        current.getLocationInWindow(at);
        number.getLocationInWindow(field);
        assertTrue(number.isShown() && number.getWidth() > check.getWindow().getDecorView().getWidth() / 2);
        assertTrue(field[1] + " < " + at[1], field[1] >= at[1] + current.getHeight());

        // A fourth refused number (none passed an SMS code) moves on to another number's page, its field wide under its title.
        ((EditText) number).setText("13900000009");
        for (int tries = 1; tries <= 4; tries++) {
            int served = ReaderServer.requests().size();
            check.findViewById(R.id.b_phone_check_next_btn).performClick();
            await(() -> ReaderServer.requests().stream().skip(served).anyMatch(r -> r.startsWith("/api/userinfo/bindMobile")));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the fourth refusal's reply, handled
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity rebind = open(ReBindPhoneActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View newNumber = rebind.findViewById(R.id.rebind_phone_edit_text);
        assertTrue(newNumber.isShown() && newNumber.getWidth() > rebind.getWindow().getDecorView().getWidth() / 2);
        assertTrue(rebind.findViewById(R.id.rebind_phone_close_img_btn).getWidth() > 0);
    }
}
