/*
 * Holds three immutable, non-null strings: version, url and md5.
 */
package com.telsavo.reader.net.bean

data class LatestOaidPemBean(val version: String, val url: String, val md5: String)
