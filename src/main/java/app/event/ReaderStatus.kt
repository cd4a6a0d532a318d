package app.event

/**
 * Timestamps and flags are stored exactly as passed, with no ordering check between startTime and
 * endTime.
 */
class ReaderStatus(val startTime: Long, val endTime: Long, val updateTime: Long, val state: Int, val mode: Int, val isEnabled: Boolean) : BaseEvent() {

    /**
     * Each predicate tests one raw value. A state such as 7 makes every state predicate false.
     */
    fun isStateOne(): Boolean {
        return state == 1
    }

    fun isStateTwo(): Boolean {
        return state == 2
    }

    fun isModeOne(): Boolean {
        return mode == 1
    }

    fun isStateSix(): Boolean {
        return state == 6
    }

    fun isStateZero(): Boolean {
        return state == 0
    }

    fun isStateThree(): Boolean {
        return state == 3
    }

    fun isModeThree(): Boolean {
        return mode == 3
    }

    fun isStateFive(): Boolean {
        return state == 5
    }

    fun isModeTwo(): Boolean {
        return mode == 2
    }

    fun isStateFour(): Boolean {
        return state == 4
    }

    fun isModeZero(): Boolean {
        return mode == 0
    }


}
