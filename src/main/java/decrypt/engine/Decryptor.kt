/*
 * Contract for string decryptors that take content, an RSA private key and an encrypted AES key.
 */
package decrypt.engine

import app.model.DecryptResult

interface Decryptor {
    fun decryptWithFlag(content: String, rsaPrivateKey: String, aesKey: String, needFlagDecrypt: Boolean): DecryptResult
    fun decrypt(content: String, rsaPrivateKey: String, aesKey: String): DecryptResult
}
