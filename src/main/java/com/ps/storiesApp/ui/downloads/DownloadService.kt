/*
 * Runs downloads as a foreground service: onStartCommand builds a DownloadItem from intent extras
 * and either starts it at once or queues it, and startDownload hands it to DownloadHelper with
 * this service as the callback. The callbacks then move each item between activeDownloads, the
 * first-in-first-out queuedDownloads list and the DownloadTracker, and keep one progress
 * notification per download id. The next queued item starts when a download finishes, fails or is
 * cancelled, and the service stops itself once activeDownloads is empty. Download ids are Ints
 * from the downloader, widened to Long for map keys and narrowed back for notification ids.
 */
package com.ps.storiesApp.ui.downloads

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.ps.storiesApp.R
import com.ps.storiesApp.api.DownloadHelper
import com.ps.storiesApp.api.RestartServiceReceiver
import com.ps.storiesApp.ui.home.MainActivity
import com.ps.storiesApp.ui.notification.NotificationReceiver
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.MediaTypes.StatusType
import com.ps.storiesApp.utils.common.getPicturesDirPath
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.common.showToastRes

import com.downloader.Error
import com.downloader.PRDownloader
import com.downloader.Progress
import com.downloader.Status

import java.io.File

class DownloadService : Service(), DownloadHelper.DownloadCallback {
    private var notificationManager: NotificationManager? = null
    /**
     * The builder that showNotification created last; addNotificationAction adds its action to
     * this shared field, so the field must be set before that call.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    // Each download's own progress notification, keyed by download id.
    private val notificationBuilders = HashMap<Int, NotificationCompat.Builder>()
    private var completedBuilder: NotificationCompat.Builder? = null


    private val channelName = "Download service"

    private val channelId = "com.ps.storiesApp.download"


    /**
     * Downloads handed to DownloadHelper and not yet finished, keyed by download id. When it is
     * empty, a new request starts at once and the service may stop.
     */
    private var activeDownloads: MutableMap<Long, DownloadItem?> = HashMap()
    /**
     * Requests that arrive while a download is running wait here, and the first is taken when a
     * download completes, fails or is cancelled.
     */
    private var queuedDownloads: MutableList<DownloadItem> = ArrayList()
    private val tracker = DownloadTracker()


    /**
     * The foreground notification uses getNotificationId, which returns 1, and completion notices
     * use getRequestCode, which returns 101, so each new completion notice replaces the one before
     * it.
     */
    object NotificationIds {
        private val requestCode = 1
        private val notificationId = 101
        fun getRequestCode(): Int {
            return notificationId
        }

        fun getNotificationId(): Int {
            return requestCode
        }
    }

    /**
     * Adds a button that broadcasts the given action to NotificationReceiver with the download id
     * in DOWNLOAD_ID.
     */
    private fun addNotificationAction(
        action: String,
        downloadId: Int,
        drawableId: Int,
        title: String
    ) {
        val downloadReceiver = Intent(baseContext, NotificationReceiver::class.java)
        downloadReceiver.action = action
        downloadReceiver.putExtra("DOWNLOAD_ID", downloadId)
        // The download id is the request code, so each notification's PendingIntent keeps its own
        // DOWNLOAD_ID extra.
        val pendingIntentDownloadPause = PendingIntent.getBroadcast(
            baseContext,
            downloadId,
            downloadReceiver,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        notificationBuilder?.addAction(drawableId, title, pendingIntentDownloadPause)

    }

    /**
     * updateStatus runs while the item is still in activeDownloads, so both the item and the
     * tracker get the final status. The progress notice for this id is then cancelled, and a
     * completion notice is posted that opens MainActivity with SELECTED_TAB 2.
     */
    private fun completeDownload(downloadId: Long) {
        updateStatus(downloadId, true)
        activeDownloads.remove(downloadId)
        notificationBuilders.remove(downloadId.toInt())


        notificationManager?.cancel(downloadId.toInt())
        val intent = Intent(baseContext, MainActivity::class.java)
        intent.putExtra("SELECTED_TAB", 2)

        val pendingIntent: PendingIntent = PendingIntent.getActivity(
            baseContext,
            101,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        completedBuilder =
            NotificationCompat.Builder(this, channelId).apply {
                setContentTitle("Download has completed.")
                setContentText("You can watch it later from downloads tab in Home screen.")
                setOngoing(false)
                setSubText(null)
                setSmallIcon(R.drawable.ic_video)
                setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.ic_video))
                setAutoCancel(true);
                setFullScreenIntent(pendingIntent, true);
                priority = NotificationCompat.PRIORITY_HIGH
            }
        val newNotification: Notification? = completedBuilder?.build()
        notificationManager?.notify(NotificationIds.getRequestCode(), newNotification)
        // This runs after onComplete has started any queued item, so the service stops only when
        // no other download is running.
        if (activeDownloads.isEmpty()) {
            stopService()
        }
    }

