/*
 * Computes a fingerprint of the installed APK on a background task and hands it to CheckCallback
 * with a stored expected value. performCheck reads each zip entry's CRC, sorts all CRCs ascending
 * and feeds each one as 8 big-endian bytes to a message digest, then hex-encodes the result. It
 * also takes the largest CRC among entries whose names end with a marker suffix, offsets it and
 * appends a seed string to form a key into ApkInfoReader's map. A missing APK path or an
 * unreadable or empty zip reports (null, null). A failed lookup gives a null expected value while
 * the digest is still reported. The callback is called from inside the task given to
 * ThreadPoolManager.executeParallel, with no switch to the main thread.
 */
package app.verify

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import apk.info.ApkInfoReader
import app.util4.ThreadPoolManager
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap
import java.util.zip.ZipFile

/**
 * APK 完整性校验器
 * 在异步线程中读取 APK 各条目的 CRC，计算摘要后连同查得的预期值一起回调
 */
class ApkVerifier {

    /**
     * 校验回调接口
     */
    interface CheckCallback {
        /**
         * @param expectedSignature 按 CRC 生成的键查得的预期值
         * @param actualSignature   本地根据条目 CRC 计算的 MD5
         */
        fun onResult(expectedSignature: String?, actualSignature: String?)
    }

    /**
     * 异步执行校验
     * @param context 上下文
     * @param callback 校验结果回调
     */
    fun checkAsync(context: Context?, callback: CheckCallback) {
        ThreadPoolManager.executeParallel {
            // Only the application context is passed into the background task.
            performCheck(context?.applicationContext, callback)
        }
    }

    private fun performCheck(context: Context?, callback: CheckCallback) {
        val apkPath = getApkPath(context)
        if (apkPath == null || TextUtils.isEmpty(apkPath)) {
            notifyFailure(callback)
            return
        }

        val crcMap = readZipCrcs(apkPath)
        if (crcMap == null || crcMap.isEmpty()) {
            notifyFailure(callback)
            return
        }

        val crcList: MutableList<Long> = ArrayList()
        // Stays 0 when no entry name matches the marker, so the key is then built from 0 plus the
        // offset, i.e. "98987642" followed by the seed.
        var maxCrc: Long = 0

        try {
            val marker = String(getSuffixBytes(), Charsets.UTF_8)
            for ((entryName, crc) in crcMap) {
                crcList.add(crc)
                // Every CRC goes into crcList, but only marker-suffixed names compete for maxCrc;
                // a CRC of -1 (unknown) never raises it above 0.
                if (entryName.endsWith(marker)) {
                    maxCrc = maxOf(maxCrc, crc)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            notifyFailure(callback)
            return
        }

        // Sorting makes the digest independent of the order in which the HashMap yields entries.
        sortCrcs(crcList)

        reportChecksum(context, crcList, maxCrc, callback)
    }

    private fun sortCrcs(crcList: MutableList<Long>): List<Long> {
        if (crcList.size <= 0) return crcList
        crcList.sortWith(Comparator { a, b -> compareLong(a, b) })
        return crcList
    }

    private fun compareLong(a: Long, b: Long): Int = when {
        a > b -> 1
        a < b -> -1
        else -> 0
    }

    private fun notifyFailure(callback: CheckCallback) {
        callback.onResult(null, null)
    }

    private fun reportChecksum(context: Context?, crcList: List<Long>, maxCrc: Long, callback: CheckCallback) {
        if (crcList.isEmpty()) {
            notifyFailure(callback)
            return
        }
        val expected = lookupChecksum(context, buildKey(maxCrc))
        val actual = digestCrcs(crcList)
        callback.onResult(expected, actual)
    }

    private fun lookupChecksum(context: Context?, key: String?): String? {
        if (context == null) return null
        var checksums: Map<String, String>? = null
        try {
            checksums = ApkInfoReader.getInfoMap(context.applicationContext)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // An exception or empty map from ApkInfoReader gives null, as does a key absent from the
        // map.
        if (checksums == null || checksums.isEmpty()) return null
        return checksums[key]
    }

    private fun buildKey(value: Long): String {
        return applyOffset(value).toString() + String(getSeedBytes(), Charsets.UTF_8)
    }

    // 偏移后不超过 Long.MAX_VALUE 时才加偏移量
    private fun applyOffset(value: Long): Long {
        val threshold = 9223372036755788165L
        // Zip CRCs are 32-bit, at most 4294967295, so real values always take the offset; for
        // example 1000 becomes 98988642.
        return if (value < threshold) value + 98987642L else value
    }

    private fun digestCrcs(crcList: List<Long>): String? {
        if (crcList.isEmpty()) return null
        return hashCrcs(crcList)
    }

    private fun hashCrcs(crcList: List<Long>): String {
        try {
            val digest = createDigest()
            // One 8-byte buffer is reused for every value.
            val buffer = ByteBuffer.allocate(8)
            for (crc in crcList) {
                val value = crc
                (buffer as Buffer).clear()
                // The absolute put at index 0 overwrites all 8 bytes each pass, so array() always
                // holds just the current CRC.
                buffer.putLong(0, value)
                digest.update(buffer.array())
            }
            // Any exception while hashing makes the actual value an empty string rather than null.
            return digestToHex(digest)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return ""
    }

    private fun createDigest(): MessageDigest {
        val algoName = String(byteArrayOf(77, 68, 53), Charsets.UTF_8)
        return MessageDigest.getInstance(algoName)
    }

    /**
     * 将 MessageDigest 结果转换为十六进制字符串
     */
    private fun digestToHex(digest: MessageDigest): String {
        val hashBytes = digest.digest()
        val sb = StringBuilder()
        for (b in hashBytes) {
            // Maps a signed byte to 0..255, e.g. -1 becomes 255 and prints as ff, and values below
            // 16 get a leading zero, so 10 prints as 0a.
            val value = if (b < 0) b + 256 else b.toInt()
            if (value < 16) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(value))
        }
        return sb.toString()
    }

    private fun getApkPath(context: Context?): String? {
        try {
            val packageManager = context?.packageManager
            val packageInfo = if (context != null && packageManager != null) {
                packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            } else null
            // sourceDir is the path of the installed base APK; any failure or missing package info
            // gives null.
            return packageInfo?.applicationInfo?.sourceDir
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    private fun readZipCrcs(apkPath: String): Map<String, Long>? {
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(apkPath)
            val entries = zipFile?.entries()
            if (entries == null) return null

            val crcMap: MutableMap<String, Long> = HashMap()
            while (entries.hasMoreElements()) {
                val entry = entries.nextElement() ?: continue
                val name = entry.name ?: continue
                // If names repeat, the last CRC seen for that name wins.
                crcMap[name] = entry.crc
            }
            return crcMap
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            // The zip is closed on both the success and the failure path, and close errors are
            // only printed.
            closeQuietly(zipFile)
        }
        return null
    }

    private fun getSeedBytes(): ByteArray =
        byteArrayOf(122, 104, 65, 107, 72, 104, 115, 100, 114)

    private fun getSuffixBytes(): ByteArray =
        byteArrayOf(46, 100, 101, 120)

    private fun closeQuietly(closeable: java.io.Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
