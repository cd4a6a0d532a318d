/*
 * Native engine that hands each decrypt call to a new NativeDecryptManager carrying the
 * directories where so zips are downloaded and unpacked, with Builder supplying default
 * directories from SoPaths.
 */
package decrypt.engine

import android.content.Context
import app.model.DecryptResult
import app.model.SoInfo
import app.soloader.path.SoPaths

class DynamicDecryptEngine(
    private val context: Context,
    private val downloadDirPath: String,
    private val unZipFolder: String
) : NativeDecryptEngine {

    /**
     * Only Builder.build calls this, reading the builder's current directory values.
     */
    private constructor(context: Context, builder: Builder) : this(
        context, builder.downloadDirPath, builder.unZipFolder
    )

    override fun decrypt(
        content: String,
        versionsOfSo: Array<SoInfo>,
        rsaPrivateKey: String,
        key: String
    ): DecryptResult {
        // A fresh manager per call means prepared-task state never carries over between decrypt
        // calls.
        return NativeDecryptManager(
            NativeDecryptManager.NativeDecryptParams(
                context, downloadDirPath, versionsOfSo, unZipFolder, content, rsaPrivateKey, key
            )
        ).run()
    }

    companion object {}


    class Builder(private val appContext: Context) {
        var downloadDirPath = SoPaths.getZipDir(appContext)
            private set
        /**
         * Defaulted from the default download dir when the Builder is created; a later
         * setDownloadDirPath does not recompute it.
         */
        var unZipFolder = SoPaths.getSoDir(downloadDirPath)
            private set

        fun setDownloadDirPath(path: String): Builder {
            this.downloadDirPath = path
            return this
        }

        fun setUnZipFolder(folder: String) {
            this.unZipFolder = folder
        }

        fun build(): DynamicDecryptEngine {
            return DynamicDecryptEngine(
                appContext, this
            )
        }
    }
}
