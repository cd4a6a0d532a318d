/*
 * Holds the views of one reward node. Its group toggles visibility, the segment lines and spacers
 * are optional, and isFixedNode stops hideUnusedNodes from hiding it.
 */
package app.readtask.ui

import android.view.View
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Group

data class ReadTaskNodeViewModel(
    val container: Group,
    val viewIconBg: View,
    val bgProminent: ImageView,
    val ivIcon: ImageView,
    val prizeNumber: TextView,
    val ivStateCircle: ImageView,
    val tvNodeName: TextView,
    val viewSegmentLineLeft: View? = null,
    val viewSegmentLineRight: View? = null,
    val spaceSegmentLineLeft: Space? = null,
    val spaceSegmentLineRight: Space? = null,
    val isFixedNode: Boolean = false
)
