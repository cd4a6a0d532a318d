package app.exposure

/**
 * One exposed book: its id and when it was shown (epoch millis). Stored as JSON by
 * ExposureDataManager, so the field names are the stored keys.
 */
data class BookReadRecord(val bookId: Long, val date: Long)
