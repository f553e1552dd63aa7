/*
 * Routes notification action broadcasts. A cancel stops a download by its id, play and view open a
 * details screen, and favorite saves the item. The play, view and favorite paths unpack the same
 * DATA Bundle and restore its class loader before reading any parcelable. The status type id then
 * picks either the screen or the conversion to a favorite.
 */
package com.ps.storiesApp.ui.notification

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import com.downloader.PRDownloader
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.database.repository.FavoriteRepository
import com.ps.storiesApp.ui.status.photos.PhotoItem
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity
import com.ps.storiesApp.ui.status.quotes.QuoteItem
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity
import com.ps.storiesApp.ui.status.videos.VideoItem
import com.ps.storiesApp.ui.status.videos.VideoStatusDetailsActivity
import com.ps.storiesApp.utils.MediaTypes.StatusType

/**
 * Handles the actions of the app's notifications. Play and View open the item's details screen,
 * Add to favourite stores the item, and Cancel stops a running download. The "DATA" extra is a
 * Bundle holding the item under "DATA", its SubCategory under "TITLE" and the type under
 * "CATEGORY_ID"; the cancel intent holds "DOWNLOAD_ID".
 */
class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // An action that matches no branch is ignored, and so is a play, view or favorite intent
        // without a DATA Bundle.
        when (intent.action) {
            // The service's cancel callback then drops the download's notification.
            NOTIFICATION_ACTION_CANCEL -> PRDownloader.cancel(intent.getIntExtra("DOWNLOAD_ID", 0))
            // Play and view are compared by the strings their functions return, and both lead to
            // the same details screen.
            play(), view() -> intent.getBundleExtra("DATA")?.let { openDetails(context, it) }
            favorite() -> intent.getBundleExtra("DATA")?.let { addFavorite(context, it) }
        }
    }

    private fun openDetails(context: Context, data: Bundle) {
        // The Bundle comes from another component, so the app's class loader must be set before
        // the item and SubCategory parcelables can be rebuilt.
        data.classLoader = javaClass.classLoader
        // Every type other than VIDEOS and PHOTOS opens the quotes screen.
        val screen = when (StatusType.companion.fromTypeId(data.getInt("CATEGORY_ID"))) {
            StatusType.VIDEOS -> VideoStatusDetailsActivity::class.java
            StatusType.PHOTOS -> PhotoStatusDetailsActivity::class.java
            else -> TextQuotesDetailsActivity::class.java
        }
        context.startActivity(Intent(context, screen).apply {
            // A receiver's context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The item and the SubCategory are copied out one by one under the keys the details
            // screens read; a missing one is put as null.
            putExtra("DATA", data.getParcelable<Parcelable>("DATA"))
            putExtra("TITLE", data.getParcelable<SubCategory>("TITLE"))
        })
    }

    private fun addFavorite(context: Context, data: Bundle) {
        data.classLoader = javaClass.classLoader
        val typeId = data.getInt("CATEGORY_ID")
        val subCategory = data.getParcelable<SubCategory>("TITLE")?.subCategory
        // Videos go through toFavoriteItem and photos and quotes through toFavorite, all with the
        // same type id and subcategory name; any other or missing item returns without saving
        // anything.
        val favorite = when (val item = data.getParcelable<Parcelable>("DATA")) {
            is VideoItem -> item.toFavoriteItem(typeId, subCategory)
            is PhotoItem -> item.toFavorite(typeId, subCategory)
            is QuoteItem -> item.toFavorite(typeId, subCategory)
            else -> return
        }
        // A new repository is made for each broadcast, built on the application context, because
        // that is the context that casts to Application.
        FavoriteRepository(context.applicationContext as Application).addFavorite(favorite)
    }

    companion object {
        const val NOTIFICATION_ACTION_CANCEL = "com.ps.storiesApp.action.CANCEL_DOWNLOAD"
        const val actionReceiver = "com.ps.storiesApp.action.RECEIVER"
        const val actionPlayed = "com.ps.storiesApp.action.PLAYED"
        const val actionDeleted = "com.ps.storiesApp.action.DELETED"
        const val actionPaused = "com.ps.storiesApp.action.PAUSED"

        /**
         * These are functions rather than const values, so they cannot appear as constant
         * expressions; callers compare the returned strings.
         */
        fun play() = "com.ps.storiesApp.action.PLAY"

        fun view() = "com.ps.storiesApp.action.VIEW"

        fun favorite() = "com.ps.storiesApp.action.FAVORITE"
    }
}
