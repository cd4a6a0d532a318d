/*
 * Presents the property record screen: it hands the provider's sort options to the view, reads the
 * record type from the launching Intent into its own field and the shared RecordTypeHolder, and
 * builds one RecordFragment per option.
 */
package app.elratec.property

import android.content.Intent
import androidx.fragment.app.Fragment
import app.account.session.BaseDataHolder
import com.telsavo.reader.net.bean.SortOption
import com.telsavo.reader.ui.user.property.RecordFragment

class PropertyRecordPresenter(model: SortOptionProvider) :
    BaseDataHolder<SortOptionProvider, PropertyRecordView>(model) {

    var recordType = 2

    fun loadSortOptions() {
        model.getSortOptions()?.let { view?.showSortOptions(it) }
    }

    fun readRecordType(intent: Intent?) {
        intent?.let {
            recordType = it.getStringExtra("recordType")?.toInt() ?: 1
            // The holder is narrowed to 0 or 1, so a missing extra gives 1 and a value such as 2
            // also stores 1.
            RecordTypeHolder.recordType = if (recordType == 0) 0 else 1
        }
    }

    /**
     * With the default options "0" and "1", this yields fragments built from (0, 0) and (1, 1).
     */
    fun createFragments(sortOptions: List<SortOption>): MutableList<Fragment> {
        return sortOptions.mapIndexed { index, option ->
            RecordFragment.newInstance(index, option.paramValue.toInt())
        }.toMutableList()
    }
}
