package com.telsavo.reader.ui.audio.dialog;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.next;
import static com.telsavo.reader.AppSteps.sent;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static com.telsavo.reader.ui.audio.SpeechSteps.offered;
import static com.telsavo.reader.ui.audio.SpeechSteps.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.telsavo.reader.ui.common.webview.ActivityCommonWebView;

import app.constant.ApiUrls;
import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J-AUDIO-02, a balance short of the price: listening stops at the paid chapter saying 请充值后购买, and the offer
 * to buy it says 购买 with the balance; tapping it opens the recharge page for the chapter's price instead of buying, and
 * nothing is bought or paid.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSpeechBuyChapterShortTest {

    @Test
    public void aShortBalanceIsSentToRecharge() throws Exception {
        DialogSpeechBuyChapter dialog = offered("13800000002", "night456", "请充值后购买");
        List<String> offer = texts(dialog.getView());
        assertTrue(offer.toString(), offer.get(1).startsWith("10 ")); // its price
        assertTrue(offer.toString(), offer.get(2).startsWith("5 "));  // the balance, short of it
        assertEquals("购买", dialog.tvBuy.getText().toString());

        tap(dialog.tvBuy);
        Intent recharge = next();
        assertEquals(ActivityCommonWebView.class.getName(), recharge.getComponent().getClassName());
        assertEquals(String.format(ApiUrls.payAmountUrlFormat, 10, "2") + "&bookId=10001",
                recharge.getStringExtra("param_url"));
        awaitServed(() -> !dialog.isAdded());
        assertFalse(dialog.isAdded());
        assertEquals(0, sent("/api/chapter/buy"));
        Data.User user = ReaderServer.data().userByMobile("13800000002");
        assertFalse(user.bought.contains(1000104));
        assertEquals(5, user.balance);
        assertFalse(String.join("", spoken()).contains("破旧的货船")); // chapter 4's paid text
    }
}
