/*
 * Carries a so version, its zip name and zip MD5, and the so file name.
 */
package app.model

open class SoInfo(
    val soVersion: String,
    val zipFileName: String,
    val zipMd5: String,
    val soFileName: String,
)
