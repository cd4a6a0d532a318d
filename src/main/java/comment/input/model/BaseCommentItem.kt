/*
 * Abstract list entry holding two mutable flags; each subclass decides whether it carries content.
 */
package comment.input.model

abstract class BaseCommentItem {
    var enabled: Boolean

    var flagged: Boolean

    constructor(enabled: Boolean) {
        this.enabled = enabled
        // The one-argument form always starts flagged as false.
        this.flagged = false
    }

    constructor(enabled: Boolean, flagged: Boolean) {
        this.enabled = enabled
        this.flagged = flagged
    }

    abstract fun hasContent(): Boolean

}
