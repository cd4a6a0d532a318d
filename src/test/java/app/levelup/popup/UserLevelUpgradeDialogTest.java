package app.levelup.popup;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * J-LEVEL-01: back on the shelf after logging in, a user whose level rose since it was last announced
 * (LV2 -> LV3 in the stand-in server's data) gets the level-up pop-up: a card centred on the screen.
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
        TextView title = dialog.findViewById(R.id.tv_charge_award_popup_title);
        assertEquals("恭喜升级到LV3", title.getText().toString());
        // A card centred on the screen holds the title over the benefit line; the close button lies below it.
        shadowOf(Looper.getMainLooper()).idle();
        int[] card = at(dialog.findViewById(R.id.layout_content));
        int[] benefit = at(dialog.findViewById(R.id.tv_charge_award_popup_finish));
        int[] close = at(dialog.findViewById(R.id.iv_charge_award_popup_close));
        assertEquals(dialog.findViewById(R.id.layout).getWidth() / 2, card[0] + card[2] / 2, 2);
        int[] words = at(title);
        assertTrue(words[1] >= card[1] && words[1] + words[3] <= benefit[1] && benefit[1] + benefit[3] <= card[1] + card[3]);
        assertTrue(close[1] >= card[1] + card[3]);
        // The privilege the level brings shows as a row of the card, its name over its description.
        View row = dialog.findViewById(R.id.ll_content);
        assertTrue(row.isShown() && texts(row).containsAll(List.of("社区头衔", "LV3专属头衔")));
    }

    /** A view's left, top, width and height in its window. */
    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new int[]{at[0], at[1], v.getWidth(), v.getHeight()};
    }
}
