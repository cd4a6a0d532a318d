/*
 * Background job that posts a LoadEvent on the default EventBus only while GlobalFlag.enabled is
 * off.
 */
package com.telsavo.reader.workmanager

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import app.event.LoadEvent
import app.util4.GlobalFlag

import org.greenrobot.eventbus.EventBus

class WebViewCloseWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {
    override fun doWork(): Result {
        return try {
            if (!GlobalFlag.enabled) {
                EventBus.getDefault().post(LoadEvent())
            }
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
