package app.event

/**
 * The no-arg constructor leaves groupName null; the secondary constructor sets it.
 */
class GroupNameEvent() : BaseEvent() {
    var groupName: String? = null

    constructor(groupName: String) : this() {
        this.groupName = groupName
    }
}
