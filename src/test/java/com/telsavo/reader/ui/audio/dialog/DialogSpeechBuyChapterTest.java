package com.telsavo.reader.ui.audio.dialog;

import static com.telsavo.reader.AppSteps.awaitServed;
import static com.telsavo.reader.AppSteps.tap;
import static com.telsavo.reader.AppSteps.texts;
import static com.telsavo.reader.ui.audio.SpeechSteps.offered;
import static com.telsavo.reader.ui.audio.SpeechSteps.spoken;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import backend.Data;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * J-AUDIO-02: listening reaches a paid chapter the reader has not bought: the listening page offers it for sale
 * with its price and the reader's balance; buying it pays the price from the balance on the server and the
 * chapter is spoken.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogSpeechBuyChapterTest {

    @Test
    public void paidChapterReachedWhileListeningIsBoughtAndSpoken() throws Exception {
        DialogSpeechBuyChapter dialog = offered("13800000001", "reader123", "请购买后收听");
        List<String> offer = texts(dialog.getView());
        assertEquals("第四章 起航", offer.get(0));
        assertTrue(offer.toString(), offer.get(1).startsWith("10 "));   // its price
        assertEquals("100 书币", offer.get(2));                          // the balance, and no gift coins
        assertTrue(spoken().toString(), spoken().contains("第三章 老领航员"));
        assertFalse(String.join("", spoken()).contains("破旧的货船")); // chapter 4's paid text

        tap(dialog.tvBuy);
        String paid = "破旧的货船在黎明时分离开了星港。";
        awaitServed(() -> spoken().contains(paid));
        assertTrue(spoken().toString(), spoken().contains(paid));
        Data.User user = ReaderServer.data().userByMobile("13800000001");
        assertTrue(user.bought.contains(1000104));
        assertEquals(90, user.balance);
        assertFalse(dialog.isAdded()); // the offer closed once bought
    }
}
