/*
 * Keeps a downloaded PEM certificate in a "pem" folder under the app's files directory and records
 * its version in AppPrefs. checkRemoteVersion accepts a remote version, URL and expected MD5, and
 * starts downloadPem only for a version above 4 that is newer than the stored one. downloadPem
 * clears the temp file and queues a download into it. When the task ends, PemDownloadListener
 * checks the temp file's MD5, renames the file to the final name and only then stores the new
 * version, which is what makes getValidPemPath start returning the path.
 */
package app.cert

import app.util.unicode.DigestUtil
import app.util.unicode.Logger
import app.util4.AppPrefs
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownloadUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import com.telsavo.reader.system.TelsaVoApp
import java.io.File

object PemCertManager {
    private const val PEM_FILE_NAME = "com.example.reader.cert.pem"
    private const val PEM_TMP_FILE_NAME = PEM_FILE_NAME + ".tmp"
    /**
     * Deletes only a regular file; a missing path or a directory is left alone.
     */
    private fun deleteFile(dir: String, fileName: String) {
        val file = File(dir, fileName)
        if (file.exists() && file.isFile) {
            file.delete()
        }
    }

    /**
     * Rebuilt from the application context on every read, so TelsaVoApp.mApp must already be set.
     */
    private val pemDir: String
        get() = TelsaVoApp.mApp.applicationContext.filesDir.absolutePath + File.separator + "pem"

    private val pemPath: String
        get() = pemDir + File.separator + PEM_FILE_NAME

    // only versions above 4 point to a downloaded certificate
    fun getValidPemPath(): String? {
        val version = AppPrefs.getMiitPemVersion()
        return if (version > 4) pemPath else null
    }

    /**
     * Both strings must be non-empty. A version that does not parse is printed and stays 0, so the
     * next check rejects it. Example: remote "7" with stored 5 downloads, while "5" with stored 5
     * returns.
     */
    fun checkRemoteVersion(remoteVersion: String, remotePemUrl: String, md5: String) {
        if (remoteVersion.isNotEmpty() && remotePemUrl.isNotEmpty()) {
            var versionNumber = 0
            try {
                versionNumber = remoteVersion.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (versionNumber <= 4) {
                return
            }
            // Only a strictly newer version is downloaded.
            if (versionNumber <= AppPrefs.getMiitPemVersion()) {
                return
            }
            downloadPem(versionNumber, remotePemUrl, md5)
        }
    }

    private fun downloadPem(version: Int, remotePemUrl: String?, md5: String?) {
        // Removes a temp file left by an earlier attempt before the task writes to the same name.
        deleteFile(pemDir, PEM_TMP_FILE_NAME)
        // Reuses a matching task for the same URL and target if one exists, instead of queuing a
        // duplicate.
        val task = OkDownloadUtil.findSameTaskOrCreate(remotePemUrl, pemDir, PEM_TMP_FILE_NAME)
        task.enqueue(PemDownloadListener(md5, version))
    }

    /**
     * Carries the expected digest and version of one download into its end callback.
     */
    private class PemDownloadListener(private val md5: String?, private val version: Int) :
        DownloadListener1() {
        override fun taskEnd(
            task: DownloadTask,
            cause: EndCause,
            e: Exception?,
            model: Listener1Assist.Listener1Model
        ) {
            // The end cause is not inspected; success is judged only by the temp file being
            // present and its digest.
            val file = File(pemDir, PEM_TMP_FILE_NAME)
            if (file.exists() && file.isFile) {
                val md5 = DigestUtil.md5FilePath(file.absolutePath)
                if (md5 == this.md5) {
                    // The version is stored only if the rename succeeds, so the recorded version
                    // never advances ahead of the file at pemPath.
                    if (file.renameTo(File(pemPath))) {
                        AppPrefs.setMiitPemVersion(this.version)
                    }
                } else {
                    // A file whose digest does not match is removed, so it can never be renamed
                    // into place.
                    deleteFile(pemDir, PEM_TMP_FILE_NAME)
                    Logger.logError("TorleBexSDK oaid pem down fail as md5 not match")
                }
            } else {
                Logger.logError("TorleBexSDK oaid pem down fail as file not exist")
            }
        }

        /**
         * These callbacks are deliberately empty; only taskEnd acts.
         */
        override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

        override fun connected(
            task: DownloadTask,
            blockCount: Int,
            currentOffset: Long,
            totalLength: Long
        ) {
        }

        override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {}

        override fun retry(task: DownloadTask, cause: ResumeFailedCause) {}
    }
}
