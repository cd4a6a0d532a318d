/*
 * Concrete ContentsCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class MultiModuleCardPresenter(params: BaikeCardParams) : ContentsCardBase(params)
