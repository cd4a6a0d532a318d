/*
 * Wraps a single integer bookId as an immutable value with data-class equality.
 */
package com.telsavo.reader.net.bean

data class KocPaidBook(val bookId: Int)
