/*
 * Holds an immutable title and URL behind plain getters.
 */
package app.share.model

class TitleUrlPair(private val title: String, private val url: String) {
  fun getTitle() = this.title

  fun getUrl() = this.url
}
