/*
 * Holds one nullable notice string; the data class supplies equals, hashCode and copy.
 */
package com.telsavo.reader.net.bean

data class GetTaskRewardBean(val notice: String?)
