/*
 * Gender option with numeric value, name, description and a mutable selection flag.
 */
package com.telsavo.reader.ui.card.bean

data class GenderData(var value:Int, var name:String, var desc:String, var isSelect:Boolean)
