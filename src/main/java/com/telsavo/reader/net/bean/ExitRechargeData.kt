/*
 * Serializable wrapper around one nullable OperationWindows field, exitCzPop, which is null by
 * default.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class ExitRechargeData : Serializable {
    var exitCzPop: OperationWindows? = null
}
