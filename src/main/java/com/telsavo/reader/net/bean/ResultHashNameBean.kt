/*
 * Carries one hashName string, declared non-null and with no default.
 */
package com.telsavo.reader.net.bean

data class ResultHashNameBean(
        val hashName: String
)
