/*
 * Card for author achievements, holding one nullable AchievementBean as contents.
 */
package com.telsavo.reader.ui.user.author.card.bean

/**
 *Desc:作者成就卡片实体类
 */
class AchievementCardBean :BaseCardBean() {

    var contents: AchievementBean? = null

    override fun getType(): Int {
        return TYPE_ACHIEVEMENT
    }
}
