/*
 * Concrete MultiModuleCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class DesCardPresenter(params: BaikeCardParams) : MultiModuleCardBase(params)
