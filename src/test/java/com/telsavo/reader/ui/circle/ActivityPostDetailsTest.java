package com.telsavo.reader.ui.circle;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** J-CIRCLE-05: a circle's post opens with its text and its replies from the stand-in server. */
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
    public void aPostShowsItsTextAndItsReplies() throws Exception {
        consented();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPostDetails.class)
                .putExtra("circleId", 20001L).putExtra("commentId", 300001L);
        ActivityPostDetails page = Robolectric.buildActivity(ActivityPostDetails.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> shows(root, "开篇太有画面感了") && shows(root, "同感，星港的氛围写得很好。") && shows(root, "收藏了，等更新。"));
        assertTrue(shows(root, "开篇太有画面感了"));
        assertTrue(shows(root, "同感，星港的氛围写得很好。"));
        assertTrue(shows(root, "收藏了，等更新。"));
    }
}
