/*
 * Opens feedback from the help centre and submits one message, checking the submit control's
 * enabled state and what the test server stored. The submit view is disabled while the fields are
 * empty, and after the tap the test waits for the page to finish before reading the server's first
 * feedback entry.
 */
package com.telsavo.reader.ui.common.feedback;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telsavo.reader.R;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** J-SET-06: help centre -> feedback; submitting stays off while the text is empty, then the server keeps the text. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFeedbackTest {

    @Test
    public void feedbackFromTheHelpCentreReachesTheServer() throws Exception {
        consented();
        ActivityHelpFeed help = Robolectric.buildActivity(ActivityHelpFeed.class).setup().get();
        help.findViewById(R.id.btn_reader_faqs_contact).performClick();
        ActivityFeedback feedback = open(ActivityFeedback.class);
        // The view with id text_feedback_type serves as the submit control here; it starts
        // disabled.
        assertFalse(feedback.findViewById(R.id.text_feedback_type).isEnabled());
        ((EditText) feedback.findViewById(R.id.edit_feedback_title)).setText("第三章有错别字");
        ((EditText) feedback.findViewById(R.id.edit_feedback_details)).setText("qq 12345");
        // Filling both fields enables it.
        assertTrue(feedback.findViewById(R.id.text_feedback_type).isEnabled());
        feedback.findViewById(R.id.text_feedback_type).performClick();
        await(feedback::isFinishing);

        assertTrue(feedback.isFinishing());
        // The first stored entry is this submission: the title field's text is kept as message and
        // the details field's as contact.
        Map<String, Object> sent = ReaderServer.data().feedback.get(0);
        assertEquals("第三章有错别字", sent.get("message"));
        assertEquals("qq 12345", sent.get("contact"));
    }
}
