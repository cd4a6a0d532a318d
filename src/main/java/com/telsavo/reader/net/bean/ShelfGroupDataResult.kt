/*
 * Mutable shelf group id and name; defaults of -1 and empty also give a no-arg constructor.
 */
package com.telsavo.reader.net.bean

data class ShelfGroupDataResult(var id:Long=-1, var groupName:String="")
