/*
 * Turns Firebase Cloud Messaging data payloads into notifications and keeps this device's
 * messaging token registered with the backend. Each data message goes through onMessageReceived to
 * showNotification, which uses parseItem to turn the string map into a PhotoItem, VideoItem,
 * QuoteItem or AppUpdateData. That typed item then picks the channel, the texts, the tap and
 * button intents, and whether a thumbnail is fetched with Glide before posting. Token handling is
 * separate: onNewToken and registerDevice both end in postToken, which stores the token in
 * AppPrefs and then sends it through Retrofit.
 */
package com.ps.storiesApp.ui.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log

import androidx.core.app.NotificationCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.api.AppUpdateData
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.ui.status.photos.PhotoItem
import com.ps.storiesApp.ui.status.quotes.QuoteItem
import com.ps.storiesApp.ui.status.videos.VideoItem
import com.ps.storiesApp.utils.AppPrefs
import com.ps.storiesApp.utils.MediaTypes.StatusType
import com.ps.storiesApp.utils.common.capitalizeFirst
import com.ps.storiesApp.utils.common.getRateAppIntent
import com.ps.storiesApp.utils.common.htmlToSpanned
import com.ps.storiesApp.utils.common.logDebug
import com.ps.storiesApp.utils.common.logException

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Only the data map produces a notification here. A message that carries just a notification
     * block is logged and nothing is posted by this method.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        try {
            logDebug("$TAG From: ${remoteMessage.from}")
            // Check if message contains a data payload.
            if (remoteMessage.data.isNotEmpty()) {
                logDebug("$TAG Message data payload: " + remoteMessage.data)
                // The map is copied into a HashMap because parseItem and its builders take a
                // HashMap.
                showNotification(HashMap<String, String>(remoteMessage.data))
            }
            remoteMessage.notification?.let {
                logDebug("$TAG Message Notification Body: ${it.body}")
            }
        } catch (e: Exception) {
            // A failure while handling a message is logged, so one malformed payload does not end
            // the callback with an exception.
            logException(e)
        }
    }

    /**
     * Builds and posts one notification from a message's data map. A non-numeric "cID", "sCID" or
     * "id" makes toInt throw, and the outer catch drops the whole notification.
     */
    private fun showNotification(data: Map<String, String>) {
        try {
            val notificationManager = applicationContext.getSystemService(
                    Context.NOTIFICATION_SERVICE) as NotificationManager
            // A missing "cID" falls back to type id 0, while parseItem treats the same payload as
            // an app update.
            val sType = data["cID"]?.toInt() ?: 0
            val mType = StatusType.companion.fromTypeId(sType)
            // There is one channel per status type name, so on Android 8+ each content type gets
            // its own user-controllable channel.
            val channelId = "StoriesApp_Channel_${mType.name}"
            var title = ""
            var bodyText = ""
            var isSilent = false
            createChannel(notificationManager, channelId, mType.name)
            val builder = NotificationCompat.Builder(applicationContext, channelId)
            builder.setSmallIcon(R.mipmap.ic_launcher)
            builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            // Starts as not auto-cancelling; only the non-silent path at the end switches
            // auto-cancel on.
            builder.setAutoCancel(false)
            val parsedData = parseItem(HashMap(data))
            // The item id doubles as the notification id, so a later message for the same item
            // replaces the earlier one. Updates and other types all share id 0. It is also the
            // request code of the notification's PendingIntents, so each one keeps its own item.
            val itemId: Int = when (parsedData) {
                is PhotoItem -> parsedData.itemId
                is VideoItem -> parsedData.videoId
                is QuoteItem -> parsedData.itemId
                else -> 0
            }
            var category = SubCategory()
            // Only content payloads carry "sCID". They get a category, a tap intent and action
            // buttons, while update payloads take the else-if branch.
            if (data.containsKey("sCID")) {
                category.subCategoryId = data["sCID"]?.toInt() ?: 0
                category.subCategory = data["sCTitle"] ?: ""
                // This tap intent uses the same receiver, action and request code as the Play/View
                // button added below. The two intents match, so they resolve to the same
                // PendingIntent.
                builder.setContentIntent(buildContentIntent(mType, parsedData, category, itemId))
                builder.setContentTitle(category.subCategory ?: "")
                title = "${mType.toString().capitalizeFirst()} from ${category.subCategory?.let { it.capitalizeFirst() }}"
                // Videos with a title and all quotes get body text. Photos and untitled videos
                // keep an empty body.
                when {
                    parsedData is VideoItem && !parsedData.title.isNullOrEmpty() -> {
                        bodyText = parsedData.title?.let { it.capitalizeFirst() } ?: ""
                        builder.setContentText(bodyText)
                    }
                    parsedData is QuoteItem -> {
                        bodyText = parsedData.quotes ?: ""
                        builder.setContentText(bodyText.htmlToSpanned())
                    }
                }
                val bundle = Bundle()
                bundle.putParcelable("DATA", parsedData as Parcelable)
                bundle.putParcelable("TITLE", category)
                bundle.putInt("CATEGORY_ID", mType.typeId)
                val action = if (mType == StatusType.VIDEOS) NotificationReceiver.play() else NotificationReceiver.view()
                // This title is the button label and only exists inside this block. The outer
                // title used for the expanded style is unchanged.
                val title = if (mType == StatusType.VIDEOS) getString(R.string.play) else getString(R.string.view)
                val icon = if (mType == StatusType.VIDEOS) R.drawable.ic_play else R.drawable.ic_view
                addAction(builder, this, bundle, action, icon, title, itemId)

                // Both actions use the item's request code but differ by action string, so each
                // gets its own PendingIntent.
                addAction(builder, this, bundle, NotificationReceiver.favorite(), icon2Use = R.drawable.ic_fav_off, title = getString(R.string.add_to_favorite), requestCode = itemId)
            } else if (parsedData is AppUpdateData) {
                // A silent update sets no sound and posts nothing. parseVersionInfo has still
                // saved the update data to AppPrefs.
                isSilent = parsedData.isSilent
                builder.setContentIntent(buildUpdateIntent())
                builder.setContentTitle(getString(R.string.app_update))
                title = "New version ${parsedData.newVersionName}"
                builder.setContentText(parsedData.msg)
            }
            // Every notify call sits inside this block, so a silent payload never shows a
            // notification.
            if (!isSilent) {
                builder.setAutoCancel(true)
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                var thumb: String? = ""
                if (parsedData is PhotoItem) {
                    thumb = parsedData.thumb
                } else if (parsedData is VideoItem) {
                    thumb = parsedData.thumbUrl
                }
                // Only photos and videos can have a thumbnail. Quotes, updates and items with no
                // thumb URL take the plain big-text path and are posted at once.
                if (thumb.isNullOrEmpty()) {
                    val notificationBigText = NotificationCompat.BigTextStyle()
                    notificationBigText.setBigContentTitle(title.capitalizeFirst())
                    notificationBigText.setSummaryText(mType.toString().capitalizeFirst())
                    val bodyTextSpanned = bodyText.htmlToSpanned()
                    notificationBigText.bigText(bodyTextSpanned)
                    builder.setStyle(notificationBigText)
                    notificationManager.notify(itemId, builder.build())
                } else {
                    // The image loads asynchronously, and the captured builder is posted from
                    // whichever listener callback runs. A failed load still posts the text-only
                    // version, so the message is not lost.
                    Glide.with(applicationContext)
                            .asBitmap()
                            .load(thumb).listener(object : RequestListener<Bitmap> {
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                    val notificationBigText = NotificationCompat.BigTextStyle()
                                    notificationBigText.setBigContentTitle(title.capitalizeFirst())
                                    notificationBigText.setSummaryText(mType.toString().capitalizeFirst())
                                    val bodyTextSpanned = bodyText.htmlToSpanned()
                                    notificationBigText.bigText(bodyTextSpanned)
                                    builder.setStyle(notificationBigText)
                                    notificationManager.notify(itemId, builder.build())
                                    // Returning false lets Glide go on with its normal failure
                                    // handling after the fallback notification has been posted.
                                    return false
                                }

                                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    builder.setLargeIcon(resource)
                                    val notificationBigText = NotificationCompat.BigPictureStyle()
                                    notificationBigText.setBigContentTitle(title.capitalizeFirst())
                                    val bodyTextSpanned = bodyText.htmlToSpanned()
                                    notificationBigText.setSummaryText(bodyTextSpanned)
                                    notificationBigText.bigPicture(resource)
                                    // Clearing the big large icon hides the thumbnail icon while
                                    // expanded, so the picture is not shown twice.
                                    notificationBigText.bigLargeIcon(null)
                                    builder.setStyle(notificationBigText)
                                    builder.setAutoCancel(true)
                                    notificationManager.notify(itemId, builder.build())
                                    // Returning true marks the bitmap as consumed by this
                                    // listener.
                                    return true
                                }

                            }).submit()
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
    }

    /**
     * Channels exist only from Android 8.0. A channel is created the first time its id is seen,
     * and later calls leave an existing channel and its settings as they are.
     */
    private fun createChannel(notificationManager: NotificationManager, channelId: String, channelName: String) {
        val importance  = NotificationManager.IMPORTANCE_HIGH
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(channelId) == null) {
                val channel = NotificationChannel(channelId, channelName, importance)
                channel.description = "Receive push notification for newly added content"
                channel.enableVibration(true)
                val longArray = longArrayOf(100, 200, 300, 400, 500, 300, 200, 400, 300)
                channel.vibrationPattern = longArray
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    /**
     * Builds a broadcast to NotificationReceiver that carries the item bundle under "DATA" and
     * attaches it as a button. The action string and request code together decide which
     * PendingIntent it maps to.
     */
    private fun addAction(builder: NotificationCompat.Builder, context: Context, bundle: Bundle, action: String?, icon2Use: Int, title: String, requestCode: Int) {
        val intent = Intent(context, NotificationReceiver::class.java)
        intent.action = action
        intent.putExtra("DATA", bundle)
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, 0)
        builder.addAction(icon2Use, title, pendingIntent)
    }

    /**
     * Builds the tap intent. The item is packed into a Bundle with its category and type id, and
     * that Bundle is nested in the Intent under "DATA", the same layout addAction uses.
     * FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the newest payload
     * for an item is what the receiver gets.
     */
    private fun buildContentIntent(mType: StatusType, parcelable: Any?, category: SubCategory, requestCode: Int): PendingIntent {
        val bundle = Bundle()
        parcelable?.let {
            bundle.putParcelable("DATA", it as Parcelable)
        }
        bundle.putParcelable("TITLE", category)
        bundle.putInt("CATEGORY_ID", mType.typeId)
        val intent = Intent(applicationContext, NotificationReceiver::class.java)
        intent.putExtra("DATA", bundle)
        intent.action = if (mType == StatusType.VIDEOS) NotificationReceiver.play() else NotificationReceiver.view()
        // Equal request codes with different actions still give separate PendingIntents, because
        // the action takes part in matching.
        return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }
    /**
     * Update notifications open the intent from getRateAppIntent. FLAG_CANCEL_CURRENT cancels any
     * earlier PendingIntent with the same request code and intent before making a new one.
     */
    private fun buildUpdateIntent(): PendingIntent {
        val intent = getRateAppIntent()
        return PendingIntent.getActivity(this, 1010, intent, PendingIntent.FLAG_CANCEL_CURRENT)
    }

    /**
     * Posts the token only when it differs from the one in AppPrefs. postToken saves the token
     * before the network call, so a failed request is not resent from here for that same token.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val oldToken = AppPrefs.companion.getFcmToken(applicationContext)
        if (oldToken != token) {
            postToken(token)
        }
    }

    /**
     * Builds update data only when "newVersion" is above 32. For example "40" gives a populated
     * AppUpdateData that is also saved to AppPrefs, while "30" or a missing key gives a default
     * AppUpdateData that is not saved.
     */
    private fun parseVersionInfo(data: HashMap<String, String>): AppUpdateData {
        val newVersion = if (data.containsKey("newVersion")) data["newVersion"]?.toInt() ?: 0 else 0
        if (newVersion > 32) {
            val newVersionName = data["newVersionName"] ?: ""
            // toBoolean is true only for "true", ignoring case. Any other text, or a missing key,
            // gives false.
            val isForceUpdate = data["isForceUpdate"]?.toBoolean() ?: false
            val msg = data["msg"] ?: ""
            val isSilent = data["isSilent"]?.toBoolean() ?: false
            val appUpdateData = AppUpdateData(newVersion, newVersionName, isForceUpdate, msg, isSilent)
            AppPrefs.companion.saveAppUpdateData(applicationContext, appUpdateData)
            return appUpdateData
        }
        return AppUpdateData()
    }

    /**
     * Maps a data payload to a typed item. It returns null when a builder throws, for example on a
     * non-numeric id.
     */
    private fun parseItem(data: HashMap<String, String>): Any? {
        // without a content type the payload is treated as an app update
        val contentType: Any = if (data.containsKey("cID")) {
            StatusType.companion.fromTypeId(data["cID"]?.toInt() ?: 0)
        } else {
            100
        }
        var item: Any? = null
        try {
            when {
                contentType == StatusType.VIDEOS -> {
                    item = buildVideoItem(data)
                }
                contentType == StatusType.PHOTOS -> {
                    item = buildPhotoItem(data)
                }
                contentType == StatusType.TEXT_QUOTES -> {
                    item = buildQuoteItem(data)
                }
                else -> {
                    item = parseVersionInfo(data)
                }
            }
        } catch (e: Exception) {
            logException(e)
        }
        return item
    }

    /**
     * For quotes, the payload's "title" key holds the quote text. showNotification renders it as
     * HTML.
     */
    private fun buildQuoteItem(data: HashMap<String, String>): QuoteItem {
        val quoteItem = QuoteItem()
        quoteItem.itemId = data["id"]?.toInt() ?: 0
        quoteItem.setSubCategoryId(data["sCID"]?.toInt() ?: 0)
        quoteItem.quotes = data["title"]
        quoteItem.setSubCategoryTitle(data["sCTitle"])
        return quoteItem
    }

    private fun buildPhotoItem(data: HashMap<String, String>): PhotoItem {
        val photoItem = PhotoItem()
        photoItem.itemId = data["id"]?.toInt() ?: 0
        photoItem.subCategoryId = data["sCID"]?.toInt() ?: 0
        photoItem.thumb = data["thumb"]
        photoItem.image = data["image"]
        return photoItem
    }

    /**
     * For videos, "image" holds the video URL and "thumb" the preview image. Missing width and
     * height become "0".
     */
    private fun buildVideoItem(data: HashMap<String, String>): VideoItem {
        val videoItem = VideoItem()
        videoItem.videoId = data["id"]?.toInt() ?: 0
        videoItem.subCategoryId = data["sCID"]?.toInt() ?: 0
        videoItem.thumbUrl = data["thumb"]
        videoItem.videoUrl = data["image"]
        videoItem.setWidthText(data["w"] ?: "0")
        videoItem.setHeightText(data["h"] ?: "0")
        videoItem.title = data["title"]
        return videoItem
    }

    companion object {
        val TAG: String = MyFirebaseMessagingService::class.java.simpleName

        /**
         * A single shared listener for the token request. A failed task is ignored, and a null
         * result is posted as an empty string.
         */
        object TokenCompleteListener : OnCompleteListener<String> {

            /**
             * Called when the task is completed.
             *
             * @param task the completed Task.
             */
            override fun onComplete(task: Task<String>) {
                if (!task.isSuccessful) {
                    return
                }
                // Get the new registration token
                Log.e(TAG, "FCM_TOKEN -> " + task.result)
                postToken(task.result ?: "")
            }
        }

        /**
         * Fetches the current token asynchronously and posts it without comparing it to the stored
         * one, unlike onNewToken.
         */
        fun registerDevice() {
            FirebaseMessaging.getInstance().token.addOnCompleteListener(TokenCompleteListener)
        }

        /**
         * Sends the device's unique id and token to the backend through Retrofit. The device is
         * marked as registered only on a successful HTTP response, and a network failure is
         * ignored.
         */
        private fun postToken(token: String) {
            try {
                // With no application instance there is no context for AppPrefs, so nothing is
                // saved or sent.
                val context = ApplicationClass.getInstance() ?: return
                try {
                    AppPrefs.companion.saveFcmToken(context, token)
                    val params = HashMap<String, String>()
                    params["uniqueId"] = AppPrefs.companion.getUniqueId(context)
                    // The token is read back from AppPrefs after being saved, so the request sends
                    // the stored value.
                    params["token"] = AppPrefs.companion.getFcmToken(context)
                    params["type"] = "0"
                    Log.e(TAG, "OkHttp Request -> $params")
                    val request = RetrofitClient().apiService?.addDevice(params)
                    request?.enqueue(object : Callback<Any> {
                        override fun onResponse(call: Call<Any>, response: Response<Any>) {
                            if (response.isSuccessful) {
                                AppPrefs.companion.markRegistered(context)
                            }
                        }

                        override fun onFailure(call: Call<Any>, t: Throwable) {
                        }
                    })
                } catch (e: Exception) {
                    logException(e)
                }
            } catch (e: Exception) {
                logException(e)
            }
        }
    }
}
