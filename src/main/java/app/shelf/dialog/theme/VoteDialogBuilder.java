package app.shelf.dialog.theme;

import android.app.Activity;

import com.telsavo.reader.ui.shelf.vote.VoteDialog;

/**
 * Each setter writes straight into the single VoteDialog created here and returns this for
 * chaining. Setters called after show() change that same instance. Each setter fills the field
 * of its name; setSource also takes the pay source as a number, and with offline set the book is
 * fetched first.
 */
public class VoteDialogBuilder {
    public final VoteDialog dialog;

    public VoteDialogBuilder(Activity context) {
        dialog = new VoteDialog(context);
    }

    public VoteDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public VoteDialogBuilder setSource(String source) {
        dialog.source = source;
        return this;
    }

    public VoteDialogBuilder setAuthorization(int authorization) {
        dialog.authorization = authorization;
        return this;
    }
    public VoteDialogBuilder setBookId(int bookId) {
        dialog.bookId = bookId;
        return this;
    }

    public VoteDialogBuilder setBookName(String bookName) {
        dialog.bookName = bookName;
        return this;
    }

    /**
     * This accepts null, which is stored as-is.
     */
    public VoteDialogBuilder setDonateAmount(Integer donateAmount) {
        dialog.donateAmount = donateAmount;
        return this;
    }

    public VoteDialogBuilder setFullScreen(boolean full) {
        dialog.fullScreen = full;
        return this;
    }
    public VoteDialogBuilder setSelectedItem(int selectedItem) {
        dialog.selectedItem = selectedItem;
        return this;
    }

    public VoteDialogBuilder setOffline(boolean offline) {
        dialog.offline = offline;
        return this;
    }
    public VoteDialogBuilder setCurrentTab(int currentTab) {
        dialog.currentTab = currentTab;
        return this;
    }
    public VoteDialogBuilder setSource(int source) {
        dialog.source = String.valueOf(source);
        return this;
    }
    public VoteDialogBuilder setSite(int site) {
        dialog.site = site;
        return this;
    }
    public VoteDialogBuilder setVoteType(int voteType) {
        dialog.voteType = voteType;
        return this;
    }

    /**
     * The dialog instance is reused. If it is already open, it is dismissed first and then shown
     * again.
     */
    public VoteDialog show() {
        if (dialog.isShowing())
            dialog.dismiss();
        dialog.show();
        return dialog;
    }
}
