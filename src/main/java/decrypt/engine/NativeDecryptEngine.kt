/*
 * Contract for engines that decrypt content using native so libraries listed by version.
 */
package decrypt.engine

import app.model.DecryptResult
import app.model.SoInfo

interface NativeDecryptEngine {
    fun decrypt(content: String, versionsOfSo: Array<SoInfo>, rsaPrivateKey: String, key: String): DecryptResult
}
