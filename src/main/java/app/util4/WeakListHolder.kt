/*
 * Holds one list weakly; getList returns null when unset or already garbage-collected.
 */
package app.util4

import java.lang.ref.WeakReference

object WeakListHolder {
    private var listRef: WeakReference<List<Any>>? = null

    fun getList(): List<Any>?{
        return listRef?.get()
    }

    fun setList(list:List<Any>){
        listRef = WeakReference(list)
    }

}
