/*
 * Concrete works card holder with no behaviour beyond WorksCardBase.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class WorksCardDelegate(baikeCardParams: BaikeCardParams) : WorksCardBase(baikeCardParams)
