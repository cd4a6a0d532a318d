package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.time.Duration;

import com.telsavo.reader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import reader.charge.popup.QuoteShareDialog;

/**
 * J-READ-09, a selection: a long press on the page's text selects its paragraph and shows the selection's
 * action menu over it; its 分享 asks the server how much may be shared and opens the quote image with the
 * selected text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSelectionMenuTest {

    @Test
    public void aLongPressSelectsAndItsMenuSharesTheQuote() throws Exception {
        ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.draw(read);

        PopupWindow menu = read.readView.getReadView().popupHelper;
        // A long press on the text; pressed again every 40 turns of the wait while the chapter is not yet laid out on the
        // page (a slow machine).
        int[] turns = {0};
        await(() -> {
            ReaderSteps.draw(read);
            if (!menu.isShowing() && turns[0]++ % 40 == 0) {
                long t = SystemClock.uptimeMillis();
                read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
                read.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 150, 0));
                ReaderSteps.draw(read);
            }
            return menu.isShowing();
        });
        assertTrue(menu.isShowing());

        find(menu.getContentView(), "分享").performClick();
        // A garbage collection before the share-count reply is handled (on the main looper, which the wait runs): the
        // selection is kept until the reply.
        for (WeakReference<Object> probe = new WeakReference<>(new Object()); probe.get() != null; ) {
            System.gc();
        }
        await(() -> ShadowDialog.getLatestDialog() instanceof QuoteShareDialog);
        Dialog quote = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(quote), quote instanceof QuoteShareDialog && quote.isShowing());
        // (line breaks aside: the indent the page measures from a string this build leaves blank is empty)
        assertTrue(((QuoteShareDialog) quote).excerpt.replace("\n", "").contains("星港废弃已有十年"));
        // The quote image takes the room above 分享 / 取消 and shows the selected text.
        View image = quote.findViewById(R.id.vs_parent);
        assertTrue(image.getHeight() > 0);
        assertTrue(texts(image).stream().anyMatch(text -> text.replace("\n", "").contains("星港废弃已有十年")));
    }
}
