/*
 * Holds today's remaining share count; maxShareWords defaults to 500 when not supplied.
 */
package com.telsavo.reader.net.bean

data class ShareNumberResult(var remainingShareTimesToday:Long,var maxShareWords: Long = 500)
