package app.bookshelf;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import account.AccountManager;
import backend.ReaderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-GIFT-03: a /gift link's single-book gift bag (as in ShelfSingleGiftDialogTest) claimed while the network fails the
 * bind request (the server's connection closes unanswered): the reader is told the network failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSingleGiftBindFailureTest {

    @Test
    public void aClaimTheNetworkFailsIsToldToTheReader() throws Exception {
        consented();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
                .putExtra("activity_book_ids", "10004").putExtra("activity_book_type", "1").putExtra("activity_book_from", -1);
        Robolectric.buildActivity(ActivityMain.class, link).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShelfSingleGiftDialog);
        Dialog gift = ShadowDialog.getLatestDialog();
        await(() -> AccountManager.getInstance().hasValidAccount());

        ReaderServer.data().dropped.add("/api/giftBag/newSingleBindBag");
        tap(gift.findViewById(R.id.shelf_single_gift_receive));
        await(() -> sent("/api/giftBag/newSingleBindBag") > 0 && ShadowToast.showedToast("网络异常，请稍后重试"));
        assertTrue(ShadowToast.showedToast("网络异常，请稍后重试"));
    }
}
