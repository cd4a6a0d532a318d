/*
 * Reads one value from an XML file in the app's assets, as a Runnable meant for a background
 * thread. run looks up the package's versionName and appends a suffix built from a byte array to
 * form the asset file name. It opens that asset and takes the text of the last element whose tag
 * matches a name built from byte arrays. The callback is invoked synchronously on the running
 * thread. A missing context, missing asset, parse error or empty text all end in onFailure.
 */
package app.verify2

import android.content.Context
import android.content.res.AssetManager
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import java.io.Closeable
import java.io.InputStream
import java.util.Locale

class AssetXmlReader(
    context: Context?,
    private val callback: ReadCallback
) : Runnable {
    interface ReadCallback {
        fun onSuccess(key: String?)
        fun onFailure()
    }

    /**
     * Keeps only the application context, never the Context passed in.
     */
    val context: Context? = context?.applicationContext

    private fun hasContext(): Boolean = context != null

    private fun readVersionXml() {
        if (!hasContext()) {
            callback.onFailure()
            return
        }

        val assetManager = assetManager()
        if (assetManager == null) {
            callback.onFailure()
            return
        }

        val result = readAsset(assetManager, getAssetFileName())
        if (result.isNullOrEmpty()) {
            callback.onFailure()
        } else {
            callback.onSuccess(result)
        }
    }

    private fun assetManager(): AssetManager? {
        return context?.resources?.assets
    }

    private fun getAssetFileName(): String {
        // A blank or unreadable versionName leaves the file name as the suffix alone, since
        // getVersionName returns a trimmed or empty string.
        return getVersionName(context) +
            byteArrayOf(100, 118, 70, 67, 46, 120, 77, 76).toString(Charsets.UTF_8)
                .lowercase(Locale.getDefault())
    }

    private fun getXmlTagName(): String {
        val tag = byteArrayOf(86, 69, 114).toString(Charsets.UTF_8) +
            byteArrayOf(115, 105, 79, 78, 110, 97, 109, 101).toString(Charsets.UTF_8)
        // XmlPull compares tag names case-sensitively, so after lower-casing only a lower-case tag
        // in the XML matches.
        return tag.lowercase(Locale.getDefault())
    }

    private fun readAsset(assetManager: AssetManager, fileName: String): String? {
        // An asset that can't be opened becomes null here; parseStream then returns null and
        // readVersionXml reports a failure.
        val inputStream: InputStream? = try {
            assetManager.open(fileName)
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        }
        return parseStream(inputStream, getXmlTagName())
    }

    private fun getVersionName(context: Context?): String {
        return try {
            val packageManager = context?.packageManager
            val packageInfo = if (context != null && packageManager != null) {
                packageManager.getPackageInfo(context.packageName, 0)
            } else {
                null
            }
            packageInfo?.versionName?.trim().orEmpty()
        } catch (error: Throwable) {
            error.printStackTrace()
            ""
        }
    }

    private fun parseStream(inputStream: InputStream?, tagName: String): String? {
        if (inputStream == null) {
            return null
        }
        return try {
            parseXml(inputStream, tagName)
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        } finally {
            // The stream is closed both on success and when parsing throws.
            closeQuietly(inputStream)
        }
    }

    @Throws(Exception::class)
    private fun parseXml(inputStream: InputStream, tagName: String): String {
        val parser = Xml.newPullParser()
        parser.setInput(inputStream, "UTF-8")
        var eventType = parser.eventType
        var result = ""

        while (eventType != XmlPullParser.END_DOCUMENT) {
            // The loop scans to the end of the document, so if the tag appears more than once the
            // last one's text wins. nextText throws if the element holds child tags, which
            // parseStream turns into null.
            if (eventType == XmlPullParser.START_TAG && parser.name == tagName) {
                result = parser.nextText()
            }
            eventType = parser.next()
        }
        // Stays empty when the tag never appears, and readVersionXml treats that as a failure.
        return result
    }

    private fun closeQuietly(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (error: Throwable) {
                error.printStackTrace()
            }
        }
    }

    override fun run() {
        readVersionXml()
    }
}
