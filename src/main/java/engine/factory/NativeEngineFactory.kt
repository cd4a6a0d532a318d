/*
 * Builds a DynamicDecryptEngine, replacing the builder's default directories only with non-empty
 * arguments.
 */
package engine.factory

import android.content.Context
import android.text.TextUtils
import decrypt.engine.DynamicDecryptEngine
import decrypt.engine.NativeDecryptEngine

object NativeEngineFactory : EngineFactory() {
    override fun createNativeDecryptEngin(appContext: Context, downloadDirPath: String?, unZipFolder: String?): NativeDecryptEngine {
        return DynamicDecryptEngine.Builder(appContext).apply {
            // isEmpty is true for null, so the !! is reached only with a non-empty path; a null or
            // empty argument keeps the SoPaths default.
            if (!TextUtils.isEmpty(downloadDirPath)) {
                setDownloadDirPath(downloadDirPath!!)
            }
            if (!TextUtils.isEmpty(unZipFolder)) {
                setUnZipFolder(unZipFolder!!)
            }
        }.build()
    }
}
