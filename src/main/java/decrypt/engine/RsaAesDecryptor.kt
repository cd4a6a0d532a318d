/*
 * Decrypts content in two layers, first RSA-decrypting the AES key and then AES-decrypting the
 * content, with errorStage recording which step threw.
 */
package decrypt.engine

import android.util.Base64
import app.model.DecryptResult
import app.util3.AesUtils
import app.util3.RsaUtils

class RsaAesDecryptor : Decryptor {
    
    override fun decrypt(
        content: String,
        rsaPrivateKey: String,
        aesKey: String
    ): DecryptResult {
        // Stays 1007 if parsing the private key or RSA-decrypting aesKey throws, becomes 1008 if
        // AES decoding throws; success returns 1005.
        var errorStage = 1007  // default errorStage code
        return try {
            val realKey = RsaUtils.decode(aesKey, RsaUtils.getPrivateKey(rsaPrivateKey))
            errorStage = 1008
            val realContent = AesUtils.decode(content, realKey)
            DecryptResult(1005, realContent)
        } catch (e: Exception) {
            e.printStackTrace()
            DecryptResult(errorStage, null)
        }
    }
    override fun decryptWithFlag(
        content: String,
        rsaPrivateKey: String,
        aesKey: String,
        needFlagDecrypt: Boolean
    ): DecryptResult {
        var errorStage = 1006  // default errorStage code

        return try {
            // flag 机制 通过一个对称加密进行私钥的解密
            val decrypt2PrivateKey =
                Base64.encodeToString(AesUtils.AES_KEY_TO_DECRYPT_PRIVATE_KEY.toByteArray(), Base64.DEFAULT)
            // The private key itself arrives AES-encrypted; the Base64 of AesUtils' fixed key
            // decrypts it, and a failure here keeps 1006.
            val rsaPrivateKey1 = AesUtils.decode(rsaPrivateKey, decrypt2PrivateKey)

            errorStage = 1007

            val privateKey = RsaUtils.getPrivateKey(rsaPrivateKey1)
            val realKey = RsaUtils.decode(aesKey, privateKey)
            errorStage = 1008

            val detailContent =
                if (needFlagDecrypt) AesUtils.decode(content, realKey) else AesUtils.decodeWithoutFlag(content, realKey)
            DecryptResult(1005, detailContent)
        } catch (e: Throwable) {
            e.printStackTrace()
            DecryptResult(errorStage, null)
        }
    }
}
