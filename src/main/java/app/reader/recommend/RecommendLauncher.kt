package app.reader.recommend

import com.telsavo.reader.net.bean.OperationIcon

/**
 * Shows the recommendation attached to an operation icon.
 */
interface RecommendLauncher {
    /**
     * A null item is allowed; each implementation decides what to show for it.
     */
    fun showRecommend(item: OperationIcon?)
}