    private fun createChannel(channelId: String): NotificationChannel {
        val channel =
            NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.setShowBadge(true)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        return channel
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: DownloadService? = null

        fun getInstance(): DownloadService? {
            return instance
        }

    }

    private fun setupForeground() {
        // Below API 26 nothing here runs, so notificationManager stays null and every later notify
        // or cancel through it is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val serviceChannel = createChannel(channelId)
            notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager?.createNotificationChannel(serviceChannel)
            val notification =
                NotificationCompat.Builder(this, channelId)
            notification.setChannelId(channelId)
            notification.setSmallIcon(R.drawable.ic_video)
            startForeground(NotificationIds.getNotificationId(), notification.build())
        }
    }

    private fun updateProgress(downloadId: Long, downloaded: Long, total: Long) {
        val notificationBuilder = notificationBuilders[downloadId.toInt()]
        // Multiplying before dividing keeps whole percents in Long arithmetic: 512 of 2048 bytes
        // gives 51200 / 2048 = 25.
        val progress = (downloaded * 100 / total).toInt()
        activeDownloads[downloadId]?.progress = progress
        logDebug("DOWNLOAD PROGRESS : $progress")
        if (notificationBuilder != null) {
            (notificationBuilder as NotificationCompat.Builder).setContentTitle(
                ImageLoader.getInstance()
                    ?.formatProgress(downloaded, total)
            )
            notificationBuilder!!.setProgress(100, progress, false)
            notificationBuilder!!.setAutoCancel(true);
            notificationBuilder!!.setDefaults(NotificationCompat.DEFAULT_ALL);
            notificationBuilder!!.priority = NotificationCompat.PRIORITY_HIGH

        }
        // This posts under the same id as showNotification, so the progress notice is updated in
        // place.
        notificationManager?.notify(downloadId.toInt(), notificationBuilder?.build())
    }

    /**
     * The status is stored as the ordinal of PRDownloader.getStatus's result. With save false, only
     * the in-memory item changes and the tracker is not written.
     */
    private fun updateStatus(
        downloadId: Long,
        save: Boolean
    ) {
        val status = PRDownloader.getStatus(downloadId.toInt()).ordinal
        activeDownloads[downloadId]?.status = status
        if (save) {
            tracker.updateStatus(downloadId, status)
        }
    }

    override fun onError(downloadId: Int, error: String?, code: Error?) {
        updateStatus(downloadId.toLong(), true)
        // A failed download leaves as a cancelled one does, so the queue goes on.
        onCancel(downloadId, error)
        // Handler() binds to the calling thread's looper, so the toast is posted to that thread
        // and not shown inline.
        Handler().post {
            showToastRes(this, R.string.msg_download_failed)
        }
    }

    /**
     * Saves the paused status to the tracker. The item stays in activeDownloads, so the service
     * keeps running and queued items keep waiting.
     */
    override fun onPause(downloadId: Int, text: String?) {
        updateStatus(downloadId.toLong(), true)
        logDebug("onPause")
    }

    /**
     * The status is written to the item here and then again by updateStatus, which also saves it
     * to the tracker.
     */
    override fun onStart(text: String?, downloadId: Int, extra: String?) {
        logDebug("onStartOnResume")
        val status = PRDownloader.getStatus(downloadId).ordinal
        val id = downloadId.toLong()
        activeDownloads[id]?.status = status
        updateStatus(id, true)
    }

    /**
     * The entry is removed before updateStatus, so for a cancel only the tracker receives the
     * status. The next queued item then starts.
     */
    override fun onCancel(downloadId: Int, e: String?) {
        val id = downloadId.toLong()
        activeDownloads.remove(id)
        notificationBuilders.remove(downloadId)
        updateStatus(id, true)
        notificationManager?.cancel(downloadId)
        logDebug("onCancel")
        if (queuedDownloads.isNotEmpty()) {
            val item = queuedDownloads.removeAt(0)
            startDownload(item.categoryId, item.contentId, item)
        }
        if (activeDownloads.isEmpty()) {
            stopService()
        }

    }

    /**
     * Refreshes the status in memory only, without a tracker write, then records the byte counts
     * and redraws the notification from them.
     */
    override fun onProgress(downloadId: Int, e: String?, progress: Progress) {
        val id = downloadId.toLong()
        updateStatus(id, false)
        activeDownloads[id]?.downloadedBytes = progress.currentBytes
        activeDownloads[id]?.totalBytes = progress.totalBytes
        logDebug("onProgressUpdate")
        updateProgress(id, progress.currentBytes, progress.totalBytes)
    }

    override fun onComplete(downloadId: Int, filePath: String?) {
        val id = downloadId.toLong()
        activeDownloads[id]?.status = PRDownloader.getStatus(downloadId).ordinal
        logDebug("onComplete")
        // The next queued item starts first, so the service does not stop while one is waiting.
        if (queuedDownloads.isNotEmpty()) {
            val item = queuedDownloads.removeAt(0)
            startDownload(item.categoryId, item.contentId, item)
        }
        completeDownload(id)

        Handler().post {
            showToast("Download completed")
        }
    }

    /**
     * Posts an ongoing progress notice under the download id, with a Cancel action, unless the
     * downloader already reports COMPLETED. The builder is kept in notificationBuilders so that
     * updateProgress can reuse it for later updates.
     */
    fun showNotification(downloadId: Int, text: String?) {
        val status = PRDownloader.getStatus(downloadId)
        if (status != Status.COMPLETED) {
            // Must be assigned before addNotificationAction, which reads this field rather than
            // the map.
            notificationBuilder = NotificationCompat.Builder(this, channelId)
            notificationBuilders[downloadId] = notificationBuilder!!
            notificationBuilder!!.setChannelId(channelId)
            notificationBuilder!!.setGroup("DOWNLOAD")
            notificationBuilder!!.setContentTitle(text)
            notificationBuilder!!.setSmallIcon(R.mipmap.ic_launcher_round)
            val item = activeDownloads[downloadId.toLong()]
            // The bar starts as indeterminate at the item's progress, which is 0 for a new item or
            // when no item is found.
            notificationBuilder!!.setProgress(100, item?.progress ?: 0, true)
            notificationBuilder!!.setOngoing(true);
            notificationBuilder!!.priority = NotificationCompat.PRIORITY_HIGH
            notificationBuilder!!.setOnlyAlertOnce(true);
            notificationBuilder!!.setDefaults(NotificationCompat.DEFAULT_ALL);
            addNotificationAction(
                NotificationReceiver.NOTIFICATION_ACTION_CANCEL,
                downloadId,
                R.drawable.baseline_cancel_white_24dp,
                "Cancel"
            )
            notificationManager?.notify(downloadId, notificationBuilder?.build())
        }
    }

    fun stopService() {
        stopSelf()
    }

    override fun onBind(intent: Intent?): IBinder? {
        TODO("not implemented")
    }

    /**
     * instance stays null until the service has been created, and again once it is destroyed.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        setupForeground()
    }

    /**
     * On API 26 and above, detaches the foreground notification and broadcasts to
     * RestartServiceReceiver with this class's name in SERVICE_CLASS_NAME.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(STOP_FOREGROUND_DETACH)
            val broadcastIntent =
                Intent(baseContext, RestartServiceReceiver::class.java)
            broadcastIntent.putExtra(
                "SERVICE_CLASS_NAME",
                DownloadService::class.java.name
            )
            sendBroadcast(broadcastIntent)
        }
    }

    /**
     * Passes the task's root intent to startService, and onStartCommand takes a new download only
     * from an intent that has no categories.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        startService(rootIntent)
    }

    /**
     * Only a non-null intent with no categories creates a download. The target path is the
     * pictures folder for the category label plus a separator and the file name, and WIDTH,
     * HEIGHT, SUB_CAT_ID and CONTENT_ID fall back to 0 when they are absent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent != null && intent.categories == null) {
            val downloadUrl = intent.getStringExtra("DOWNLOAD_URL")
            val fileName = intent.getStringExtra("FILE_NAME")
            val title = intent.getStringExtra("TITLE")
            val category = intent.getSerializableExtra("CATEGORY") as StatusType
            val subCatId = intent.getIntExtra("SUB_CAT_ID", 0)
            val contentId = intent.getIntExtra("CONTENT_ID", 0)
            val w = intent.getIntExtra("WIDTH", 0)
            val h = intent.getIntExtra("HEIGHT", 0)

            val item = DownloadItem()
            item.url = downloadUrl
            item.fileName = fileName
            item.title = title
            item.categoryId = category.typeId
            item.subCatId = subCatId
            item.contentId = contentId
            item.filePath = getPicturesDirPath(category.label) + File.separator + fileName
            item.width = w
            item.height = h
            // Starts immediately when nothing is downloading; otherwise the item is appended to
            // the queue.
            if (activeDownloads.isEmpty()) {
                startDownload(category.typeId, contentId, item)
            } else {
                queuedDownloads.add(item)
            }
        }
        // Returns the start mode that the base Service class gives.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * DownloadHelper returns the download id. The item takes that id before it is stored in
     * activeDownloads and the tracker, and it is registered before showNotification, which reads
     * its progress from activeDownloads.
     */
    private fun startDownload(
        categoryId: Int,
        contentId: Int,
        downloadItem: DownloadItem
    ) {
        val downloadHelper = DownloadHelper(baseContext)
        // The folder name is the label of the StatusType that matches categoryId.
        val fileLocation: String = StatusType.companion.fromTypeId(categoryId).label
        val downloadId = downloadHelper.startDownload(downloadHelper.buildKey(categoryId, contentId),
            downloadItem.url, downloadItem.fileName, fileLocation, this
        )
        downloadItem.id = downloadId.toLong()
        activeDownloads[downloadId.toLong()] = downloadItem
        tracker.insertDownload(downloadItem)
        showNotification(downloadId, downloadItem.fileName)
    }


}
