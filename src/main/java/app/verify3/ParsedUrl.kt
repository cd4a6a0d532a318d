package app.verify3

class ParsedUrl(host: String?, title: String?, url: String?) {
    val url: String
    val title: String
    val domain: String

    init {
        // Null url and title become empty strings, so those properties are never null.
        this.url = url ?: ""
        this.title = title ?: ""
        this.domain = url + host
    }
}
