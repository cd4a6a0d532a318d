package app.reader.layout

import com.telsavo.reader.net.bean.ChapterRoleBean

/**
 * 文字内容和角色列表
 */
class ChapterRoles(val contentPrams : String, val roles : MutableList<ChapterRoleBean>?)
