/*
 * Holds a nullable string-to-string map of pics, null until assigned.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable
import java.util.HashMap

class ImageNetBean : Serializable {
    var pics: HashMap<String, String>? = null
}
