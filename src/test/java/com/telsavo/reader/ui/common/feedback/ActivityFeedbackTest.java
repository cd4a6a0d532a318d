package com.telsavo.reader.ui.common.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** J-SET-06: help centre -> feedback; submitting stays off while the text is empty, then the server keeps the text. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedbackFromTheHelpCentreReachesTheServer() throws Exception {
        System.setProperty("java.vm.name", "Dalvik");
        ReaderServer.pointJvm();
        RuntimeEnvironment.getApplication().getSharedPreferences("read", 0).edit()
                .putBoolean("hasAgreePrivateService", true).commit();
        ActivityHelpFeed help = Robolectric.buildActivity(ActivityHelpFeed.class).setup().get();
        help.findViewById(R.id.btn_reader_faqs_contact).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityFeedback.class.getName(), next.getComponent().getClassName());

        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class, next).setup().get();
        assertFalse(feedback.findViewById(R.id.text_feedback_type).isEnabled());
        ((EditText) feedback.findViewById(R.id.edit_feedback_title)).setText("第三章有错别字");
        ((EditText) feedback.findViewById(R.id.edit_feedback_details)).setText("qq 12345");
        assertTrue(feedback.findViewById(R.id.text_feedback_type).isEnabled());
        feedback.findViewById(R.id.text_feedback_type).performClick();
        await(feedback::isFinishing);

        assertTrue(feedback.isFinishing());
        Map<String, Object> sent = ReaderServer.data().feedback.get(0);
        assertEquals("第三章有错别字", sent.get("message"));
        assertEquals("qq 12345", sent.get("contact"));
    }
}
