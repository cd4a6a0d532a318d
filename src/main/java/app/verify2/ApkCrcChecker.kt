/*
 * Computes a fingerprint of the app's installed APK and reports it together with a key read from
 * assets. startCheck runs an AssetXmlReader on the shared thread pool. Whether that read succeeds
 * or fails, checkAndReport then runs on the same worker thread. It opens the APK at the package's
 * sourceDir and collects the CRC of each zip entry whose name ends with a marker built from a byte
 * array. It sorts those CRCs in descending order and hashes them as 8-byte longs followed by one
 * extra long. The checksum is null when the APK can't be read or no entry matches, and empty if
 * hashing throws.
 */
package app.verify2

import android.content.Context
import android.content.pm.PackageManager
import app.util4.ThreadPoolManager
import java.io.Closeable
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.Locale
import java.util.zip.ZipFile

class ApkCrcChecker {
    /**
     * Invoked on the pool's worker thread, not the main thread, so implementations must switch
     * threads themselves before touching UI.
     */
    interface ResultCallback {
        fun onResult(key: String?, checksum: String?)
    }

    fun startCheck(context: Context?, callback: ResultCallback) {
        val appContext = context?.applicationContext
        // On failure the key becomes an empty string rather than null, so by the key alone a
        // caller can't tell a missing asset from an empty tag.
        ThreadPoolManager.executeParallel(AssetXmlReader(appContext, object : AssetXmlReader.ReadCallback {
            override fun onSuccess(result: String?) {
                checkAndReport(context, result, callback)
            }

            override fun onFailure() {
                checkAndReport(context, "", callback)
            }
        }))
    }

    private fun checkAndReport(context: Context?, key: String?, callback: ResultCallback) {
        // A null map (APK unreadable) and an empty map (no entry matched) both lead to a null
        // checksum.
        val crcMap = zipCrcMap(getApkPath(context))
        if (crcMap.isNullOrEmpty()) {
            reportResult(callback, key)
            return
        }

        val crcList = ArrayList<Long>()
        // Starts at zero, so it stays zero unless some entry reports a negative CRC; ZipEntry.crc
        // returns -1 when the CRC is unknown.
        var minCrc = 0L
        for (entry in crcMap.entries) {
            crcList.add(entry.value)
            minCrc = minOf(minCrc, entry.value)
        }

        reportChecksum(sortCrcs(crcList), key, minCrc, callback)
    }

    private fun reportChecksum(crcs: List<Long>?, key: String?, minCrc: Long, callback: ResultCallback) {
        if (crcs.isNullOrEmpty()) {
            reportResult(callback, key)
            return
        }
        callback.onResult(key, checksumOf(crcs, minCrc))
    }

    private fun reportResult(callback: ResultCallback, key: String?) {
        callback.onResult(key, null)
    }

    private fun getApkPath(context: Context?): String? {
        return try {
            val packageManager = context?.packageManager
            val packageInfo = if (context != null && packageManager != null) {
                // Only sourceDir, the path of the base APK file, is used from the result. Any
                // lookup failure yields null, which then makes the ZipFile constructor throw and
                // zipCrcMap return null.
                packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            } else {
                null
            }
            packageInfo?.applicationInfo?.sourceDir
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        }
    }

    private fun zipCrcMap(apkPath: String?): Map<String, Long>? {
        var zipFile: ZipFile? = null
        return try {
            zipFile = ZipFile(apkPath)
            val entries = zipFile.entries()
            if (entries == null) {
                null
            } else {
                val result = HashMap<String, Long>()
                // The marker is built from a byte array and lower-cased with the default locale.
                // Names are matched by suffix only, so entries in any directory count.
                val marker = byteArrayOf(46, 100, 69, 88).toString(Charsets.UTF_8)
                    .lowercase(Locale.getDefault())
                while (entries.hasMoreElements()) {
                    val entry = entries.nextElement() ?: continue
                    val name = entry.name ?: continue
                    if (name.endsWith(marker)) {
                        // Keyed by name, so if two entries share a name only the last CRC seen is
                        // kept.
                        result[name] = entry.crc
                    }
                }
                result
            }
        } catch (error: Throwable) {
            error.printStackTrace()
            null
        } finally {
            closeQuietly(zipFile)
        }
    }

    private fun sortCrcs(crcs: MutableList<Long>?): List<Long>? {
        if (crcs == null) {
            return null
        }
        // Sorting in place makes the digest independent of the order in which entries appear in
        // the zip.
        crcs.sortWith { firstCrc, secondCrc -> compareValues(firstCrc, secondCrc) }
        return crcs
    }

    private fun checksumOf(crcs: List<Long>, minCrc: Long): String {
        return try {
            val digest = getDigest()
            // One buffer is reused: the absolute putLong(0, ...) overwrites all 8 bytes each time,
            // big-endian by ByteBuffer's default order. For example, CRC 0x1F is fed as 00 00 00
            // 00 00 00 00 1F.
            val buffer = ByteBuffer.allocate(8)

            for (value in crcs) {
                buffer.clear()
                buffer.putLong(0, value)
                digest.update(buffer.array())
            }

            buffer.clear()
            // The extra long is appended after all the CRCs, so it changes the hash even when the
            // CRC list is the same.
            buffer.putLong(0, minCrc)
            digest.update(buffer.array())
            toHex(digest)
        } catch (error: Throwable) {
            error.printStackTrace()
            ""
        }
    }

    /**
     * The algorithm name comes from a byte array upper-cased with the default locale. getInstance
     * throws if the name is unknown, and checksumOf turns that into an empty string.
     */
    private fun getDigest(): MessageDigest {
        val algorithm = byteArrayOf(109, 100, 53)
            .toString(Charsets.UTF_8)
            .uppercase(Locale.getDefault())
        return MessageDigest.getInstance(algorithm)
    }

    private fun toHex(digest: MessageDigest): String {
        val buffer = StringBuilder()
        for (byte in digest.digest()) {
            // Maps the signed byte into 0..255 and pads to two digits. For example, -1 becomes 255
            // and prints ff, while 10 prints 0a, giving two lowercase hex digits per digest byte.
            var value = byte.toInt()
            if (value < 0) {
                value += 256
            }
            if (value < 16) {
                buffer.append("0")
            }
            buffer.append(Integer.toHexString(value))
        }
        return buffer.toString()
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

    private fun compareValues(firstCrc: Long, secondCrc: Long): Int {
        // Orders larger values first.
        if (firstCrc > secondCrc) {
            return -1
        }
        if (firstCrc < secondCrc) {
            return 1
        }
        return 0
    }
}
