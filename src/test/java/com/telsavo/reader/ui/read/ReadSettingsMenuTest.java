package com.telsavo.reader.ui.read;

import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.telsavo.reader.R;

import app.util4.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J-READ-02: the reader menu's 设置 panel; A+ and the 滚动 page mode change the page and are kept. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSettingsMenuTest {

    @Test
    public void settingsPanelChangesFontSizeAndPageMode() throws Exception {
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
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
    }
}
