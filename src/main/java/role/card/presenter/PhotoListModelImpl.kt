/*
 * Reads the shared WeakListHolder list as tags and keeps only the strings. A null or empty list
 * gives an empty list.
 */
package role.card.presenter

import app.util4.WeakListHolder

class PhotoListModelImpl : TagListSource {
    override val tags: List<String>
        get() {
            val list = WeakListHolder.getList()
            return if (list.isNullOrEmpty()) {
                emptyList()
            } else list.filterIsInstance(String::class.java)
        }
}
