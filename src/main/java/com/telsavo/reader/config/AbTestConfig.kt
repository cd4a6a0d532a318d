package com.telsavo.reader.config

/**
 * Experiment groups of the user. No experiment assignment reaches this build, so every user is
 * in the default group and in no numbered group.
 */
class AbTestConfig {
    companion object {
        /** Whether the user is in group [group] of experiment [key] (null: the default experiment). */
        fun isInGroup(key: String?, group: Int): Boolean = false
    }
}
