/*
 * Chooses one of two host suffixes once, at construction: the secondary suffix only when a
 * non-null context is given and AppPrefs reports the host test switch on, otherwise the primary
 * one.
 */
package app.net.api

import android.content.Context
import app.util4.AppPrefs

class DomainConfig(context: Context?) {
    val primaryDomain = ".novel-site.example"
    val secondaryDomain = ".book-mirror.example"

    val useSecondaryDomain: Boolean = isSecondaryDomainEnabled(context)

    /**
     * Returns literals equal to the two fields above, so editing primaryDomain or secondaryDomain
     * alone does not change this value.
     */
    val domain: String
        get() = if (useSecondaryDomain) ".book-mirror.example" else ".novel-site.example"

    fun isSecondaryDomainEnabled(context: Context?): Boolean {
        if (context == null) return false
        return AppPrefs.isHostTestSwitchOn()
    }
}
