package com.telsavo.reader.ui.shelf.privilege;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.logIn;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.read.ActivityRead;

import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J-SHELF-10: the home pop-up hands on a reader's reading link (a type-19 link) as its diversion; with the main
 * screen away from the shelf (its store tab tapped), the resume-reading prompt shows the book and chapter, and
 * "continue reading" opens the reader on that chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpReaderDialogTest {

    private static JumpReaderDialog prompt(ActivityMain main) {
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof JumpReaderDialog && ((JumpReaderDialog) f).getView() != null) {
                return (JumpReaderDialog) f;
            }
        }
        return null;
    }

    @Test
    public void theDiversionPromptOpensTheReaderOnItsChapter() throws Exception {
        consented();
        logIn("13800000003", "harbor789");
        while (next() != null) { }

        ActivityController<ActivityMain> screen = Robolectric.buildActivity(ActivityMain.class).create();
        ActivityMain main = screen.get();
        main.tabLayout.getTabAt(1).view.performClick(); // the store, before the pop-up's answer comes
        screen.start().postCreate(null).resume().visible().windowFocusChanged(true);
        await(() -> prompt(main) != null);
        JumpReaderDialog dialog = prompt(main);
        assertNotNull(dialog);
        assertNotNull(find(dialog.getView(), "雾港来信"));
        assertNotNull(find(dialog.getView(), "第三章 回信"));
        assertNotNull(find(dialog.getView(), "取消")); // the button that closes the prompt says so

        // The book is not in the local store: its catalogue comes by the download service the app starts; the
        // book goes on the reader's shelf.
        tap(dialog.getView().findViewById(R.id.btn_positive));
        Intent[] reader = new Intent[1];
        awaitServed(() -> (reader[0] != null || (reader[0] = next()) != null)
                && ReaderServer.data().users.get(10086003L).shelfEntries.containsKey(10002));
        assertEquals(ActivityRead.class.getName(), reader[0].getComponent().getClassName());
        assertEquals(10002, reader[0].getIntExtra("bookId", -1));
        assertEquals(1000203, reader[0].getIntExtra("chapterID", -1));
        assertTrue(ReaderServer.data().users.get(10086003L).shelfEntries.containsKey(10002));
    }
}
