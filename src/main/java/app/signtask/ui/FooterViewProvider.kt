/*
 * Returns the LinearLayout ll_7_prize from the given SignTaskListView each time it is invoked.
 */
package app.signtask.ui

import android.widget.LinearLayout
import com.telsavo.reader.ui.incentivetask.widget.SignTaskListView

internal class FooterViewProvider(private val view: SignTaskListView) : () -> LinearLayout {
    override fun invoke(): LinearLayout {
        return view.findViewById(R.id.ll_7_prize)
    }
}
