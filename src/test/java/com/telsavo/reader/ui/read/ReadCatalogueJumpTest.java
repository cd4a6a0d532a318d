package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.ui.read.ReaderSteps.settle;
import static com.telsavo.reader.ui.read.ReaderSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.telsavo.reader.R;

import app.lorvato.LorvaToHelper;

import app.reader.layout.ChapterRoles;
import backend.Data;
import backend.ReaderServer;
import app.reader.page.ChapterCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * J-READ-03: the menu's 目录 lists the server's volumes and chapters over the page and the menu's chapter bar, above
 * its tab row, on the menu's background (at night too), its 书签 the mark a reader's first touch, a pull-down on the
 * page through the window, added (J-READ-04) with the page's text from its start, and its 笔记 the reader's comments
 * on the book; tapping a chapter or a mark jumps the reader there.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadCatalogueJumpTest {

    @Test
    public void catalogueListsChaptersAndJumpsToTheOneTapped() throws Exception {
        Data.User user = ReaderSteps.login("13800000002");
        Data.Post note = new Data.Post();
        note.id = 390101;
        note.userId = user.userId;
        note.chapterId = 1000102;
        note.content = "星图上的航线原来是老领航员画的";
        ReaderServer.data().circles.get(0).threads.add(note);
        ActivityRead read = ReaderSteps.openReader();
        View page = read.readView.getContentView();
        await(() -> read.readView.needsChapterPurchase());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 160, at[1] + 100, 0));
        for (int y = 120; y <= 400; y += 20) {
            read.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, at[0] + 160, at[1] + y, 0));
        }
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, at[0] + 160, at[1] + 400, 0));
        settle(1000);
        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(R.id.font_filter_layout)); // 夜间
        tap(read, read.findViewById(R.id.catalogue_button));
        settle(1500);

        View list = read.findViewById(R.id.catalogue_container);
        ViewGroup panel = (ViewGroup) list.getParent();
        assertEquals(panel.getChildCount() - 1, panel.indexOfChild(list));
        int[] listAt = new int[2];
        int[] tabsAt = new int[2];
        list.getLocationInWindow(listAt);
        read.findViewById(R.id.catalogue_button).getLocationInWindow(tabsAt);
        assertTrue(listAt[1] + list.getHeight() <= tabsAt[1]);
        assertEquals(((ColorDrawable) read.findViewById(R.id.padding_view).getBackground()).getColor(),
                ((ColorDrawable) read.findViewById(R.id.rrl_root_view).getBackground()).getColor());
        assertNotNull(find(list, "第一卷 星港"));
        assertNotNull(find(list, "第六章 灯塔"));
        tapAtTop(read, read.findViewById(R.id.tab_mark));
        await(() -> find(list, "第一章 旧星港") != null);
        String marked = "第一章 旧星港\n星港废弃已有十年，锈蚀的塔吊在风里发出低低的呜咽。\n"
                + "沈舟每天傍晚都会爬上最高的那座塔，看远处的航道一闪一闪。\n那天他在塔顶的铁箱里，摸到了一张叠得整整齐齐的星图。";
        assertNotNull(find(list, marked));
        tapAtTop(read, read.findViewById(R.id.tab_note));
        await(() -> find(list, "星图上的航线原来是老领航员画的") != null);
        assertNotNull(find(list, "第二章 星图"));
        tapAtTop(read, read.findViewById(R.id.tab_catalogue));
        tapAtTop(read, find(list, "第三章 老领航员"));
        settle(3000);

        assertEquals(1000103, read.getReadChapterManager().getCurrentChapterId());
        ChapterRoles text = ChapterCacheManager.getInstance().loadContent(10001, 1000103);
        assertTrue(text.getContentPrams().contains("老领航员住在码头尽头"));
        assertTrue(read.getSupportFragmentManager().getFragments().isEmpty()
                || !read.findViewById(R.id.catalogue_container).isShown());

        ReaderSteps.openMenu(read, read.findViewById(R.id.flRoot));
        tap(read, read.findViewById(R.id.catalogue_button));
        tapAtTop(read, read.findViewById(R.id.tab_mark));
        await(() -> find(list, marked) != null);
        tapAtTop(read, find(list, marked));
        settle(3000);
        assertEquals(1000101, read.getReadChapterManager().getCurrentChapterId());
    }

    /**
     * A tap on the catalogue's tabs or rows at the reader's top once no red packet's banner flies over them (the
     * reader's poll brings the book's open packets as banners, a few seconds each), as a person waits for it.
     */
    private static void tapAtTop(ActivityRead read, View v) throws Exception {
        await(() -> !LorvaToHelper.getInstance().isPlaneShowing());
        tap(read, v);
    }
}
