/*
 * Returns a fixed pair of sort options, pairing each label with the value at the same index, so
 * the values are "0" and "1".
 */
package app.elratec.property

import com.telsavo.reader.net.bean.SortOption

class DefaultSortOptionProvider : SortOptionProvider {
    private val labels = arrayOf("入账", "消费")
    private val values = arrayOf("0", "1")

    override fun getSortOptions(): List<SortOption> {
        return labels.mapIndexed { index, label ->
            SortOption(label, values[index])
        }
    }
}
