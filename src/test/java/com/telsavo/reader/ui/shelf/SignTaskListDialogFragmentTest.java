package com.telsavo.reader.ui.shelf;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J-TASK-03: back on the shelf after logging in, the shelf asks for its top card, whose sign icon opens
 * the sign list; opening it signs the user in for today on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTaskListDialogFragmentTest {

    static DialogFragment signDialog(ActivityMain main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SignTaskListDialogFragment) return (DialogFragment) f;
        }
        return null;
    }

    @Test
    public void theSignIconOnTheTopCardSignsTheUserIn() throws Exception {
        consented();
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        pass(15);

        controller.pause();
        logIn("13800000001", "reader123");
        controller.resume();

        View sign = main.findViewById(R.id.item_bookcard_task_icon);
        await(() -> sign.isShown());
        assertTrue(ReaderServer.requests().toString().contains("/api/sc/topBookShelf"));
        sign.performClick();
        await(() -> signDialog(main) != null);
        assertNotNull(signDialog(main));
        // Opening the list signed the user in: day 3 of the streak the server keeps for this user.
        assertTrue(ReaderServer.requests().toString().contains("/api/welfare/sign {"));
        String shown = String.join("|", texts(signDialog(main).getDialog().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("第2天|5积分|今日已签|10积分|第4天"));
        // Above the days, the streak the server counts; below them, the way to the task centre.
        assertTrue(shown, shown.contains("已连续签到3天") && shown.contains("去任务中心"));
    }
}
