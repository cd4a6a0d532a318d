package app.shelf.dialog.theme;

import android.app.Activity;

import com.telsavo.reader.ui.shelf.vote.VoteDialog;

/**
 * Each setter writes straight into the single VoteDialog created here and returns this for
 * chaining. Setters called after show() change that same instance.
 */
public class VoteDialogBuilder {
    public final VoteDialog dialog;

    public VoteDialogBuilder(Activity context) {
        dialog = new VoteDialog(context);
    }

    public VoteDialogBuilder setCancelable(boolean cancelable) {
        dialog.cancelable = cancelable;
        return this;
    }

    public VoteDialogBuilder setTitle(String str) {
        dialog.title = str;
        return this;
    }

    public VoteDialogBuilder setTextColor(int color) {
        dialog.textColor = color;
        return this;
    }
    public VoteDialogBuilder setHeight(int height) {
        dialog.height = height;
        return this;
    }

    public VoteDialogBuilder setSubtitle(String str) {
        dialog.subtitle = str;
        return this;
    }

    /**
     * This accepts null, which is stored as-is.
     */
    public VoteDialogBuilder setVoteCount(Integer voteCount) {
        dialog.voteCount = voteCount;
        return this;
    }

    public VoteDialogBuilder setFullScreen(boolean full) {
        dialog.fullScreen = full;
        return this;
    }
    public VoteDialogBuilder setStyle(int style) {
        dialog.style = style;
        return this;
    }

    public VoteDialogBuilder setAutoDismiss(boolean autoDismiss) {
        dialog.autoDismiss = autoDismiss;
        return this;
    }
    public VoteDialogBuilder setMaxVotes(int maxVotes) {
        dialog.maxVotes = maxVotes;
        return this;
    }
    public VoteDialogBuilder setTotalVotes(int totalVotes) {
        dialog.totalVotes = totalVotes;
        return this;
    }
    public VoteDialogBuilder setCurrentVotes(int currentVotes) {
        dialog.currentVotes = currentVotes;
        return this;
    }
    public VoteDialogBuilder setPosition(int position) {
        dialog.position = position;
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
