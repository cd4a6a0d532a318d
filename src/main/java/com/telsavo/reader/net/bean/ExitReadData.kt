/*
 * Serializable wrapper around one nullable OperationIcon field, exitReaderPop, which is null by
 * default.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class ExitReadData : Serializable {
    var exitReaderPop: OperationIcon? = null
}
