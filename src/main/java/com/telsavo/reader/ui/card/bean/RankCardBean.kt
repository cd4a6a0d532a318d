/*
 * Pairs a nullable list of ranked books with the inherited rank title settings.
 */
package com.telsavo.reader.ui.card.bean

data class RankCardBean(val data: MutableList<RankBookBean>?) : RankTitleBean()
