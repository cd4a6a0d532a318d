/*
 * Decrypts content in stages. First an AES step recovers the RSA private key, that key decrypts a
 * dynamic key, and then the content, key and native library paths go to a native routine that
 * returns a string map. decrypt turns that map's "code" entry into a DecryptResult, and for two
 * codes it first deletes the local library files. buildSoPaths and deleteLibFiles build .so paths
 * the same way from each SoInfo, so the files deleted are the ones that were passed to the native
 * code.
 */
package com.telsavo.dynamicdecrypt.decrypt

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Base64
import decrypt.engine.NativeDecryptManager
import app.model.DecryptResult
import app.model.SoInfo
import app.util3.AesUtils
import app.util3.RsaUtils
import app.util3.SoFileManager
import java.io.File

/**
 * 原生动态解密器
 * 负责调用 Native 方法进行动态解密和加载
 */
internal object NativeDecryptor {

    /**
     * 执行动态解密
     *
     * @param params 解密参数
     * @return DecryptResult 解密结果
     */
    fun decrypt(params: NativeDecryptManager.NativeDecryptParams): DecryptResult {
        // Records how far decryption got: an exception while decoding the private key returns
        // 1006, and an exception at any later step returns 1009.
        var errorCode = 1006
        try {
            // 第一步：解密 RSA 私钥
            val aesKeyBytes = AesUtils.AES_KEY_TO_DECRYPT_PRIVATE_KEY.toByteArray(Charsets.UTF_8)
            val keyStr = Base64.encodeToString(aesKeyBytes, Base64.DEFAULT)
            val privateKeyStr = AesUtils.decode(params.rsaPrivateKey, keyStr)

            errorCode = 1009
            val privateKey = RsaUtils.getPrivateKey(privateKeyStr)

            // 第二步：解密动态 Key
            val decodedKey = RsaUtils.decode(params.dynamicKey, privateKey)

            // 第三步：构建 SO 文件路径列表
            val context: Context = if (params.context is Application) {
                params.context
            } else {
                params.context.applicationContext
            }
            val libPaths = buildSoPaths(params.verInfoArr, params.unZipFolder)

            // 第四步：调用 Native 方法进行解密
            val resultMap = dynamicLoad(context, params.content, decodedKey, libPaths)

            // Missing keys give null, which the emptiness check below treats like an empty code.
            val code = resultMap["code"]
            val content = resultMap["content"]
            // An empty code returns 1016 with the content and message. For example, "1100" returns
            // 1005 without a message, and "1112" deletes the files and returns 1112. A non-numeric
            // code makes toInt throw, which the catch below turns into 1009.
            if (!TextUtils.isEmpty(code)) {
                if (code == "1100") {
                    return DecryptResult(1005, content)
                }
                if (isRetryableCode(code!!)) {
                    deleteLibFiles(params)
                }
                return DecryptResult(code.toInt(), content, resultMap["message"])
            }
            return DecryptResult(1016, content, resultMap["message"])

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return DecryptResult(errorCode, null)
    }

    /**
     * 删除库文件
     */
    fun deleteLibFiles(params: NativeDecryptManager.NativeDecryptParams) {
        params.verInfoArr.forEach { soInfo ->
            SoFileManager.apply {
                val soFileName = withSuffix(soInfo.soFileName, ".so")
                val zipFileName = withSuffix(soInfo.zipFileName, ".zip")
                // The .so file is looked up in the unzip folder and the matching .zip in the
                // download directory, so both copies are removed.
                val soFile = File("${params.unZipFolder}${File.separator}$soFileName")
                val zipFile = File("${params.downloadDirPath}${File.separator}$zipFileName")
                soFile.deleteFile()
                zipFile.deleteFile()
            }
        }
    }

    /**
     * 构建 SO 文件路径列表
     */
    fun buildSoPaths(verInfoArr: Array<SoInfo>, unZipFolderPath: String): Array<String> {
        // Gives one path per SoInfo, keeping the same order and length as verInfoArr.
        return verInfoArr.map { soInfo ->
            val soFileName = SoFileManager.run { withSuffix(soInfo.soFileName, ".so") }
            "${unZipFolderPath}${File.separator}$soFileName"
        }.toTypedArray()
    }

    /**
     * 当前错误码只有 1112/1113 需要删除本地库文件，其它情况直接返回原始错误。
     */
    fun isRetryableCode(code: String): Boolean {
        // The comparison is on exact strings, so codes with padding or other text do not match.
        return code == "1112" || code == "1113"
    }

    /**
     * Native 动态加载方法
     *
     * @param context Application 上下文
     * @param content 待解密内容
     * @param dynamicKey 动态解密密钥
     * @param libPaths SO 文件路径列表
     */
    private external fun dynamicLoad(
        context: Context,
        content: String,
        dynamicKey: String,
        libPaths: Array<String>
    ): Map<String, String>
}
