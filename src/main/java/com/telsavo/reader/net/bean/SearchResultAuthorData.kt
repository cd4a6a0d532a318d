/*
 * Serializable author entry for search results, grouping profile fields, ApiImgView tags and
 * SearchResultBookBean books; only authorId and isAuthorization default to non-null values, so the
 * others need null checks.
 */
package com.telsavo.reader.net.bean

import java.io.Serializable

class SearchResultAuthorData : Serializable {
    /** 作者id  */
    var authorId: Long = 0
    /** 作者头像  */
    var coverUrl: String? = null
    /** 作者名称  */
    var authorName: String? = null
    /** 作者描述  */
    var description: String? = null
    /** 作品总字数  */
    var totalWord: Int? = null
    /** 是否是受命认证作者  */
    var isAuthorization: Boolean = false
    /** 作者标签  */
    var authorTags: List<ApiImgView>? = null
    /** 作者书籍  */
    var books: List<SearchResultBookBean>? = null
    /** 作者书籍链接  */
    var href: String? = null

}
