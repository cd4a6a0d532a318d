/*
 * Concrete BasicInfoCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class BasicInfoCardPresenter(params: BaikeCardParams) : BasicInfoCardBase(params)
