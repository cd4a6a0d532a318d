/*
 * Implements VoteRecommendView.VoteListener by holding the VoteDialog passed to its constructor,
 * and adds no methods.
 */
package app.shelf.dialog.theme;

import com.telsavo.reader.ui.shelf.vote.VoteDialog;
import com.telsavo.reader.ui.shelf.vote.VoteRecommendView;

public final class VoteDialogListener implements VoteRecommendView.VoteListener {

    public final VoteDialog dialog;

    public VoteDialogListener(VoteDialog dialog) {
        this.dialog = dialog;
    }

}
