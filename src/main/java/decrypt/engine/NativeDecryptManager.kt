/*
 * Prepares every so library listed in the params, checks the outcomes, loads the native library
 * and then hands decryption to NativeDecryptor. run walks the SoInfo array in order, and
 * prepareTask either finds an unpacked so or unzips a valid zip, recording a per-version outcome
 * in taskResults. After the last entry, buildResult checks the map against the array and
 * checkEnvironment loads the library. NativeDecryptor runs with the same params only when both
 * return 1001; otherwise the first failing result is returned as is.
 */
package decrypt.engine

import android.content.Context
import app.loader.NativeLoader
import app.model.DecryptResult
import app.model.SoInfo
import app.util.unicode.ZipUtil
import app.util3.DynamicDecryptLogger
import app.util3.SoFileManager
import com.telsavo.dynamicdecrypt.decrypt.NativeDecryptor
import java.io.File
import java.io.IOException

class NativeDecryptManager(private val params: NativeDecryptParams) {

    /**
     * Keyed by soVersion, so two SoInfo entries with the same version share one slot; never
     * cleared, so it lives as long as this manager.
     */
    private val taskResults = hashMapOf<String, Boolean>()

    @Synchronized
    fun run(): DecryptResult {
        // An empty array skips the loop and yields 1011. Checks run only on the last index, once
        // every entry has prepared. A false prepare stops at once with 1012: with three entries
        // and an invalid second zip, the third is never touched.
        for ((index, soInfo) in params.verInfoArr.withIndex()) {
            val prepareResult = prepareTask(soInfo)
            if (!prepareResult) {
                return DecryptResult(1012, null)
            } else if (index == params.verInfoArr.size - 1) {
                // 全部准备完毕后再校验结果并加载 so
                val buildTaskStatusResult = buildResult()
                if (!isSuccessResult(buildTaskStatusResult)) {
                    return buildTaskStatusResult
                }
                val checkResult = checkEnvironment()
                if (!isSuccessResult(checkResult)) {
                    return checkResult
                }
                return NativeDecryptor.decrypt(params)
            }
        }
        return DecryptResult(1011, null)
    }

    private fun checkEnvironment(): DecryptResult {
        return if (NativeLoader.loadNativeLibrary()) {
            DecryptResult(1001, null)
        } else {
            DecryptResult(1015, null)
        }
    }

    private fun isSuccessResult(result: DecryptResult): Boolean {
        return result.code == 1001
    }

    private fun buildResult(): DecryptResult {
        // A duplicate soVersion shrinks the map: two entries at one version give size 1 against
        // array size 2, so this returns 1014 even if both prepared.
        if (!isAllPrepared()) {
            DynamicDecryptLogger.log("So 解密失败: task prepared map size not equals file size", true)
            return DecryptResult(1014, null)
        }
        if (allTasksSucceeded()) {
            return DecryptResult(1001, null)
        }
        DynamicDecryptLogger.log("So 解密失败: not all task prepare success", true)
        return DecryptResult(1013, null)
    }

    private fun isAllPrepared() = taskResults.size == params.verInfoArr.size

    private fun allTasksSucceeded(): Boolean {
        var allSuccess = true

        // An empty map counts as all succeeded; run only gets here with at least one entry.
        if (taskResults.isNotEmpty()) {
            for ((_, value) in taskResults) {
                if (!value) {
                    allSuccess = false
                    break
                }
            }
        }
        return allSuccess
    }

    private fun prepareTask(soInfo: SoInfo): Boolean {
        val zipDirPath = params.downloadDirPath
        val unZipFolder = params.unZipFolder
        val soVersion = soInfo.soVersion
        val soFileName = soInfo.soFileName
        val zipFileName = soInfo.zipFileName
        val zipMd5 = soInfo.zipMd5

        // An already unpacked so counts as success without checking any zip.
        val hasSoFile = SoFileManager.hasSoFile(unZipFolder, soFileName)
        if (hasSoFile) {
            taskResults[soVersion] = true
            return true
        } else {
            val isValid = SoFileManager.isZipValid(zipDirPath, zipFileName, zipMd5)
            // Returns true even when unzipping fails; that failure is stored as false and surfaces
            // later as 1013 from buildResult.
            if (isValid) {
                val succeeded = unzipSo(zipDirPath, zipFileName, unZipFolder, soFileName)
                taskResults[soVersion] = succeeded
                return true
            }
        }
        // Reached only when no so exists and the zip fails isZipValid; nothing is recorded in
        // taskResults.
        return false
    }

    private fun unzipSo(zipFileDirPath: String, zipFileName: String, unZipFolder: String, soFileName: String): Boolean {
        var ret = false
        val zipFileName2 = SoFileManager.withSuffix(zipFileName, ".zip")
        val soFileName2 = SoFileManager.withSuffix(soFileName, ".so")
        try {
            // The target file is created before unzipping into it; only IOException is caught, so
            // other exceptions propagate out of run.
            SoFileManager.touchFile(unZipFolder, soFileName2)
            ZipUtil.unzip(zipFileDirPath, zipFileName2, unZipFolder, soFileName2)

            DynamicDecryptLogger.log(
                "unZip task success :: zipFileDirPath: $zipFileDirPath  zipFileName: $zipFileName unZipFolder: $unZipFolder soFileName: $soFileName",
                false
            )
            ret = true
        } catch (e: IOException) {
            val zipFilePath = zipFileDirPath + File.separator + zipFileName2
            val soFilePath = unZipFolder + File.separator + soFileName2

            // 清除失败残留
            with(SoFileManager) { File(soFilePath).deleteFile() }
            with(SoFileManager) { File(zipFilePath).deleteFile() }

            e.printStackTrace()
            DynamicDecryptLogger.log(
                "unZip task fail :: zipFileDirPath: $zipFileDirPath  fileName: $zipFileName unZipFolder: $unZipFolder soFileName:$soFileName",
                true
            )
        }
        return ret
    }

    data class NativeDecryptParams(
        val context: Context,
        val downloadDirPath: String,
        val verInfoArr: Array<SoInfo>,
        val unZipFolder: String,
        val content: String,
        val rsaPrivateKey: String,
        val dynamicKey: String
    ) {
        /**
         * Written out because the generated data-class equality compares arrays by identity;
         * contentEquals compares the SoInfo elements instead.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as NativeDecryptParams

            if (context != other.context) return false
            if (downloadDirPath != other.downloadDirPath) return false
            if (!verInfoArr.contentEquals(other.verInfoArr)) return false
            if (unZipFolder != other.unZipFolder) return false
            if (content != other.content) return false
            if (rsaPrivateKey != other.rsaPrivateKey) return false
            if (dynamicKey != other.dynamicKey) return false

            return true
        }

        /**
         * Uses contentHashCode for the array to stay consistent with equals.
         */
        override fun hashCode(): Int {
            var result = context.hashCode()
            result = 31 * result + downloadDirPath.hashCode()
            result = 31 * result + verInfoArr.contentHashCode()
            result = 31 * result + unZipFolder.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + rsaPrivateKey.hashCode()
            result = 31 * result + dynamicKey.hashCode()
            return result
        }
    }
}
