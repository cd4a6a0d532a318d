/*
 * Groups rights images, member card info and a package, all nullable and reassignable.
 */
package com.telsavo.reader.net.bean

import com.telsavo.reader.ui.card.bean.VipCardBean

data class VipBookPayBean(
    var memberRightsImages: MutableList<MemberRightsImages>?,
    var memberUserInfo: VipCardBean?,
    var memberPackage: MemberPackage?
)
