/*
 * Derives storage paths. Zips go under a "zips" folder inside the app's private "libs" directory.
 * The so folder sits beside the given download folder, so a path ending in zips maps to a sibling
 * so.
 */
package app.soloader.path

import android.content.Context
import java.io.File

object SoPaths {
    fun getZipDir(context: Context): String = 
        context.getDir("libs", Context.MODE_PRIVATE).absolutePath + File.separator + "zips"
    
    fun getSoDir(downloadFolderPath: String): String {
        val parentPath = File(downloadFolderPath).parent
        return parentPath + File.separator + "so"
    }
}
