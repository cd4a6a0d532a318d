/*
 * Checks off the main thread whether the book is on the shelf. Back on the main thread it either
 * finishes the activity or shows the add-to-shelf dialog, whose dismissal then finishes the
 * activity.
 */
package com.telsavo.reader.ui.read;

import android.app.Activity;

import com.telsavo.reader.utils.BackgroundTask;

import app.shelf.BookShelfHelper;
import reader.charge.popup.AddShelfDialog;

/**
 * 目录页退出弹窗：书不在书架上时弹出“加入书架”对话框（同阅读页退出），否则直接关闭目录页。
 */
public class ReadExitPopup {

    public final Activity activity;
    public final int bookId;

    public ReadExitPopup(Activity activity, int bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    /**
     * 后台查书架，回到主线程后弹窗或关闭；弹窗关闭时目录页随之关闭。
     */
    public class ShowTask extends BackgroundTask<Void, Void, Boolean> {
        private final Activity host;
        private final int id;

        public ShowTask(Activity host, int bookId) {
            this.host = host;
            this.id = bookId;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return BookShelfHelper.instance.isBookInShelf(id);
        }

        @Override
        protected void onPostExecute(Boolean inShelf) {
            // A host that is already finishing gets neither the dialog nor a second finish call.
            if (host.isFinishing()) {
                return;
            }
            if (inShelf) {
                host.finish();
                return;
            }
            AddShelfDialog dialog = new AddShelfDialog(host, id);
            // Finishes on any dismissal, whether or not the book was added.
            dialog.setOnDismissListener(d -> host.finish());
            dialog.show();
        }
    }
}
