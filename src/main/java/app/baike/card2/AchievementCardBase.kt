/*
 * Ties the shared card holder to AchievementCardBean data for achievement card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.AchievementCardBean

abstract class AchievementCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<AchievementCardBean>(baikeCardParams)
