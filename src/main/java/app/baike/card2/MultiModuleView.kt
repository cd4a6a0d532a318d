/*
 * Multi-module card view that also renders modules with a plate value.
 */
package app.baike.card2

import com.telsavo.reader.ui.user.author.card.bean.MultiModuleBean

interface MultiModuleView : CardView2<List<MultiModuleBean>> {
    fun showModules(data:List<MultiModuleBean>, plate:Int)
}
