package app.upgrade

import android.content.Context
import app.startup.ShelfSync
import app.util4.ZhAsyncTask

/**
 * Uploads, in the background, the local shelf books and groups the server has not seen yet
 * (ShelfSync.syncLocalShelf). The sync does not use the context.
 */
class BookSyncTask(context: Context?) : ZhAsyncTask<Unit, Void?, Unit>() {

    override fun doInBackground(vararg params: Unit) {
        ShelfSync().syncLocalShelf()
    }
}
