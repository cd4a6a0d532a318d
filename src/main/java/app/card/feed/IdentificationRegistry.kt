/*
 * Keeps the card identifications registered on each page and answers whether any of them matches a
 * given one. register and unregister change one page's list, and onResult empties one page's list,
 * or all lists when the id is null or empty. The lists are copy-on-write, so each lookup runs over
 * a snapshot taken when it starts.
 */
package app.card.feed

import app.card.callback.ResultCallback
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object IdentificationRegistry : ResultCallback {
    private val identifications = ConcurrentHashMap<String, CopyOnWriteArrayList<Identification>>()

    override fun onResult(uniqueId: String?) {
        if (uniqueId.isNullOrEmpty()) {
            identifications.clear()
        } else {
            identifications[uniqueId]?.clear()
        }
    }

    fun containsIdentification(pageId: String, destIdentification: Identification): Boolean {
        // Each stored entry is the receiver and the queried one the argument, so the queried
        // uniqueId picks the rule; a page with no list gives false.
        return identifications[pageId]?.any { it matches destIdentification } ?: false
    }

    fun register(pageId: String, identification: Identification) {
        // The page's list is created atomically when it has none yet.
        // Duplicates are kept.
        identifications.getOrPut(pageId) { CopyOnWriteArrayList<Identification>() }.add(identification)
    }

    fun unregister(pageId: String, identification: Identification) {
        // Only the first equal entry is removed, so an identification registered twice stays once,
        // and the page's list is kept even when empty.
        identifications[pageId]?.apply { if (contains(identification)) remove(identification) }
    }
}
