package app.event

/**
 * Both fields are var and can be reassigned after construction; no equals is declared here.
 */
class IntPair(var first: Int, var second: Int) : BaseEvent()
