/*
 * Ties the shared card holder to MultiModuleCardBean data for multi-module card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.MultiModuleCardBean

abstract class MultiModuleCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<MultiModuleCardBean>(baikeCardParams)
