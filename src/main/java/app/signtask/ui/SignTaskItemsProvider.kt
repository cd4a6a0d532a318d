/*
 * On each invocation, builds an array of SignPrizeViewModel entries from the seven item layouts of
 * a SignTaskListView, passing each layout through SignTaskListView.buildItemView.
 */
package app.signtask.ui

import androidx.constraintlayout.widget.ConstraintLayout
import app.readtask.ui.SignPrizeViewModel
import com.telsavo.reader.ui.incentivetask.widget.SignTaskListView

internal class SignTaskItemsProvider(private val view: SignTaskListView) : () -> Array<SignPrizeViewModel?> {
    override fun invoke(): Array<SignPrizeViewModel?> {
        // The order is fixed: layout_item_1 and layout_item_2, then cl_3 through cl_7. So index 0
        // maps to the first layout and index 6 to cl_7. Every call repeats all seven lookups, and
        // the element type allows nulls.
        return arrayOf(
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.layout_item_1)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.layout_item_2)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.cl_3)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.cl_4)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.cl_5)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.cl_6)),
                SignTaskListView.buildItemView(view, view.findViewById<ConstraintLayout>(R.id.cl_7))
        )
    }
}
