package app.event

/**
 * The no-arg constructor leaves count at 0; the secondary constructor sets it.
 */
class BookCountEvent() : BaseEvent() {
    var count: Int = 0

    constructor(count: Int) : this() {
        this.count = count
    }
}
