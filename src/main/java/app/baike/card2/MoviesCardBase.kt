/*
 * Ties the shared card holder to MoviesCardBean data for movie card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.MoviesCardBean

abstract class MoviesCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<MoviesCardBean>(baikeCardParams)
