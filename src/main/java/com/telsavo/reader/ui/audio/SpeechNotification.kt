/*
 * Builds and refreshes the ongoing foreground notification for listening playback, and handles
 * taps on its buttons. A service calls attach, which stores it, posts the notification under id
 * 1111 through startForeground, subscribes the observer to SpeechServiceManager and registers this
 * receiver for the button action. detach undoes the subscription and registration and clears the
 * service and player. Observer callbacks copy the book name, chapter name, cover and speaking
 * state into fields, and each change rebuilds the whole RemoteViews notification from those
 * fields. Each button is a broadcast PendingIntent for one action string, told apart by an int
 * extra that onReceive maps to a SpeechControl call.
 */
package com.telsavo.reader.ui.audio

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat

import com.bumptech.glide.request.transition.Transition
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.telsavo.reader.R
import com.telsavo.reader.db.po.Book
import com.telsavo.reader.system.TelsaVoApp

import g.t.j.util.VersionUtil
import app.image.BitmapTarget
import app.audio.control.SpeechControl
import app.audio.control.SpeechManager
import app.audio.control.SpeechServiceManager
import app.audio.control.SpeechView
import app.reader.page.ReadChapterManager
import app.util4.BitmapUtils
import app.util4.ImageLoader
import analytics.events.EventTracker

/**
 * The receiver is registered at runtime in attach, so it only gets button broadcasts while a
 * service is attached.
 */
class SpeechNotification : BroadcastReceiver() {
    /**
     * Set and cleared by the observer's connect and lost callbacks and by detach; every button
     * handler calls it with ?. so a tap while it is null does nothing.
     */
    var player: SpeechControl? = null
    /**
     * Non-null only between attach and detach; the notification getter and updateNotification
     * return early while it is null, and the PendingIntent factories use it as their context.
     */
    private var service: Service? = null

    private var bookName = ""
    private var chapterName = ""

    /**
     * Stays null until a valid cover bitmap arrives from the loader; buildNotification skips the
     * image while it is null or recycled.
     */
    var cover: Bitmap? = null
    /**
     * Last known playing state; onStatusChanged compares against it so a repeated state does not
     * post the notification again.
     */
    private var speaking = false
    private var hasPrevious: Boolean = false
    private var hasNext: Boolean = false
    /**
     * Replaced with a new RemoteViews on every build, which setContent then reads.
     */
    private var remoteViews: RemoteViews? = null

    /**
     * Forwards book, chapter and play-state events to the private handlers below; onProgress is
     * empty, so position updates never rebuild the notification.
     */
    private val listener: SpeechServiceManager.EmptyPlaybackObserver =
        object : SpeechServiceManager.EmptyPlaybackObserver() {
            override fun onBookChanged(book: Book) {
                this@SpeechNotification.onBookChanged(book)
            }

            override fun onChapterChanged(entry: ReadChapterManager.ChapterEntry) {
                this@SpeechNotification.onChapterChanged(entry)
            }

            override fun onPlayStateChanged(status: SpeechView.SpeechState) {
                this@SpeechNotification.onStatusChanged(status)
            }

            override fun onControlConnected(control: SpeechControl) {
                player = control
            }

            override fun onControlLost() {
                player = null
            }

            override fun onProgress(position: Long, index: Int) {
            }
        }

