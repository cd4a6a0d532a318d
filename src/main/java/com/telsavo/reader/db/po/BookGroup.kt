/*
 * Maps a bookshelf group to the BookGroup table through ORMLite. The companion holds column names
 * that match the field names, for use in queries, together with insert result codes, delete flag
 * values and the defaults each field starts with. The id is generated by the database and
 * groupName is unique, so each group name can appear in only one row.
 */
package com.telsavo.reader.db.po

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "BookGroup")
class BookGroup {

    companion object {
        /**
         * Column names such as this must stay equal to the property names, because ORMLite derives
         * each column from its field name.
         */
        const val BOOK_GROUP_IS_DELETE="isDelete"

        /**
         * 分组名称字段
         */
        const val BOOK_GROUP_NAME = "groupName"

        //创建时间字段
        const val CREATE_TIME = "createTime"

        /**
         * 置顶时间字段
         */
        const val BOOK_GROUP_ADD_TOP_TIME = "addTopTime"

        /**
         *  同步时间字段
         */
        const val BOOK_GROUP_SYNC_TIME = "syncTime"

        /**
         * 插入数据成功/失败的code
         */
        const val BOOK_GROUP_INSERT_SUCCESS = 1
        const val BOOK_GROUP_INSERT_FAIL = 0

        const val IS_NOT_DELETE = 0

        const val IS_DELETE = 1

        const val DEFAULT_ID = 0
        const val DEFAULT_GROUP_NAME = ""
        const val DEFAULT_CREATE_TIME = -1L
        const val DEFAULT_ADD_TOP_TIME = -1L
        const val DEFAULT_GROUP_ID: Long = -1
        const val DEFAULT_SYNC_TIME = -1L

    }

    constructor()


    /**
     * Stays at DEFAULT_ID until the database assigns a value on insert.
     */
    @DatabaseField(generatedId = true)
    private var id: Int = DEFAULT_ID

    //书架分组唯一标示
    @DatabaseField(unique = true)
    var groupName: String = DEFAULT_GROUP_NAME

    // 是否被删除
    @DatabaseField
    var isDelete: Int = 0

    //创建时间
    @DatabaseField
    var createTime: Long = DEFAULT_CREATE_TIME

    //置顶时间
    @DatabaseField
    var addTopTime: Long = DEFAULT_ADD_TOP_TIME

    //分组id
    @DatabaseField
    var groupId: Long = DEFAULT_GROUP_ID

    //记录已经同步的时间
    @DatabaseField
    var syncTime: Long = DEFAULT_SYNC_TIME

}
