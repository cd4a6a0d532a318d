package com.telsavo.reader.ui.card.bean

//欢迎页的性别选择实体类
data class GenderStyleBean(val cateId: Int, var cateName:String, var selectStatus:Boolean)
