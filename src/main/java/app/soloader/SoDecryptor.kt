/*
 * Decrypts content with one of three strategies chosen by an integer type, after checking that the
 * needed keys are present. Type 1 parses a JSON list of native library versions and hands them,
 * with both keys, to a native engine built on the application context. Type 2 uses the RSA/AES
 * decryptor's flagged call and post-decodes a 1005 result. Any other type uses the plain RSA/AES
 * decrypt. Missing inputs and thrown exceptions become DecryptResult codes rather than
 * propagating.
 */
package app.soloader

import android.app.Application
import android.content.Context
import android.text.TextUtils
import engine.factory.NativeEngineFactory
import engine.factory.RsaAesFactory
import app.model.DecryptResult
import app.model.SoInfo
import app.model.SoVersionInfo
import app.util3.DynamicDecryptLogger
import app.watermark.ZeroWidthTagCodec
import com.google.gson.Gson

object SoDecryptor {
    
    /**
     * Keys are checked in a fixed order, RSA then AES then versions, so with both keys empty the
     * result is 1002. Null and empty strings both count as missing. Any exception from parsing or
     * decrypting, including malformed version JSON, is caught and returned as 1010 with no
     * payload.
     */
    fun decrypt(
        context: Context,
        content: String,
        type: Int,
        aesKey: String?,
        rsaPrivateKey: String?,
        soVersions: String?
    ): DecryptResult {
        return try {
            when (type) {
                1 -> {
                    if (TextUtils.isEmpty(rsaPrivateKey)) {
                        DynamicDecryptLogger.log("So解密信息不全: rsa private key not found", true)
                        return DecryptResult(1002, null)
                    }
                    if (TextUtils.isEmpty(aesKey)) {
                        DynamicDecryptLogger.log("So解密信息不全: aes key not found", true)
                        return DecryptResult(1003, null)
                    }
                    if (TextUtils.isEmpty(soVersions)) {
                        DynamicDecryptLogger.log("So解密信息不全: so versions key not found", true)
                        return DecryptResult(1004, null)
                    }
                    val soVerInfoArr = parseSoVersions(soVersions!!)
                    // A well-formed but empty JSON array such as "[]" passes the emptiness check
                    // above, yet is rejected here with the same 1004.
                    if (soVerInfoArr.isEmpty()) {
                        DynamicDecryptLogger.log("So解密信息不全: so versions key is empty", true)
                        return DecryptResult(1004, null)
                    }
                    // The engine is always handed an application-scoped context, never a
                    // shorter-lived one such as an Activity.
                    val app: Context = if (context !is Application) {
                        context.applicationContext
                    } else context
                    val decryptor = NativeEngineFactory.createNativeDecryptEngin(app)
                    decryptor.decrypt(content, soVerInfoArr, rsaPrivateKey!!, aesKey!!)
                }
                2 -> {
                    if (TextUtils.isEmpty(rsaPrivateKey)) {
                        DynamicDecryptLogger.log("兜底解密信息不全: rsa private key not found", true)
                        return DecryptResult(1002, null)
                    }
                    if (TextUtils.isEmpty(aesKey)) {
                        DynamicDecryptLogger.log("兜底解密信息不全: aes key not found", true)
                        return DecryptResult(1003, null)
                    }
                    val decryptor = RsaAesFactory.createDecryptor()
                    val result = decryptor.decryptWithFlag(content, rsaPrivateKey!!, aesKey!!, false)
                    // Only a 1005 result has its text passed through
                    // ZeroWidthTagCodec.decodeContent and stored in res; other codes are returned
                    // untouched.
                    if (result.code == 1005) {
                        result.res = ZeroWidthTagCodec.decodeContent(result.result!!)
                    }
                    result
                }
                else -> {
                    if (TextUtils.isEmpty(rsaPrivateKey)) {
                        DynamicDecryptLogger.log("兼容解密信息不全: rsa private key not found", true)
                        return DecryptResult(1002, null)
                    }
                    if (TextUtils.isEmpty(aesKey)) {
                        DynamicDecryptLogger.log("兼容解密信息不全: aes key not found", true)
                        return DecryptResult(1003, null)
                    }
                    val decryptor = RsaAesFactory.createDecryptor()
                    decryptor.decrypt(content, rsaPrivateKey!!, aesKey!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DecryptResult(1010, null)
        }
    }
    
    /**
     * Reads a JSON array of strings and wraps each one in SoVersionInfo, keeping order, so a
     * two-element array yields two SoInfo entries.
     */
    fun parseSoVersions(soVersionArray: String?): Array<SoInfo> {
        val soVersions: Array<String> = Gson().fromJson(soVersionArray, Array<String>::class.java)
        return soVersions.map<String, SoInfo> { SoVersionInfo(it) }.toTypedArray()
    }
}
