package app.bookshelf;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.telsavo.reader.R;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J-GIFT-03: a /gift link's single-book gift bag (as in ShelfSingleGiftDialogTest) claimed while the network fails the
 * bind request (the server's connection closes unanswered): the reader is told the network failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSingleGiftBindFailureTest {

    @Test
    public void aClaimTheNetworkFailsIsToldToTheReader() throws Exception {
        Dialog gift = ShelfSingleGiftDialogTest.giftOfferedByALink();
        await(() -> AccountManager.getInstance().hasValidAccount());

        ReaderServer.data().dropped.add("/api/giftBag/newSingleBindBag");
        tap(gift.findViewById(R.id.shelf_single_gift_receive));
        await(() -> sent("/api/giftBag/newSingleBindBag") > 0 && ShadowToast.showedToast("网络异常，请稍后重试"));
        assertTrue(ShadowToast.showedToast("网络异常，请稍后重试"));
    }
}
