package com.telsavo.reader.ui.user.login;

import static com.telsavo.reader.AppSteps.accountSecurity;
import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ACC-04: account security -> re-bind the phone number (its field below the title bar) with the SMS code sent to the new one; a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileNumbersActivityTest {

    @Test
    public void theNewNumberIsBoundWithItsSmsCode() throws Exception {
        Activity security = accountSecurity("13800000002", "night456");
        assertEquals("13800000002", ((TextView) security.findViewById(R.id.tv_account_set_mobile_number)).getText().toString());
        security.findViewById(R.id.rl_account_set_mobile_item).performClick();
        Activity bind = open(BindMobileNumbersActivity.class);

        EditText phone = bind.findViewById(R.id.phone_edit_text);
        // The number's field lies below the title bar drawn over the page, not under it.
        int[] at = new int[2];
        int[] bar = new int[2];
        phone.getLocationInWindow(at);
        bind.findViewById(R.id.header_title_view).getLocationInWindow(bar);
        assertTrue(at[1] + " < " + bar[1] + "+" + bind.findViewById(R.id.header_title_view).getHeight(),
                at[1] >= bar[1] + bind.findViewById(R.id.header_title_view).getHeight());
        EditText code = bind.findViewById(R.id.code_edit_text);
        TextView error = bind.findViewById(R.id.error_view);
        // The code field takes no focus before a code is sent, and takes it once one is.
        assertFalse(code.isFocusable() || code.isFocusableInTouchMode());
        phone.setText("13900000009");
        bind.findViewById(R.id.send_code_view).performClick();
        await(() -> ReaderServer.smsCode("13900000009") != null);
        String sent = ReaderServer.smsCode("13900000009");
        assertNotNull(sent);
        await(() -> code.isFocusable() && code.isFocusableInTouchMode());
        assertTrue(code.hasFocus());
        bind.findViewById(R.id.agreement_check_box).performClick();

        code.setText(sent.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.submit_button_0753).performClick();
        await(() -> error.isShown() && error.getText().length() > 0);
        assertEquals("验证码错误", error.getText().toString());
        assertFalse(bind.isFinishing());

        code.setText(sent);
        bind.findViewById(R.id.submit_button_0753).performClick();
        await(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("13900000009", ReaderServer.data().users.get(10086002L).mobile);

        // A number bound to another account is taken over on the page that names that account; both pages then close.
        security.findViewById(R.id.rl_account_set_mobile_item).performClick();
        Activity again = open(BindMobileNumbersActivity.class);
        ((EditText) again.findViewById(R.id.phone_edit_text)).setText("13800000001");
        again.findViewById(R.id.send_code_view).performClick();
        await(() -> ReaderServer.smsCode("13800000001") != null);
        again.findViewById(R.id.agreement_check_box).performClick();
        ((EditText) again.findViewById(R.id.code_edit_text)).setText(ReaderServer.smsCode("13800000001"));
        again.findViewById(R.id.submit_button_0753).performClick();
        await(() -> shadowOf(again.getApplication()).peekNextStartedActivity() != null);
        open(RepBindMobileActivity.class).findViewById(R.id.bind_button).performClick();
        await(() -> "13800000001".equals(ReaderServer.data().users.get(10086002L).mobile));
        await(again::isFinishing);
    }
}
