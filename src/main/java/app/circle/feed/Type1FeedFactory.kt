/*
 * Factory for feed type 1, supplying a TypedCircleRequest as its network source.
 */
package app.circle.feed

class Type1FeedFactory : CircleChildPresenter {
    override val type: Int
        get() = 1

    override fun createFeedApi(): CircleFeedApi {
        return TypedCircleRequest()
    }
}
