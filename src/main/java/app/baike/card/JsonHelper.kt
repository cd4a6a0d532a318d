/*
 * Wraps Gson so that parse failures become null. Any exception is printed and swallowed, and
 * callers treat null as nothing to show.
 */
package app.baike.card

import app.shelf.model.ParameterizedTypeImpl
import com.google.gson.Gson
import java.lang.reflect.Type

class JsonHelper {

    private val gson = Gson()

    fun <T> fromJson(content: String?, clazz: Class<T>): T? {
        return try {
            val type = ParameterizedTypeImpl(clazz, arrayOf<Type>(clazz))
            gson.fromJson<T>(content, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun <T> fromJsonList(content: String?, clazz: Class<T>): List<T>? {
        return try {
            // The element type is passed in so Gson builds objects of clazz instead of generic
            // maps.
            val type = ParameterizedTypeImpl(MutableList::class.java, arrayOf<Type>(clazz))
            gson.fromJson<MutableList<T>>(content, type)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
