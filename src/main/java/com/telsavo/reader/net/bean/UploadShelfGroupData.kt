/*
 * Holds one shelf group record as a mutable data class. Only bookIdList and createTime may be
 * null, and both default to null.
 */
package com.telsavo.reader.net.bean

data class UploadShelfGroupData(
    var groupId: Long = 0,
    var groupName: String = "",
    var bookIdList: String? = null,
    var createTime: Long? = null,
    var  ifTop: Int = 0,
    var  operationTime: Long = 0,
    var  groupTopTime: Long = 0,
    var  delete: Int = 0,
)
