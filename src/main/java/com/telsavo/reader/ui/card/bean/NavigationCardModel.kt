/*
 * Navigation card holding icon entries plus a row of bottom text links.
 */
package com.telsavo.reader.ui.card.bean

data class NavigationCardModel(val navigationList:List<NavigationBean>,
                               val bottomTextList:List<NavigationTextLinkBean>)
