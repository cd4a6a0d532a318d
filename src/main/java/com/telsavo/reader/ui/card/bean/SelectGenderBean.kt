/*
 * Groups a gender choice with its style categories and an optional title.
 */
package com.telsavo.reader.ui.card.bean

data class SelectGenderBean(var gender: GenderData, var category: MutableList<GenderStyleBean>,
                       var title: CardTitleBean?)
