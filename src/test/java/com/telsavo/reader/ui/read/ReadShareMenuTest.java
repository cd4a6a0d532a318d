package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.tappable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookShareDialogFragment;
import com.telsavo.reader.ui.read.dialog.menu.ReadMenuFragmentDialog;

import account.AccountManager;
import app.constant.ApiUrls;
import backend.ReaderServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-09: the reader menu's 更多 sheet; 分享书籍 opens the share sheet with the server's share info for
 * the book, 举报 opens the chapter report page for the chapter being read, whose form keeps the report, and
 * 充值 opens the pay page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadShareMenuTest {

    private static Fragment shown(ActivityRead read, Class<?> type) {
        for (Fragment f : read.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void moreSheetSharesTheBookAndReportsTheChapter() throws Exception {
        ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read.findViewById(R.id.read_box_panel_106c));
        await(() -> shown(read, ReadMenuFragmentDialog.class) != null);
        View sheet = ((DialogFragment) shown(read, ReadMenuFragmentDialog.class)).getDialog().getWindow().getDecorView();
        // Once the book's share info has come, its 分享书籍 row shows it as loaded.
        await(() -> find(sheet, "分享书籍") != null && find(sheet, "分享书籍").isSelected());

        tap(tappable(sheet, "分享书籍"));
        await(() -> shown(read, BookShareDialogFragment.class) != null && ReaderServer.requests().stream()
                .anyMatch(r -> r.startsWith("/api/activity/shareInfo") && r.contains("itemValue=10001")));
        View share = ((DialogFragment) shown(read, BookShareDialogFragment.class)).getDialog().getWindow().getDecorView();
        assertNotNull(find(share, "星河旅人"));
        assertNotNull(find(share, "生成分享图"));

        RecyclerView rows = sheet.findViewById(R.id.recycler_view_08f7);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        ReaderSteps.settle(500);
        tap(tappable(sheet, "举报"));
        Intent report = next();
        assertEquals(ActivityCommonWebView.class.getName(), report.getComponent().getClassName());
        assertEquals("https://wv.reader.example/app/chapterReport/page?bookId=10001&chapterId=1000101",
                report.getStringExtra("param_url"));

        // The page is served as the web view asks for it (with the reader's token cookie): a report form for the
        // chapter, whose submit keeps the report.
        String cookie = "token=" + AccountManager.getInstance().getAccount().getToken();
        String form = fetch(report.getStringExtra("param_url"), cookie, null);
        assertTrue(form, form.contains("第一章 旧星港") && form.contains("action=\"/app/chapterReport/submit\""));
        String done = fetch("https://wv.reader.example/app/chapterReport/submit", cookie,
                "bookId=10001&chapterId=1000101&reason=" + URLEncoder.encode("错别字", StandardCharsets.UTF_8));
        assertTrue(done, ReaderServer.data().reports.stream()
                .anyMatch(r -> "错别字".equals(r.get("reason")) && Integer.valueOf(1000101).equals(r.get("chapterId"))));

        // 充值 opens the pay page.
        tap(tappable(sheet, "充值"));
        Intent pay = next();
        assertEquals(ActivityCommonWebView.class.getName(), pay.getComponent().getClassName());
        assertEquals(ApiUrls.RECHARGE_URL, pay.getStringExtra("param_url"));
    }

    /** The page at url as a web view loads it: a GET, or a form POST when form is given. */
    private static String fetch(String url, String cookie, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", cookie);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
