/*
 * Callback interface receiving an Int-to-String HashMap through onPagesReady.
 */
package app.model2

import java.util.HashMap

interface PageMapCallback {
    fun onPagesReady(pageMap: HashMap<Int, String>)
}
