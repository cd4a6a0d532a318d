/*
 * Mutable holder for a book's ID, name, type, unique ID and chapter flag.
 */
package app.exposure

data class ExposureHolderData(
    var bookId: Long,
    var bookName: String,
    var type: String? = null,
    var uniqueCharId: String? = null, // UUID id/uuid
    var isCH: Boolean = false
)
