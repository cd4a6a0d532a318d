/*
 * Factory for feed type 2, supplying a CircleDataSource for its requests.
 */
package app.circle.feed

class Type2FeedFactory : CircleChildPresenter {
    override val type: Int
        get() = 2
    override fun createFeedApi(): CircleFeedApi {
        return CircleDataSource()
    }
}
