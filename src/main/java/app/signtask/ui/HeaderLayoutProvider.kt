/*
 * Looks up and returns the ConstraintLayout cl_name inside the given SignTaskListView on each
 * invocation.
 */
package app.signtask.ui

import androidx.constraintlayout.widget.ConstraintLayout
import com.telsavo.reader.ui.incentivetask.widget.SignTaskListView

internal class HeaderLayoutProvider(private val view: SignTaskListView) : () -> ConstraintLayout {
    override fun invoke(): ConstraintLayout {
        return view.findViewById(R.id.cl_name)
    }
}
