/*
 * Source of sort options; a null result makes the presenter show nothing.
 */
package app.elratec.property

import com.telsavo.reader.net.bean.SortOption

interface SortOptionProvider {
    fun getSortOptions(): List<SortOption>?
}