    /**
     * Every button broadcast uses this action string, and it is the only action
     * registerButtonReceiver filters for, so the two must stay equal.
     */
    private fun createButtonIntent(): Intent {
        val intent = Intent("com.telsavo.speech_button_action")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * Request code 5 matches the extra; the five button intents differ only in extras, which the
     * system ignores when matching PendingIntents, so distinct request codes keep them apart.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createStopIntent(): PendingIntent? {
        val intent = createButtonIntent()
        intent.putExtra("speech_button_id_tag", 5)
        val mService = service
        // The hook calls before and after getBroadcast receive the same arguments as the real
        // call.
        PushAutoTrackHelper.hookIntentGetBroadcast(mService, 5, intent, 0)
        val broadcast = PendingIntent.getBroadcast(mService, 5, intent, 0)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, mService, 5, intent, 0)
        return broadcast
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createContentIntent(context: Context): PendingIntent {
        val intent = Intent()
        intent.setClassName(context, "com.telsavo.reader.ui.audio.ActivitySpeech")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        PushAutoTrackHelper.hookIntentGetActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val activity = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        PushAutoTrackHelper.hookPendingIntentGetActivity(
            activity,
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        return activity
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createNextIntent(): PendingIntent? {
        val intent = createButtonIntent()
        intent.putExtra("speech_button_id_tag", 2)
        val mService = service
        PushAutoTrackHelper.hookIntentGetBroadcast(mService, 2, intent, 0)
        val broadcast = PendingIntent.getBroadcast(mService, 2, intent, 0)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, mService, 2, intent, 0)
        return broadcast
    }

    /**
     * Builds a new Notification from the current fields on every read, and yields null before
     * attach or after detach.
     */
    private val notification: Notification?
        get() {
            val mService = service ?: return null
            return buildNotification(
                mService, cover, bookName, chapterName,
                speaking, hasPrevious, hasNext
            )
        }

    private fun buildNotification(
        context: Service,
        cover: Bitmap?,
        bookName: String,
        chapterName: String,
        playing: Boolean,
        hasPrevious: Boolean,
        hasNext: Boolean
    ): Notification {
        // On Oreo and later the "speech" channel is created on every build; for an id it already
        // has, the platform keeps the user's settings for that channel.
        val builder: NotificationCompat.Builder = if (VersionUtil.isOreoOrLater()) {
            val notificationManager =
                context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notificationChannel = NotificationChannel(
                "speech",
                "听书播放",
                NotificationManager.IMPORTANCE_LOW
            )
            notificationChannel.enableVibration(false)
            notificationManager.createNotificationChannel(notificationChannel)
            NotificationCompat.Builder(
                context,
                "speech"
            )
        } else {
            NotificationCompat.Builder(
                context,
                "speech"
            )
        }
        // Inflated from item_speech_notification each time and stored in remoteViews.
        val speech = RemoteViews(context.packageName, R.layout.item_speech_notification)
        remoteViews = speech

        speech?.apply {
            if (cover != null && !cover.isRecycled)
                setImageViewBitmap(R.id.iv_book_cover, cover)
            setTextViewText(R.id.title, bookName)
            setTextViewText(R.id.tv_chapter_name, chapterName)

            // The playback button follows the playing argument: while playing it sends pause (4)
            // with the pause icon, otherwise resume (3) with the start icon.
            setOnClickPendingIntent(
                R.id.iv_speech_playback,
                if (playing) createPauseIntent() else createResumeIntent()
            )
            setImageViewResource(
                R.id.iv_speech_playback,
                if (playing) R.drawable.voice_bt_pause_play else R.drawable.voice_bt_start_play
            )
            setOnClickPendingIntent(R.id.iv_speech_next, if (hasPrevious) createPreviousIntent() else null)
            setImageViewResource(
                R.id.iv_speech_next, if (hasPrevious) R.drawable.bg_speech_next else R.drawable.bg_speech_next_disable
            )
            setOnClickPendingIntent(R.id.iv_speech_previous, if (hasNext) createNextIntent() else null)
            setImageViewResource(
                R.id.iv_speech_previous, if (hasNext) R.drawable.bg_speech_next else R.drawable.bg_speech_next_disable
            )
            // The close button always sends stop (5), and the top-set view gets a null click
            // intent, so it has no action.
            setOnClickPendingIntent(R.id.iv_speech_close, createStopIntent())
            setOnClickPendingIntent(R.id.iv_speech_top_set, null)
        }
        // setOngoing(true) and the flag set below both keep the notification from being swiped
        // away during playback.
        builder.setContent(remoteViews)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(createContentIntent(context))
            .setTicker("正在朗读")
            .setPriority(Notification.PRIORITY_HIGH)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_launcher_notification)

        val notification = builder.build()
        // Plain assignment, not a bitwise or, leaves FLAG_ONGOING_EVENT as the only flag on the
        // built notification.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        return notification;
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPauseIntent(): PendingIntent? {
        val intent = createButtonIntent()
        intent.putExtra("speech_button_id_tag", 4)
        val mService = service
        PushAutoTrackHelper.hookIntentGetBroadcast(mService, 4, intent, 0)
        val broadcast = PendingIntent.getBroadcast(mService, 4, intent, 0)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, mService, 4, intent, 0)
        return broadcast
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createResumeIntent(): PendingIntent? {
        val intent = createButtonIntent()
        intent.putExtra("speech_button_id_tag", 3)
        val mService = service
        PushAutoTrackHelper.hookIntentGetBroadcast(mService, 3, intent, 0)
        val broadcast = PendingIntent.getBroadcast(mService, 3, intent, 0)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, mService, 3, intent, 0)
        return broadcast
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun createPreviousIntent(): PendingIntent? {
        val intent = createButtonIntent()
        intent.putExtra("speech_button_id_tag", 1)
        val mService = service
        PushAutoTrackHelper.hookIntentGetBroadcast(mService, 1, intent, 0)
        val broadcast = PendingIntent.getBroadcast(mService, 1, intent, 0)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(broadcast, mService, 1, intent, 0)
        return broadcast
    }

    /**
     * startForeground runs before the observer is bound, so the first post shows the empty initial
     * names and no cover until the first book event arrives.
     */
    fun attach(service: Service) {
        this.service = service
        startForeground(service)
        SpeechServiceManager.getInstance().bindObserver(listener)
        registerButtonReceiver(service)
    }

    /**
     * The id extra defaults to 0, so a broadcast without it matches no branch; for example,
     * tapping close delivers 5, which stops the service through player and logs the exit event
     * with the current speaker name.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        if (intent == null) return
        val buttonID = intent.getIntExtra("speech_button_id_tag", 0)
        when (buttonID) {
            1 -> {
                player?.next()
            }
            2 -> {
                player?.next()
            }
            3 -> {
                player?.resume()
            }
            // Pause posts the notification again right away instead of waiting for
            // onStatusChanged.
            4 -> {
                player?.pause()
                updateNotification()
            }
            5 -> {
                player?.stopService()
                EventTracker.trackExitListenContent(SpeechManager.getInstance().getSpeakerName())
            }
        }
    }

    /**
     * The filter priority only affects order among receivers of ordered broadcasts.
     */
    private fun registerButtonReceiver(context: Context?) {
        val filter = IntentFilter()
        filter.addAction("com.telsavo.speech_button_action")
        filter.priority = -1000
        context?.registerReceiver(this, filter)
    }

    /**
     * Uses the same id 1111 as updateNotification, so later posts replace this foreground
     * notification instead of adding one.
     */
    private fun startForeground(service: Service?) {
        val notification = notification
        service?.startForeground(1111, notification)
    }

    /**
     * The observer is removed first and service is cleared last, so a cover load that finishes
     * afterwards finds no service and updateNotification posts nothing; unregisterReceiver throws
     * if this receiver was never registered on that context.
     */
    fun detach(context: Context?) {
        SpeechServiceManager.getInstance().removeObserver(listener)
        context?.unregisterReceiver(this)
        player = null
        service = null
    }

    /**
     * Sets the title, then loads a 55×70 cover; only a bitmap that passes isValidBitmap replaces
     * cover, so the previous book's cover stays shown until then.
     */
    private fun onBookChanged(book: Book) {
        bookName = book.name
        ImageLoader.getInstance().loadBitmapSized(
            TelsaVoApp.mApp,
            book.coverUrl,
            R.drawable.def_cover,
            R.drawable.def_cover,
            55,
            70,
            object : BitmapTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                    if (BitmapUtils.isValidBitmap(resource)) {
                        cover = resource
                        updateNotification()
                    }
                }
            }
        )
        // Posts the new name without waiting for the cover callback.
        updateNotification()
    }

    private fun onChapterChanged(entry: ReadChapterManager.ChapterEntry) {
        chapterName = entry.chapter.name
        hasPrevious = player?.isPaused() ?: false
        hasNext = player?.isPlaying() ?: false
        updateNotification()
    }

    /**
     * Any exception from building or posting is printed and dropped, so a failed post leaves the
     * previous notification showing.
     */
    private fun updateNotification() {
        try {
            val mService = service ?: return
            val manager = mService.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val notification = notification
            manager.notify(1111, notification)
            PushAutoTrackHelper.onNotify(manager, 1111, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only SPEAKING counts as playing, so every other state shows the resume button; two SPEAKING
     * events in a row post the notification once.
     */
    private fun onStatusChanged(state: SpeechView.SpeechState) {
        val isPlaying =
            when (state) {
                SpeechView.SpeechState.SPEAKING -> true
                else -> false
            }
        if (speaking == isPlaying) return
        speaking = isPlaying
        updateNotification()
    }
}
