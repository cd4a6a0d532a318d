/*
 * Shows a recommendation dialog over the app's current activity, doing nothing when there is none.
 * An item with a recommend value gets ExitReaderDialog; anything else, a null item included, gets
 * KocRecommendBookDialog.
 */
package app.reader.recommend

import com.telsavo.reader.net.bean.OperationIcon
import com.telsavo.reader.system.TelsaVoApp
import com.telsavo.reader.ui.read.ActivityRead
import com.telsavo.reader.ui.read.dialog.ExitReaderDialog
import com.telsavo.reader.ui.read.dialog.KocRecommendBookDialog

class RecommendDialogLauncher : RecommendLauncher {
    override fun showRecommend(item: OperationIcon?) {
        val current = TelsaVoApp.mTelsaVoApp.currentActivity ?: return
        // Do not show inside reader activity
        if (current is ActivityRead) return
        if (item?.recommend != null) {
            ExitReaderDialog(current, item).show()
        } else {
            KocRecommendBookDialog(current, item).show()
        }
    }
}
