package app.shelf.dialog.theme;

import android.app.Activity;

import com.telsavo.reader.ui.shelf.vote.VoteDialog;

/**
 * Each setter writes straight into the single VoteDialog created here and returns this for
 * chaining. Setters called after show() change that same instance. The setters are named apart
 * from the fields they fill: height is the book id, currentVotes the site, textColor the
 * authorization, position the vote type, maxVotes the current tab, subtitle the book name,
 * title and totalVotes the pay source, voteCount the donate amount, style the selected item and
 * autoDismiss the offline flag (the book is fetched first).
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

    public VoteDialogBuilder setTitle(String str) {
        dialog.source = str;
        return this;
    }

    public VoteDialogBuilder setTextColor(int color) {
        dialog.authorization = color;
        return this;
    }
    public VoteDialogBuilder setHeight(int height) {
        dialog.bookId = height;
        return this;
    }

    public VoteDialogBuilder setSubtitle(String str) {
        dialog.bookName = str;
        return this;
    }

    /**
     * This accepts null, which is stored as-is.
     */
    public VoteDialogBuilder setVoteCount(Integer voteCount) {
        dialog.donateAmount = voteCount;
        return this;
    }

    public VoteDialogBuilder setFullScreen(boolean full) {
        dialog.fullScreen = full;
        return this;
    }
    public VoteDialogBuilder setStyle(int style) {
        dialog.selectedItem = style;
        return this;
    }

    public VoteDialogBuilder setAutoDismiss(boolean autoDismiss) {
        dialog.offline = autoDismiss;
        return this;
    }
    public VoteDialogBuilder setMaxVotes(int maxVotes) {
        dialog.currentTab = maxVotes;
        return this;
    }
    public VoteDialogBuilder setTotalVotes(int totalVotes) {
        dialog.source = String.valueOf(totalVotes);
        return this;
    }
    public VoteDialogBuilder setCurrentVotes(int currentVotes) {
        dialog.site = currentVotes;
        return this;
    }
    public VoteDialogBuilder setPosition(int position) {
        dialog.voteType = position;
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
