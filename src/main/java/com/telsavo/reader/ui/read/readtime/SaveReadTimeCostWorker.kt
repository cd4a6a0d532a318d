/*
 * Background WorkManager job that stores a read time string, passed in its input data, for the
 * current account's user id.
 */
package com.telsavo.reader.ui.read.readtime

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.util4.AppPrefs
import account.AccountManager
class SaveReadTimeCostWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : Worker(appContext, workerParams) {
    override fun doWork(): Result {
        try {
            val data = inputData
            val readTime = data.getString("params_read_time")
            // Missing or empty input, or any exception, marks the work as failed rather than
            // retried.
            if (!readTime.isNullOrEmpty() && saveReadTime(readTime)) {
                return Result.success()
            } else {
                return Result.failure()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.failure()
        }
    }

    private fun saveReadTime(readDate: String): Boolean {
        AppPrefs.setReadTimeCost(
            readDate,
            AccountManager.getInstance().account.userId
        )
        // Always reports success once the preference write returns.
        return true
    }

}
