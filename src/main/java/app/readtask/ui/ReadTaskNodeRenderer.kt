/*
 * Renders a row of read-task reward nodes from an array of actions. render first makes every node
 * group visible, then hides non-fixed nodes until the count fits the actions. It then chains each
 * visible node's left spacer to the previous node's state circle and binds each action's icon,
 * prize text, state image and name by position. Status 2 selects the red palette and the finished
 * segment colors, and the listener, if still set, wraps the work in showLoading and
 * dismissProgress.
 */
package app.readtask.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.util4.ImageLoader
import com.telsavo.reader.net.bean.Action
import com.telsavo.reader.system.TelsaVoApp

class ReadTaskNodeRenderer(
    val context: Context,
    private val readContainer: ConstraintLayout,
    private val nodeViewArr: Array<ReadTaskNodeViewModel?>,
    private var listener: TaskView?
) {

    /**
     * Once cleared, render still lays out nodes but gives no loading callbacks.
     */
    fun clearListener() {
        listener = null
    }

    // Hides non-fixed visible nodes until only as many remain as there are actions
    private fun hideUnusedNodes(actionCount: Int) {
        // The loop runs totalNodes minus actionCount passes and hides the first visible non-fixed
        // node on each pass; for example, 7 nodes and 5 actions hide two. If actions outnumber
        // nodes, nothing is hidden. A pass that finds no candidate hides nothing but still counts.
        var hiddenCount = 0
        val totalNodes = nodeViewArr.size
        val availableNodes = totalNodes - actionCount

        while (hiddenCount < availableNodes) {
            val views = nodeViewArr
            var targetNode: ReadTaskNodeViewModel? = null
            var group: Group? = null

            // Scanning from the start means the earliest non-fixed nodes are the ones hidden.
            for (node in views) {
                if (node != null && !node.isFixedNode && node.container.visibility == View.VISIBLE) {
                    targetNode = node
                    break
                }
            }

            group = targetNode?.container

            if (group != null) {
                group.visibility = View.GONE
            }

            hiddenCount++
        }
    }

    fun render(actionArr: Array<Action>) {
        listener?.showLoading()
        // Every group is made visible again first, so nodes hidden by an earlier render with fewer
        // actions come back.
        for (viewModel in nodeViewArr) {
            val group: Group?
            if (viewModel != null) {
                group = viewModel.container
                if (group != null) {
                    group.visibility = View.VISIBLE
                }
            }
        }
        hideUnusedNodes(actionArr.size)

        val nodeViewArray = nodeViewArr
        val visibleList = mutableListOf<ReadTaskNodeViewModel>()
        for (viewModel in nodeViewArray) {
            if (viewModel != null) {
                if (viewModel.container.visibility == View.VISIBLE) {
                    visibleList.add(viewModel)
                }
            }
        }

        // Linking runs after hiding, so each spacer chains to the nearest still-visible node's
        // circle.
        linkSegments(visibleList)
        val nodes = if (visibleList.isNotEmpty()) visibleList else null
        if (nodes != null) {
            for ((index, node) in nodes.withIndex()) {
                // Visible nodes beyond the action count, such as fixed nodes that were not hidden,
                // keep whatever content they had.
                if (node != null && index < actionArr.size) {
                    val currentAction = actionArr[index]
                    val prevNode = if (!isFirstIndex(index)) nodes[index - 1] else null
                    // Index 0 has no previous action, so its segment colors are not set.
                    val prevAction = if (!isFirstIndex(index)) actionArr[index - 1] else null
                    bindNode(node, prevNode, currentAction, prevAction, index)
                }
            }
        }

        listener?.dismissProgress()
    }

    private fun isFirstIndex(index: Int): Boolean {
        return index == 0
    }

    fun linkSegments(list: List<ReadTaskNodeViewModel>) {
        for ((index, node) in list.withIndex()) {
            if (!isFirstIndex(index) && node != null) {
                val prevNode = list[index - 1]
                val prevCircle = prevNode?.ivStateCircle ?: continue
                val leftSpace = node.spaceSegmentLineLeft ?: continue

                // Each linked pair clones the container's current constraints, changes one
                // connection and applies them back, so every clone starts from the result of the
                // one before.
                val constraintSet = ConstraintSet()
                constraintSet.clone(readContainer)
                constraintSet.connect(leftSpace.id, ConstraintSet.END, prevCircle.id, ConstraintSet.END)
                constraintSet.applyTo(readContainer)
            }
        }
    }

    private fun bindNode(node: ReadTaskNodeViewModel?, prevNode: ReadTaskNodeViewModel?, action: Action, prevAction: Action?, i: Int) {
        // Status 2 selects the first resource set and red prize text; any other status, including
        // null, uses the other set and the grey default.
        var colorHex = "#8D8E91"
        val bgDrawableRes: Int
        val iconRes: Int
        val stateRes: Int

        if (action.status != null && action.status == 2) {
            iconRes = 2131231932
            bgDrawableRes = 2131100241
            stateRes = 2131231934
            colorHex = "#FF3535"
        } else {
            iconRes = 2131231933
            bgDrawableRes = 2131099980
            stateRes = 2131231931
        }

        val bgView = node?.viewIconBg
        // mutate gives this view its own drawable state, so recoloring it does not change other
        // views that share the same background.
        val background = bgView?.background?.mutate()
        (background as? GradientDrawable)?.setColor(ContextCompat.getColor(context, bgDrawableRes))
        bgView?.background = background
        node?.bgProminent?.setImageResource(iconRes)

        node?.ivIcon?.let { it ->
            ImageLoader.getInstance().loadImageWithPlaceholders(TelsaVoApp.mApp, it, action.propIcon, 2131231891, 2131231891)
        }

        node?.prizeNumber?.text = formatPropNum(action.propCategory, action.propNum)
        node?.prizeNumber?.setTextColor(Color.parseColor(colorHex))
        node?.ivStateCircle?.setImageResource(stateRes)
        node?.tvNodeName?.text = action.name

        if (prevAction != null) {
            bindSegmentColors(node, action, prevAction)
        }
    }

    private fun bindSegmentColors(node: ReadTaskNodeViewModel?, action: Action, prevAction: Action) {
        val colors = segmentColors(action, prevAction)
        if (colors == null) return

        // Only a two-color result is applied, left line first, then right.
        if (colors.size == 2) {
            node?.viewSegmentLineLeft?.setBackgroundColor(colors[0])
            node?.viewSegmentLineRight?.setBackgroundColor(colors[1])
        }
    }

    // Left/right segment line colors; null leaves the current colors untouched
    private fun segmentColors(action: Action, prevAction: Action): IntArray? {
        // Status 2 counts as finished; for example, a previous status of 2 and a current status of
        // 1 give a red left line and a light grey right line.
        val isPrevFinished = prevAction.status == 2
        val isCurrentFinished = action.status == 2

        return try {
            when {
                isPrevFinished && isCurrentFinished -> {
                    intArrayOf(Color.parseColor("#FF3131"), Color.parseColor("#FF3131"))
                }
                isPrevFinished -> {
                    intArrayOf(Color.parseColor("#FF3131"), Color.parseColor("#E9EBEE"))
                }
                // A finished node that follows an unfinished one gets no colors from this method.
                isCurrentFinished -> {
                    null
                }
                else -> {
                    intArrayOf(Color.parseColor("#E9EBEE"), Color.parseColor("#E9EBEE"))
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Categories 1, 2 and 8 show the bare number, and other non-null categories add a plus sign,
     * so category 3 with 10 gives "+10". A null category or a null number gives an empty string.
     */
    private fun formatPropNum(propCategory: Int?, propNum: Int?): String {
        return when {
            propCategory != null && propCategory in intArrayOf(1, 2, 8) -> {
                if (propNum != null) "$propNum" else ""
            }
            propCategory == null -> {
                ""
            }
            else -> {
                if (propNum != null) "+$propNum" else ""
            }
        }
    }
}
