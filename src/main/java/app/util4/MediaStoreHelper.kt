/*
 * Wraps two MediaStore operations: insertImageUri creates an empty JPEG entry in shared images and
 * returns its content Uri for a caller to write into, and queryImagePath reads the file path
 * column for an image Uri.
 */
package app.util4

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

object MediaStoreHelper {
    fun insertImageUri(context: Context?): Uri? {
        if (context == null) {
            return null
        }
        val contentValues = ContentValues()
        contentValues.put(
            MediaStore.MediaColumns.DISPLAY_NAME,
            System.currentTimeMillis().toString() + ".jpg"
        )
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // RELATIVE_PATH exists from API 29; on older versions the entry goes where the provider
        // puts it by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_PICTURES
            )
        }
        val contentResolver = context.contentResolver
        return contentResolver?.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            contentValues
        )
    }

    @SuppressLint("Recycle")
    fun queryImagePath(uri: Uri?, context: Context?): String? {
        // A null uri queries the whole external images table, so the path returned is that of
        // whichever row comes first.
        val effectiveUri = uri ?: MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.MediaColumns.DATA)
        if (context == null) {
            return null
        }
        val cursor = context.contentResolver.query(effectiveUri, projection, null, null, null)
        if (cursor != null && cursor.moveToFirst()) {
            val dataIndex = cursor.getColumnIndex(projection[0])
            val path = cursor.getString(dataIndex)
            cursor.close()
            return path
        }
        cursor?.close()
        return null
    }
}
