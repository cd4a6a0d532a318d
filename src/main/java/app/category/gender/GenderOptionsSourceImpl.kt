/*
 * Builds sort options by pairing each label with the value at the same index, giving two options
 * with values "0" and "1", in that order.
 */
package app.category.gender

import com.telsavo.reader.net.bean.SortOption

class GenderOptionsSourceImpl : GenderOptionsSource {

    private val genderLabels = arrayOf("男生", "女生")
    private val genderValues = arrayOf("0", "1")

    override fun getSortOptions(): List<SortOption> {
        val options = mutableListOf<SortOption>()
        // Each label is paired with the value at the same index, so the two arrays must stay the
        // same length.
        genderLabels.forEachIndexed { index, label ->
            options.add(SortOption(label, genderValues[index]))
        }
        return options
    }
}
