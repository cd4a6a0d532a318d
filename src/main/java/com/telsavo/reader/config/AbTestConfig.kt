package com.telsavo.reader.config

import app.startup.StartupHelper

/**
 * Experiment groups of the user, as the start-up reply assigns them (StartupHelper keeps that
 * reply's experiment and the user's group in it).
 */
class AbTestConfig {
    companion object {
        /**
         * Whether the user is in group [group] of experiment [key] (null: the default experiment,
         * the start-up reply's). The app keeps no assignment for a named experiment, so it is never
         * in one of those.
         */
        fun isInGroup(key: String?, group: Int): Boolean {
            if (key != null) return false
            val groupId = StartupHelper.getExperimentParams()?.get("experiment_user_group_id") as? Long ?: return false
            return groupId == group.toLong()
        }
    }
}
