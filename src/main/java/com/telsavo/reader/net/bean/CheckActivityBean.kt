/*
 * Holds a single integer status, which starts at 0.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class CheckActivityBean : Serializable {
    var status: Int = 0
}
