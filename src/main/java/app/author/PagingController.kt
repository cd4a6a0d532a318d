/*
 * Supplies the page index and size, and attaches an EncyclopediaListView.
 */
package app.author

interface PagingController {
    fun getPageIndex(): Int

    fun getPageSize(): Int

    fun attachView(view: EncyclopediaListView): Boolean
}
