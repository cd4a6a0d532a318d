package core.modules.reader.feature.protocol.config

import android.net.Uri

/**
 * The protocol link this launch was opened with (deep link or clipboard).
 */
object ProtocolConfig {

    private var url: String? = null

    fun init() {
        url = null
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /**
     * True when the link asks for its book to be put on the shelf (forceAddShelf=1).
     */
    fun isForceAddShelf(): Boolean {
        val link = url ?: return false
        return try {
            "1" == Uri.parse(link).getQueryParameter("forceAddShelf")
        } catch (e: Exception) {
            false
        }
    }
}
