/*
 * Bundles a synced bookshelf: books, group id-name pairs, groups, read duration and a sync code,
 * all nullable.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable
import java.util.ArrayList

class NetBookShelfListBean : Serializable {
    var bookInfo: ArrayList<UploadShelfDataResult>? = null
    var addIdAndNames: ArrayList<ShelfGroupDataResult>? = null

    /**
     * Starts at -1 rather than null until it is assigned.
     */
    var readDuration: Long? = -1L

    var syncCode: Int? = null
    var groups: ArrayList<UploadShelfGroupData>? = null
}
