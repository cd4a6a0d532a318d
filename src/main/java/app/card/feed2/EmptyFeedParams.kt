/*
 * Memberless class whose instance FeedPresenter passes to its base as the model.
 */
package app.card.feed2

class EmptyFeedParams {
}
