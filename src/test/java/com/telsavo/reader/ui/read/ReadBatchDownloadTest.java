package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.batch2download.UserDefinedBatchDownloadActivity;

import java.util.Arrays;
import java.util.HashSet;

import app.reader.page.ChapterCacheManager;
import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-READ-07: 一键缓存 in the reader's menu opens the batch page; the chapters left selected (on a purchase bar across the
 * screen) are bought and stored.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadBatchDownloadTest {

    @Test
    public void selectedVipChaptersAreBoughtAndDownloaded() throws Exception {
        Data.User user = ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(2131298822));
        // On a mobile network the reader asks first.
        Dialog ask = ShadowDialog.getLatestDialog();
        find(ask.getWindow().getDecorView(), "继续缓存").performClick();
        settle(3000);

        Activity batch = open(UserDefinedBatchDownloadActivity.class);
        awaitServed(() -> find(batch.getWindow().getDecorView(), "第四章 起航") != null);
        // The chapters not on this device come selected (the free 第三章, which the reader has not fetched, and
        // the VIP ones); tapping chapter 4's row leaves it out.
        View row = (View) find(batch.getWindow().getDecorView(), "第四章 起航").getParent();
        row.findViewById(R.id.ll_type).performClick();
        settle(1500);
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(find(bar.getContentView(), "3章　(2章未购买)") != null);
        // The purchase bar spans the popup, its button too.
        View button = bar.getContentView().findViewById(R.id.btn_confirm);
        assertEquals(bar.getContentView().getWidth(), ((View) button.getParent()).getWidth());
        button.performClick();
        settle(5000);

        assertEquals(new HashSet<>(Arrays.asList(1000105, 1000106)), user.bought);
        assertEquals(80, user.balance);
        awaitServed(() -> ChapterCacheManager.getInstance().loadContent(10001, 1000105) != null
                && ChapterCacheManager.getInstance().loadContent(10001, 1000105).getContentPrams().contains("仪表全部失灵"));
        assertTrue(ChapterCacheManager.getInstance().loadContent(10001, 1000105).getContentPrams()
                .contains("仪表全部失灵"));
    }
}
