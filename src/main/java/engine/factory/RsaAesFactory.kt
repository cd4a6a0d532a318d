/*
 * Supplies a new RsaAesDecryptor on each call; its native engine is the base stub.
 */
package engine.factory

import decrypt.engine.Decryptor
import decrypt.engine.RsaAesDecryptor

object RsaAesFactory : EngineFactory() {
    fun createDecryptor(): Decryptor {
        return RsaAesDecryptor()
    }
}
