package app.bookshelf;

import static com.telsavo.reader.AppSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.telsavo.reader.R;
import com.telsavo.reader.ui.home.ActivityMain;

import account.AccountManager;
import app.book.manager.BookManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J-GIFT-03: a /gift link's activity book (as the splash hands it to the home screen) is offered as a single-book
 * gift bag to a new device before its account is registered; taking it once the account exists binds the book to
 * the reader and puts it on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfSingleGiftDialogTest {

    @Test
    public void aGiftLinksBookIsTakenOntoTheShelf() throws Exception {
        Dialog gift = giftOfferedByALink();
        assertEquals("月光咖啡馆", ((android.widget.TextView) gift.findViewById(R.id.shelf_single_gift_book_name)).getText().toString());

        // the claim, once the device's account exists
        await(() -> AccountManager.getInstance().hasValidAccount());
        tap(gift.findViewById(R.id.shelf_single_gift_receive));
        await(() -> BookManager.getInstance(RuntimeEnvironment.getApplication()).getBook(10004) != null
                && ShadowToast.showedToast("礼包领取成功"));
        assertTrue(ShadowToast.showedToast("礼包领取成功"));
        assertNotNull(BookManager.getInstance(RuntimeEnvironment.getApplication()).getBook(10004));
    }

    /** A new device, whose account is not registered when the home screen asks for its pop-up, opens a /gift link. */
    static Dialog giftOfferedByALink() throws InterruptedException {
        consented();
        Intent link = new Intent(RuntimeEnvironment.getApplication(), ActivityMain.class)
                .putExtra("activity_book_ids", "10004").putExtra("activity_book_type", "1").putExtra("activity_book_from", -1);
        Robolectric.buildActivity(ActivityMain.class, link).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof ShelfSingleGiftDialog);
        return ShadowDialog.getLatestDialog();
    }
}
