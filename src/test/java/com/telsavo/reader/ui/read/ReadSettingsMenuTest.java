package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telsavo.reader.AppSteps;
import com.telsavo.reader.R;

import app.read.slide.CurlPageTurner;
import app.util4.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** J-READ-02: the reader menu's 下一章 shows the next chapter; its 设置 panel: A+ and the 滚动 page mode change the page and are kept;
 * in 仿真 (curl) mode a catalogue jump holds, a turn at a chapter's last page goes on to the next chapter, a
 * left-edge tap on its first page back to the previous chapter's last page, and the volume-down key turns a page;
 * a tap mid-page or the back key closes the open menu; 更多设置 opens the settings page, whose 休息提醒 takes a time
 * and whose 音量键翻页, switched off, leaves the volume keys to the system. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingsMenuTest {

    @Test
    public void settingsPanelChangesFontSizeAndPageMode() throws Exception {
        ActivityRead read = ReaderSteps.openReader();
        View page = read.findViewById(R.id.flRoot);
        ReaderSteps.openMenu(read, page);
        // 下一章 shows the next chapter from its first page.
        tap(read, read.findViewById(R.id.read_box_panel_0839));
        ReaderSteps.draw(read);
        assertEquals("第二章 星图", read.readView.getCurrentChapter().getName());
        assertNotNull(read.readView.getReadView().findSlide(read.readView.getSequence(), 0));
        ReaderSteps.openMenu(read, page);
        // The open menu closes on a tap mid-page, and on the back key without leaving the book.
        View topBar = read.findViewById(R.id.top_bar);
        tap(read, page);
        assertFalse(topBar.isShown());
        tap(read, page);
        assertTrue(topBar.isShown());
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(1000);
        assertFalse(topBar.isShown());
        assertFalse(read.isFinishing());

        ReaderSteps.openMenu(read, page);
        int size = AppPrefs.getFontSize();

        tap(read, read.findViewById(R.id.read_filter_side));
        assertTrue(read.findViewById(R.id.bottom_panel).isShown());
        read.findViewById(R.id.increase_font_button).performClick();
        read.findViewById(R.id.font_size_label_view).performClick();
        settle(1000);

        assertEquals(String.valueOf(size + 1), ((TextView) read.findViewById(R.id.font_size_value_view)).getText().toString());
        assertEquals(size + 1, AppPrefs.getFontSize());
        assertEquals(2, AppPrefs.getSlideType());
        assertTrue(read.readView.isScrollMode());

        // 仿真 (curl): the catalogue's 第二章 closes the menu; taps on the page's right edge then turn past
        // the chapter's last page into 第三章.
        read.findViewById(R.id.spacing_value_view).performClick();
        settle(1000);
        assertEquals(3, AppPrefs.getSlideType());
        assertTrue(read.readView.slideView.getSlideHandler() instanceof CurlPageTurner);
        tap(read, read.findViewById(R.id.catalogue_button));
        settle(1500);
        tap(read, find(read.findViewById(R.id.catalogue_container), "第二章 星图"));
        settle(3000);
        for (int turn = 0; turn < 6 && read.getReadChapterManager().getCurrentChapterId() == 1000102; turn++) {
            ReaderSteps.turnPage(read, page);
        }
        assertEquals("第三章 老领航员", read.readView.getCurrentChapter().getName());
        // A tap on the left edge of its first page goes back to 第二章's last page; volume-down turns on again.
        ReaderSteps.turnPage(read, page, 10);
        assertEquals("第二章 星图", read.readView.getCurrentChapter().getName());
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        settle(1000);
        assertEquals("第三章 老领航员", read.readView.getCurrentChapter().getName());

        // 更多设置 opens the reading settings page, its rows named; its 休息提醒 offers the reminder's times in a
        // sheet across the screen, and the one chosen shows in the row.
        ReaderSteps.openMenu(read, page);
        tap(read, read.findViewById(R.id.read_filter_side));
        read.findViewById(R.id.chapter_cache_view).performClick();
        ActivityReadSetting setting = AppSteps.open(ActivityReadSetting.class);
        assertNotNull(find(setting.getWindow().getDecorView(), "音量键翻页"));
        setting.findViewById(R.id.activity_read_setting_0ff2).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        settle(500);
        assertEquals(setting.getWindow().getDecorView().getWidth(), sheet.getWidth());
        AppSteps.tap(AppSteps.tappable(sheet, "30分钟"));
        assertEquals("30分钟", ((TextView) setting.findViewById(R.id.summary_text_1086)).getText().toString());

        // With its 音量键翻页 switched off, the page closed, a volume-down in the book goes on to the system (the
        // volume) and turns no page.
        AppSteps.tap(setting.findViewById(R.id.switch_volume_turn_page));
        AppSteps.tap(setting.findViewById(R.id.back_button_030b));
        assertTrue(setting.isFinishing());
        int shown = read.readView.getCurrentPage();
        assertFalse(read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertFalse(read.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN)));
        settle(1000);
        assertEquals("第三章 老领航员", read.readView.getCurrentChapter().getName());
        assertEquals(shown, read.readView.getCurrentPage());
    }
}
