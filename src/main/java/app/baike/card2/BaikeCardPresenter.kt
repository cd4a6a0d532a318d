/*
 * Concrete AchievementCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class BaikeCardPresenter(params: BaikeCardParams) : AchievementCardBase(params)
