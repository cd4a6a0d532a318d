/*
 * Ties the shared card holder to RoleCardBean data for role card subclasses.
 */
package app.baike.card2

import app.baike.card.BaikeCardParams
import com.telsavo.reader.ui.user.author.card.bean.RoleCardBean

abstract class RoleCardBase(baikeCardParams: BaikeCardParams) : BaseCardHolder<RoleCardBean>(baikeCardParams)
