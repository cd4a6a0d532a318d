package com.telsavo.reader.ui.read;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.lines;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import java.time.Duration;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.comment.commentlist.CommentDialogFragment;

import app.dallanix.DallaNixManager;
import app.reader.layout.PageInfo;
import app.reader.page.ReadPageState;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import reader.charge.popup.QuoteShareDialog;

/**
 * J-READ-09, a selection: a long press on the page's text selects its paragraph and shows the selection's
 * action menu over it; its 分享 asks the server how much may be shared and opens the quote image with the
 * selected text. Its 评论 posts a comment on that paragraph, whose mark, once the reader has the chapter's
 * marks again, opens the paragraph's comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadSelectionMenuTest {

    @Test
    public void aLongPressSelectsAndItsMenuSharesTheQuote() throws Exception {
        ReaderSteps.login("13800000001");
        ActivityRead read = ReaderSteps.openReader();
        ReaderSteps.draw(read);

        PopupWindow menu = select(read);
        assertTrue(menu.isShowing());
        tap(find(menu.getContentView(), "分享"));
        await(() -> ShadowDialog.getLatestDialog() instanceof QuoteShareDialog);
        Dialog quote = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(quote), quote instanceof QuoteShareDialog && quote.isShowing());
        assertTrue(((QuoteShareDialog) quote).excerpt.contains("星港废弃已有十年"));
        // The quote image takes the room above 分享 / 取消 and shows the selected text.
        View image = quote.findViewById(R.id.vs_parent);
        assertTrue(image.getHeight() > 0);
        assertTrue(texts(image).stream().anyMatch(text -> text.contains("星港废弃已有十年")));
        quote.dismiss();

        // 评论: the comment goes to the selected paragraph; its mark opens that paragraph's comments.
        tap(find(select(read).getContentView(), "评论"));
        View box = ((DialogFragment) read.getSupportFragmentManager().findFragmentByTag("CommentInputFragment"))
                .getDialog().getWindow().getDecorView();
        ((EditText) box.findViewById(R.id.chat_input_person_et)).setText("这一段写得真好");
        tap(box.findViewById(R.id.chat_input_send_btn));
        Data.Circle circle = ReaderServer.data().circles.get(0);
        await(() -> circle.threads.stream().anyMatch(p -> "这一段写得真好".equals(p.content) && p.refParagraphCode != null));
        ReadPageState page = read.readView.pageManager.findPageAt(read.readView.getReadView().sequence);
        DallaNixManager.getInstance().refresh(page.getBook(), 1000101);   // as when the chapter is read again
        RectF[] mark = {null};
        await(() -> {
            ReaderSteps.draw(read);
            for (int i = 0; i < page.clickAreas.size(); i++) {
                for (PageInfo area : page.clickAreas.valueAt(i).values()) {
                    mark[0] = area.getBounds();
                }
            }
            return mark[0] != null;
        });
        int[] at = new int[2];
        read.readView.slideView.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + mark[0].centerX(), at[1] + mark[0].centerY(), 0));
        read.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, at[0] + mark[0].centerX(), at[1] + mark[0].centerY(), 0));
        await(() -> read.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment") instanceof CommentDialogFragment);
        View list = ((DialogFragment) read.getSupportFragmentManager().findFragmentByTag("BaseDialogFragment")).getDialog()
                .getWindow().getDecorView();
        await(() -> lines(list).contains("这一段写得真好\n"));
    }

    /** A long press on the page's text: the selection's action menu, once the page has drawn it. */
    private static PopupWindow select(ActivityRead read) throws Exception {
        long t = SystemClock.uptimeMillis();
        read.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        read.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 160, 150, 0));
        PopupWindow menu = read.readView.getReadView().popupHelper;
        await(() -> {
            ReaderSteps.draw(read);
            return menu.isShowing();
        });
        return menu;
    }
}
