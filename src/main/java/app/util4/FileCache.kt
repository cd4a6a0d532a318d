package app.util4

import android.content.Context
import java.io.File

/**
 * Small string store kept as one file per key under the app's cache folder.
 */
class FileCache private constructor(private val dir: File) {

    /**
     * Returns null when nothing was written under the key.
     */
    fun readString(key: String?): String? {
        val file = fileOf(key) ?: return null
        return if (file.isFile) file.readText() else null
    }

    fun writeString(key: String?, value: String?) {
        val file = fileOf(key) ?: return
        dir.mkdirs()
        file.writeText(value.orEmpty())
    }

    private fun fileOf(key: String?): File? {
        if (key.isNullOrEmpty()) return null
        return File(dir, key.hashCode().toString())
    }

    companion object {
        @Volatile
        private var default: FileCache? = null

        fun getDefault(context: Context): FileCache {
            return default ?: synchronized(this) {
                default ?: FileCache(File(context.applicationContext.cacheDir, "FileCache")).also { default = it }
            }
        }
    }
}
