/*
 * Checks and maintains so library files in a directory. A zip counts as present only if a file
 * with that exact name is listed and its MD5 matches the expected value. A directory that cannot
 * be listed counts as not containing the file. needsDownload and isZipValid run the same check and
 * return opposite answers. Both delete a present zip whose MD5 fails, so later calls see it as
 * missing.
 */
package app.util3

import app.util.unicode.DigestUtil
import java.io.File
import java.io.FileWriter

object SoFileManager {

    fun needsDownload(dirPath: String, fileName: String, md5: String): Boolean {
        val compressFileName = withSuffix(fileName, ".zip")
        val isZipExist = containsFile(dirPath, compressFileName)
        val compressFile = File(dirPath, compressFileName)
        val isSoValid = isMd5Valid(md5, compressFile)

        if (isZipExist && isSoValid.not()) compressFile.deleteFile() // 删除无效文件

        // 如果压缩文件不存在 或者 压缩文件存在但md5校验失败 则需要下载
        return isZipExist.not() || isSoValid.not()
    }

    fun touchFile(dirPath: String, fileNameWithSuffix: String) {
        val path = dirPath + File.separator + fileNameWithSuffix
        try {
            // Only an existing regular file is truncated to empty; a missing path is not created.
            File(path).takeIf { it.isFile && it.exists() }?.let {
                FileWriter(it).apply {
                    write("")
                    flush()
                    close()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hasSoFile(dirPath: String, fileName: String): Boolean {
        // Appends .so unless it is already there, so "libx" and "libx.so" both look for libx.so.
        val soFileName = withSuffix(fileName, ".so")
        return containsFile(dirPath, soFileName)
    }

    /**
     * 检测 so库zip文件是否有效
     */
    fun isZipValid(zipFolder: String, zipFileName: String, zipFileMd5: String): Boolean {
        val linkFileName = withSuffix(zipFileName, ".zip")
        val isZipExist = containsFile(zipFolder, linkFileName)
        val zipFile = File(zipFolder, linkFileName)
        val isSoValid = isMd5Valid(zipFileMd5, zipFile)

        if (isZipExist && isSoValid.not()) zipFile.deleteFile() // 删除无效文件

        return isZipExist && isSoValid
    }

    /**
     * 文件名增加后缀的兼容处理
     */
    fun withSuffix(fileName: String, suffix: String) = with(fileName) {
        "$this${
            when {
                endsWith(suffix) -> ""
                else -> suffix
            }
        }"
    }

    fun File.deleteFile() {
       try {
           // A failed delete is ignored, and exceptions are printed rather than thrown.
           if (this.exists()) this.delete()
       } catch (e:Exception){
           e.printStackTrace()
       }
    }

    /**
     * 判断so库md5值匹配
     */
    fun isMd5Valid(expectMd5: String, file: File) =
        file.isFile && file.exists() && expectMd5 == DigestUtil.md5File(file)

    /**
     * 目录文件列表是否包含对应文件名
     */
    fun containsFile(dir: String?, name: String?) =
        File(dir).listFiles()?.any { it.name == name } == true
}
