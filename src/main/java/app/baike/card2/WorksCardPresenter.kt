/*
 * Concrete RoleCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class WorksCardPresenter(params: BaikeCardParams) : RoleCardBase(params)
