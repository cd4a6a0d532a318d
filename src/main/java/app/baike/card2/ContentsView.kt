/*
 * Contents card view that also shows three titles and three link names.
 */
package app.baike.card2

interface ContentsView: CardView2<List<String>> {
    fun showTitles(ftitle:String, strtitle:String, sectitle:String)
    fun showLinks(oppname:String, relname:String, indname:String)
}
