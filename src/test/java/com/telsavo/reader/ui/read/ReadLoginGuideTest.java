package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.read.drawer.TitlePageDrawer;
import com.telsavo.reader.ui.user.login.LoginActivity;

import account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-13: a reader not logged in meets the log-in guide on a VIP chapter; its button opens the log-in screen.
 * A book whose catalogue begins with a title page (chapter type 1) opens there, and the page shows the book.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadLoginGuideTest {

    @Test
    public void vipChapterShowsTheLoginGuideToAGuest() throws Exception {
        ActivityRead read = ReaderSteps.openReader();
        assertFalse(AccountManager.getInstance().hasValidAccount());
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(R.id.catalogue_button));
        tap(read, find(read.findViewById(R.id.catalogue_container), "第四章 起航"));
        settle(5000);
        assertEquals(1000104, read.getReadChapterManager().getCurrentChapterId());

        ReaderSteps.draw(read);
        // the button's word stands out from its pill
        View guide = read.readView.pageManager.footerDrawer.getView();
        int word = ((TextView) guide.findViewById(R.id.tv_login_button)).getCurrentTextColor();
        int pill = ((GradientDrawable) guide.findViewById(R.id.tv_login_button_container).getBackground()).getColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(word, pill) > 3);
        // The guide is drawn into the page: its log-in button sits at y 375 of this 470-px screen.
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 375, 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 160, 375, 0));
        settle(2000);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        ActivityRead titled = ReaderSteps.openReader(10004);
        assertEquals(1000400, titled.getReadChapterManager().getCurrentChapterId());
        TitlePageDrawer.TitleViews page = titled.readView.pageManager.titleDrawer.getViews();
        // the page draws the book's name, its author and its state
        long[] drawn = {0};
        awaitServed(() -> {
            if (SystemClock.uptimeMillis() - drawn[0] > 500) { // the screen's frames
                ReaderSteps.draw(titled);
                drawn[0] = SystemClock.uptimeMillis();
            }
            return "月光咖啡馆".contentEquals(page.getBookName().getText());
        });
        assertEquals("许眠 · 连载中", page.getCategoryText().getText().toString());
    }
}
