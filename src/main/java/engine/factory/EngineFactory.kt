/*
 * Base factory whose default native engine is a stub; subclasses override createNativeDecryptEngin
 * to return a working engine.
 */
package engine.factory

import android.content.Context
import app.model.DecryptResult
import app.model.SoInfo
import decrypt.engine.NativeDecryptEngine

abstract class EngineFactory {
    open fun createNativeDecryptEngin(
        appContext: Context,
        downloadDirPath: String? = null,
        unZipFolder: String? = null
    ): NativeDecryptEngine {
        return FallbackEngine()
    }

    private class FallbackEngine : NativeDecryptEngine {
        override fun decrypt(
            content: String,
            versionsOfSo: Array<SoInfo>,
            rsaPrivateKey: String,
            key: String
        ): DecryptResult {
            // Always returns -1000 without touching content, as for RsaAesFactory, which does not
            // override the method.
            return DecryptResult(-1000, null)
        }
    }
}
