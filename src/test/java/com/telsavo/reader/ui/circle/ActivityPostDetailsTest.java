package com.telsavo.reader.ui.circle;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-CIRCLE-05: a circle's post opens with its text and its replies from the stand-in server; a signed-in reader's
 * reply, typed in the input the post page opens, is published and shows in the list. The splash's own steps run
 * first (the reply's length limit comes with its start-up reply).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPostDetailsTest {

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPostShowsItsRepliesAndTakesOne() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        consented();
        splash.initSdks();
        logIn("13800000002", "night456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", 20001L).putExtra("commentId", 300002L);
        ActivityPostDetails page = Robolectric.buildActivity(ActivityPostDetails.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "星图到底是谁留下的？") && shows(root, "我觉得是父亲留下的。"));
        assertTrue(shows(root, "我猜是母亲留下的，大家怎么看？"));
        assertTrue(shows(root, "我觉得是父亲留下的。"));

        tap(page.findViewById(R.id.iv_favorite_status));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.chat_input_person_et)).setText("我也觉得是母亲。");
        tap(input.findViewById(R.id.chat_input_send_btn));
        await(() -> shows(root, "我也觉得是母亲。"));
        assertTrue(shows(root, "我也觉得是母亲。"));
        assertFalse(input.isShowing());
    }
}
