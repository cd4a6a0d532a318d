package com.telsavo.reader.ui.redpacket;

import static com.telsavo.reader.AppSteps.await;
import static com.telsavo.reader.AppSteps.consented;
import static com.telsavo.reader.AppSteps.cover;
import static com.telsavo.reader.AppSteps.find;
import static com.telsavo.reader.AppSteps.loaded;
import static com.telsavo.reader.AppSteps.loggedIn;
import static com.telsavo.reader.AppSteps.open;
import static com.telsavo.reader.AppSteps.pass;
import static com.telsavo.reader.AppSteps.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;
import com.telsavo.reader.ui.cover.BookCoverActivity;
import com.telsavo.reader.ui.home.ActivityMain;
import com.telsavo.reader.ui.shelf.vote.fly.RocketPlaneView;

import backend.Data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * J-RP-03: the main screen, polling for packets as the start-up reply asks, shows the live packet flying in with its
 * sender's message; the book's cover shows its open packet; in the red-packet centre the reader grabs it: the dialog opens it,
 * the server adds an even share (100 coins in 5 packets: 20) to the balance, the packet's page opens on its address
 * and the centre's row shows it grabbed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedPacketGrabTest {

    @Test
    public void grabbingAnOpenPacketAddsAShareToTheBalance() throws Exception {
        consented();
        Data.User user = loggedIn("13800000001");
        long before = user.balance;
        // once the start-up's reply is in, the main screen polls for packets: the live one flies in over it
        await(() -> sent("/api/push/startup") > 0);
        pass(2);
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        await(() -> main.findViewById(LuckyBigView.luckyViewId) != null && main.findViewById(LuckyBigView.luckyViewId).isShown());
        assertEquals("夜读人　在《星河旅人》发了红包，快来抢吧",
                ((TextView) main.findViewById(LuckyBigView.luckyViewId).findViewById(R.id.tv_fly_msg)).getText().toString());
        // the book's cover shows its open packet's entry
        BookCoverActivity book = cover(10001);
        await(() -> book.findViewById(R.id.lucky_view).isShown());
        assertEquals("红包", ((TextView) book.findViewById(R.id.lucky_view)).getText().toString());
        // and the packet's plane flies in over it: its words on its banner, the whole banner to tap
        await(() -> book.findViewById(RocketPlaneView.viewId) != null && book.findViewById(RocketPlaneView.viewId).isShown());
        View plane = book.findViewById(RocketPlaneView.viewId), banner = plane.findViewById(R.id.ll_ticket_layout),
                words = plane.findViewById(R.id.tv_sub_title);
        assertEquals("夜读人", ((TextView) words).getText().toString());
        assertTrue(words.getTop() + " " + banner.getTop(), words.getTop() >= banner.getTop() && words.getBottom() <= banner.getBottom());
        assertTrue(plane.findViewById(R.id.rl_content_layout).getHeight() >= banner.getHeight());
        // its 红包榜 tile's word reads on the tile (grey had lain on a red tile)
        await(() -> find(book.getWindow().getDecorView(), "红包榜") != null);
        TextView rank = find(book.getWindow().getDecorView(), "红包榜");
        Bitmap tile = ((BitmapDrawable) ((View) rank.getParent()).getBackground()).getBitmap();
        assertTrue(ColorUtils.calculateContrast(rank.getCurrentTextColor(), tile.getPixel(0, 0)) >= 3);

        RPCenterActivity centre = Robolectric.buildActivity(RPCenterActivity.class).setup().get();
        await(() -> centre.findViewById(R.id.tv_9) != null);
        ListView list = (ListView) centre.findViewById(R.id.tv_9).getParent().getParent();
        View first = list.getChildAt(list.getHeaderViewsCount());
        first.findViewById(R.id.tv_9).performClick();     // "抢" on 星河旅人's packet

        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.ll_lucky_view).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.ll_lucky_view).performClick();
        await(() -> user.balance != before && !dialog.isShowing());

        assertEquals(before + 20, user.balance);
        assertTrue(!dialog.isShowing());
        ActivityCommonWebView page = open(ActivityCommonWebView.class);
        String address = loaded(page.getWindow().getDecorView(), new ArrayList<>()).get(0);
        assertTrue(address, address.startsWith("https://app.novelapp.example/app/redPacket/detail?id=701&"));
        // the centre's row turns to the grabbed state
        await(() -> "已领取".contentEquals(((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_9)).getText()));
    }
}
