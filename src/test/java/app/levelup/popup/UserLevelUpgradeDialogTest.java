package app.levelup.popup;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-LEVEL-01: back on the shelf after logging in, a user whose level rose since it was last announced
 * (LV2 -> LV3 in the stand-in server's data) gets the level-up pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLevelUpgradeDialogTest {

    @Test
    public void theShelfShowsTheLevelUpPopup() throws Exception {
        consented();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        pass(15);

        controller.pause();
        logIn("13800000001", "reader123");
        controller.resume();

        awaitServed(() -> ShadowDialog.getLatestDialog() instanceof UserLevelUpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof UserLevelUpgradeDialog);
        assertEquals("恭喜升级到LV3",
                ((TextView) dialog.findViewById(R.id.tv_charge_award_popup_title)).getText().toString());
    }
}
