/*
 * Concrete MoviesCardBase built from BaikeCardParams, adding no behaviour.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams

class ContentCardPresenter(params: BaikeCardParams) : MoviesCardBase(params)
