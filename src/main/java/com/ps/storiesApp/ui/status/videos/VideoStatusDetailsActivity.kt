/*
 * Shows one video item received through the launching Intent: a thumbnail with a play button, an
 * inline ExoPlayer, a favorite checkbox, a download button and share buttons, next to banner,
 * native and interstitial ads from BaseAdActivity. onCreate runs initialize, setupClickListeners
 * and bindContent in that order, because the later two read the lateinit subCategory and
 * downloadIdLiveData and the fileName that the first one sets. The player is built and released in
 * lifecycle callbacks, and its position, window and play flag are kept in fields between builds. A
 * download or share passes a storage-permission check, sometimes an interstitial, and a Retrofit
 * fetch. A background task then writes the file and marks the matching database row COMPLETED.
 */
package com.ps.storiesApp.ui.status.videos

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.ads.nativead.NativeAdView
import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.database.AppDatabase
import com.ps.storiesApp.database.dao.DownloadDao
import com.ps.storiesApp.dialogs.ShareDialogFragment
import com.ps.storiesApp.ui.downloads.DownloadItem
import com.ps.storiesApp.ui.downloads.DownloadTracker
import com.ps.storiesApp.ui.favorite.FavoriteViewModel
import com.ps.storiesApp.utils.BaseAdActivity
import com.ps.storiesApp.utils.ImageLoader
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.MediaTypes.ShareTarget
import com.ps.storiesApp.utils.MediaTypes.SlideDirection
import com.ps.storiesApp.utils.MediaTypes.StatusType
import com.downloader.Status as DownloadStatus
import com.ps.storiesApp.utils.common.overrideCloseTransition
import com.ps.storiesApp.utils.common.setupToolbarTitle
import com.ps.storiesApp.utils.common.shareMedia
import com.ps.storiesApp.utils.common.getFileExtension
import com.ps.storiesApp.utils.common.getPictureFile
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.common.showToastRes
import com.ps.storiesApp.utils.common.startVideoStream
import com.ps.storiesApp.utils.views.CustomButton
import com.ps.storiesApp.utils.views.CustomTextView

import okhttp3.ResponseBody


import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import kotlin.math.max

/**
 * Views are looked up with findViewById at each use instead of being held in fields, so every
 * lookup depends on setContentView having run in onCreate.
 */
class VideoStatusDetailsActivity : BaseAdActivity() {
    /**
     * Parcelable item from the "DATA" extra; it stays null if the extra is missing, and most reads
     * then fall back to an empty string or 0.
     */
    private var videoStatus: VideoItem? = null
    private lateinit var subCategory: SubCategory
    private var requestOptions: RequestOptions? = null
    private var favoriteViewModel: FavoriteViewModel? = null
    private val mediaType: StatusType = StatusType.VIDEOS
    /**
     * Target for the interstitial path: click handlers set it, and the callback in
     * requestStorageAccess reads it later.
     */
    private var shareTarget: ShareTarget = ShareTarget.NONE

    /**
     * Last state reported by PlayerStateListener, used to decide keepScreenOn.
     */
    private var playerState: Int = Player.STATE_IDLE
    private val playerListener = PlayerStateListener()
    /**
     * Activity-side copy of the play flag: savePlayerState saves it from the player and
     * preparePlayer applies it again, so playback resumes or stays paused across a rebuild.
     */
    private var playWhenReady = false
    /**
     * C.INDEX_UNSET means no earlier position, so preparePlayer skips its seek; savePlayerState,
     * shareVideo and onActivityResult replace it.
     */
    private var currentWindow = C.INDEX_UNSET
    private var playbackPosition = 0L
    /**
     * initialize builds it once with buildFileName; isDownloaded and downloadVideo find the local
     * file by this name.
     */
    private var fileName = ""

    private var videoDao: DownloadDao? = null
    private var actionFlag = 0
    /**
     * Receives the database row id from insertDownloadWithCallback; bindContent observes it, so it
     * must exist before bindContent runs.
     */
    private lateinit var downloadIdLiveData: MutableLiveData<Long>
    /**
     * Stays 0 until the row id arrives; a COMPLETED update sent before then carries 0, and the
     * observer sends it again with the real id.
     */
    private var downloadId = 0L
    /**
     * Set on the main thread once the file is written, so the id observer knows it must mark the
     * row.
     */
    private var downloadCompleted = false
    private val downloadManager: DownloadTracker = DownloadTracker()
    /**
     * Resolved once in downloadVideo and reused by writeResponseToFile as its destination.
     */
    private var outputFile: File? = null
    private var outputPath: String? = null

    /**
     * The task that is currently writing, kept so writeResponseToFile can publish progress through
     * it.
     */
    private var progressListener: DownloadTask? = null

    /**
     * preparePlayer adds it to each new player and savePlayerState removes it before release, so
     * this single instance follows every rebuild.
     */
    private inner class PlayerStateListener : PlayerEventAdapter() {
        override fun onPlaybackStateChanged(state: Int) {
            playerState = state
            // The screen stays on only while buffering or ready with playback requested; an idle,
            // ended or paused player lets the screen sleep.
            findViewById<PlayerView>(R.id.videoView)
                .keepScreenOn = playerState != Player.STATE_IDLE && playerState != Player.STATE_ENDED && playWhenReady
            when (playerState) {
                Player.STATE_BUFFERING -> findViewById<ProgressBar>(R.id.pbBuffer).visibility =
                    View.VISIBLE

                Player.STATE_READY -> findViewById<ProgressBar>(R.id.pbBuffer).visibility =
                    View.GONE

                // At the end the play button switches to a replay icon; a tap goes through
                // showVideoPlayer, which seeks to 0 when the player has ended.
                Player.STATE_ENDED -> {
                    findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivPlayVideo).visibility = View.VISIBLE
                    findViewById<AppCompatImageView>(R.id.ivPlayVideo)
                        .setImageResource(R.mipmap.ic_replay)
                    findViewById<AppCompatImageView>(R.id.ivFullScreen).visibility =
                        View.VISIBLE
                    findViewById<PlayerView>(R.id.videoView).showController()
                }
            }
        }
    }

    /**
     * Reads the Intent and sets up the toolbar, view model, DAO, ads and fileName; it must run
     * first in onCreate because later steps read what it sets.
     */
    private fun initialize() {
        loadNativeAd(findViewById<View>(R.id.adNative).findViewById<NativeAdView>(R.id.adView))
        // The "TITLE" extra is required: the !! throws if it is missing.
        subCategory = intent.getParcelableExtra("TITLE")!!
        videoStatus = intent.getParcelableExtra("DATA")
        videoStatus?.let {
            // Cancel notification
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
                // Any notification posted under this video's id is dismissed when its details
                // open.
                cancel(it.videoId)
            }
        }
        findViewById<Toolbar>(R.id.toolbar).also {
            setupToolbarTitle(
                this,
                it,
                android.R.color.white,
                android.R.color.black,
                subCategory.subCategory ?: "",
                R.mipmap.ic_close
            )
        }
        requestOptions = ImageLoader.getInstance()?.getPlaceholderOptions(R.mipmap.ic_placeholder)
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(ApplicationClass.getInstance()!!)
        favoriteViewModel = ViewModelProvider(this, factory)[FavoriteViewModel::class.java]
        videoDao = AppDatabase.getInstance()?.downloadDao()
        // fileName depends on videoStatus and on its URL's extension, so it is computed after
        // "DATA" is read.
        fileName = buildFileName(videoStatus?.videoUrl ?: "")

        val adContainer = findViewById<RelativeLayout>(R.id.rlAdContainer)
        loadBannerAd(adContainer)

        // subCategory is interpolated through its toString, then an underscore and the video id,
        // or "null" when there is no item.
        logScreenView("Video $subCategory" + "_" + videoStatus?.videoId)
        loadInterstitialAd("VideoStatusDetlActivity")
        downloadIdLiveData = MutableLiveData()
    }

    /**
     * Loads the thumbnail, title, download state and favorite state, and starts observing the
     * download row id; it runs after initialize and setupClickListeners.
     */
    private fun bindContent() {
        refreshNativeAds()

        findViewById<AppCompatImageView>(R.id.ivPhotoStatus).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pbPhoto).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.ivPhotoStatus).scaleType =
            ImageView.ScaleType.CENTER_INSIDE

        // Glide loads the thumbnail; the listener decides when the play button appears or, on
        // failure, whether to go straight to the player.
        ImageLoader.getInstance()?.loadImageWithListener(
            this, requestOptions!!,
            videoStatus?.thumbUrl ?: "",
            findViewById(R.id.ivPhotoStatus),
            object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<Drawable>?, isFirstResource: Boolean
                ): Boolean {
                    findViewById<ProgressBar>(R.id.pbPhoto).visibility = View.GONE
                    // If the thumbnail fails and the play button is not showing, playback opens
                    // directly so the screen is not left empty.
                    if (!findViewById<AppCompatImageView>(R.id.ivPlayVideo).isShown)
                        showVideoPlayer()
                    // Returning false lets Glide carry on with its own handling of the failure.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?, model: Any?,
                    target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean
                ): Boolean {
                    // The thumbnail's intrinsic width and height, or 0 when there is no drawable.
                    videoStatus?.setWidth(resource?.intrinsicWidth ?: 0)
                    videoStatus?.setHeight(resource?.intrinsicHeight ?: 0)
                    // Items with isPortrait fit the whole thumbnail, while the others are cropped to
                    // fill the view.
                    findViewById<AppCompatImageView>(R.id.ivPhotoStatus).scaleType =
                        if (videoStatus?.isPortrait == true) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
                    findViewById<AppCompatImageView>(R.id.ivPlayVideo).visibility =
                        View.VISIBLE
                    findViewById<ProgressBar>(R.id.pbPhoto).visibility = View.GONE
                    // Returning false lets Glide set the drawable on the view itself.
                    return false
                }
            }
        )

        findViewById<CustomTextView>(R.id.tvContentTitle).text = videoStatus?.title
        // Only a file already on disk changes the button label; otherwise the label from the
        // layout stays.
        isDownloaded.let {
            if (it)
                findViewById<CustomButton>(R.id.btnDownload).text =
                    getString(R.string.downloaded)
        }
        // The checkbox mirrors the stored favorite count for this type and id, so it updates
        // whenever favorites change; a null count reads as unchecked.
        favoriteViewModel?.countFavorites(mediaType.typeId, videoStatus?.videoId ?: 0)
            ?.observe(this) { count ->
                findViewById<AppCompatCheckBox>(R.id.cbFavorite).isChecked = (count ?: 0) > 0
            }
        // Sends the item's type and id to the view endpoint; ResponseCallback only logs failures.
        fetchVideoDetails()

        // The full-screen button and overlay start hidden; they appear when showVideoPlayer runs
        // or when the controller shows after playback has moved.
        findViewById<AppCompatImageView>(R.id.ivFullScreen)
            .visibility = View.GONE
        findViewById<View>(R.id.viewTransparent)
            .visibility = View.GONE
        // The row id can arrive after the file is written; the row is then marked here.
        downloadIdLiveData.observe(this, {
            downloadId = it
            // Example: if the write finishes first, the task's update goes out with id 0, and this
            // observer repeats it once the real id, say 42, arrives.
            if (downloadCompleted) downloadManager.updateStatus(it, DownloadStatus.COMPLETED.ordinal)
        })
    }

    private fun fetchVideoDetails() {
        val params: MutableMap<String, String> = HashMap()
        params["type"] = StatusType.VIDEOS.typeId.toString()
        // A null videoStatus sends the string "null" as the id.
        params["id"] = videoStatus?.videoId.toString()
        RetrofitClient().getApiService()?.getViewData(params)?.enqueue(ResponseCallback())
    }

    /**
     * On Marshmallow and above without write access, the request code carries shareTo.code so
     * onRequestPermissionsResult can resume the same target; older versions grant storage at
     * install and download directly.
     */
    private fun downloadWithPermission(shareTo: ShareTarget) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ), shareTo.code
                )
            } else {
                downloadVideo(videoStatus?.videoUrl ?: "", shareTo)
            }
        } else {
            downloadVideo(videoStatus?.videoUrl ?: "", shareTo)
        }
    }

    /**
     * True when a file named by fileName exists in the folder for this media type; it is checked
     * again on each access.
     */
    private val isDownloaded: Boolean
        get() {
            val outputFile = getPictureFile(mediaType.label, fileName)
            return outputFile?.exists() ?: false
        }

    /**
     * Starts a download if the file is missing; otherwise it shares the existing file or reports
     * that it is already downloaded. An empty URL does nothing.
     */
    private fun downloadVideo(url: String, shareTo: ShareTarget) {
        if (url.isEmpty())
            return
        showAdView()
        // outputFile is resolved once and kept, so later calls reuse the same path.
        if (outputFile == null)
            outputFile = getPictureFile(mediaType.label, fileName)
        if (outputFile?.exists() == false) {
            outputPath = outputFile?.absolutePath
            if (outputPath != null) {
                // The fetch and the row insert run side by side; the row id and the finished file
                // can arrive in either order, which the id observer and DownloadTask both handle.
                requestDownloadUrl(url, shareTo)
                val model = DownloadItem()
                videoStatus?.let { status ->
                    model.fillFromVideoStatus(status)
                    model.fileName = fileName
                    model.filePath = outputPath ?: ""
                    downloadManager.insertDownloadWithCallback(model, downloadIdLiveData)
                }
            } else {
                // With no path, a failure message shows and the ad view shown above is hidden.
                showToastRes(this, R.string.msg_download_failed)
                hideAdView()
            }
        } else {
            hideAdView()
            // An existing file is shared at once without fetching it again.
            if (shareTo != ShareTarget.NONE)
                showShareDialog(shareTo, outputFile?.absolutePath ?: "")
            else
                showToastRes(this, R.string.msg_already_downloaded)
        }
    }

    /**
     * Fetches the URL through Retrofit; the body goes to a DownloadTask on the thread pool, so the
     * file write stays off the main thread.
     */
    private fun requestDownloadUrl(url: String, shareTo: ShareTarget) {
        showAdView()
        RetrofitClient().getApiService()?.fetchUrl(url)?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (response.isSuccessful) {
                    // A new task replaces progressListener, so progress from writeResponseToFile
                    // goes to this download.
                    progressListener = DownloadTask(shareTo)
                    progressListener?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, response.body())
                } else {
                    showToast(
                        getString(R.string.msg_download_failed)
                    )
                }
                // The ad view hides as soon as the response arrives, before the write finishes.
                hideAdView()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                logException(t)
                hideAdView()
                showToast(
                    getString(R.string.msg_download_failed)
                )
            }
        })
    }

    /**
     * Streams the body into outputFile in 4096-byte chunks and reports the pair (bytes so far,
     * total) after each chunk; returns true on success and false after an IOException.
     */
    private fun writeResponseToFile(body: ResponseBody): Boolean {
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        try {
            val fileReader = ByteArray(4096)
            // Example: a 10000-byte body reports 4096, 8192 and then 10000 against a total of
            // 10000.
            val fileSize = body.contentLength()
            var fileSizeDownloaded = 0
            inputStream = body.byteStream()
            outputStream = FileOutputStream(outputFile)
            Log.d(TAG, "File Size=$fileSize")
            while (true) {
                val read = inputStream.read(fileReader)
                if (read == -1)
                    break

                outputStream.write(fileReader, 0, read)
                fileSizeDownloaded += read
                progressListener?.reportProgress(Pair(fileSizeDownloaded, fileSize))
                Log.d(
                    TAG,
                    "Progress: $fileSizeDownloaded/$fileSize >>>> " + fileSizeDownloaded.toFloat() / fileSize
                )
            }
            outputStream.flush()
            Log.d(TAG, outputFile?.parent ?: "")
            // The pair (100, 100) is the success signal that onProgressUpdate turns into a toast.
            progressListener?.reportProgress(Pair(100, 100L))
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            // The pair (-1, -1) signals failure to onProgressUpdate.
            progressListener?.reportProgress(Pair(-1, -1L))
            Log.d(TAG, "Failed to save the file!")
            // A partly written file would later count as downloaded.
            outputFile?.delete()
            return false
        } finally {
            // Both streams are closed whether the copy succeeded or not.
            try {
                inputStream?.close()
                outputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
                Log.d(TAG, "Failed to save the file!")
            }
        }
    }

    /**
     * Progress pairs carry (bytes written, total bytes) while writing, (100, 100) on success and
     * (-1, -1) on failure; doInBackground returns null on every path.
     */
    inner class DownloadTask(private val shareTo: ShareTarget) :
        AsyncTask<ResponseBody?, Pair<Int, Long>, String>() {
        /**
         * Writes the file first, then marks the download row COMPLETED on the main thread (or when
         * its id arrives). A failed write has shown its own message and stops here.
         */
        override fun doInBackground(vararg params: ResponseBody?): String? {
            if (!writeResponseToFile(params[0]!!)) return null
            runOnUiThread {
                downloadCompleted = true
                downloadManager.updateStatus(downloadId, DownloadStatus.COMPLETED.ordinal)
            }
            // Sharing starts only for a real target; a plain download ends with the success toast.
            if (shareTo != ShareTarget.NONE)
                runOnUiThread { showShareDialog(shareTo, outputPath ?: "") }
            return null
        }

        /**
         * publishProgress is protected, so this wrapper lets the activity's writeResponseToFile
         * post from the worker thread; onProgressUpdate then runs on the main thread.
         */
        fun reportProgress(progressDetails: Pair<Int, Long>) {
            publishProgress(progressDetails)
        }

        override fun onProgressUpdate(vararg progress: Pair<Int, Long>) {
            super.onProgressUpdate(*progress)
            Log.d(TAG, "${progress[0].second} ")
            if (progress[0].first == 100)
                showToastRes(this@VideoStatusDetailsActivity, R.string.msg_download_successfully)
            if (progress[0].second > 0) {
                progress[0].first
                progress[0].second
            }
            if (progress[0].first == -1) showToastRes(
                this@VideoStatusDetailsActivity,
                R.string.msg_download_failed
            )
        }
    }

    /**
     * Shows the share dialog with the base class's native ad; when the dialog reports its flag as
     * true, its text goes to shareMedia with the file, otherwise an empty string does.
     */
    private fun showShareDialog(shareTo: ShareTarget, filePath: String) {
        val shareDialog = ShareDialogFragment(
            StatusType.VIDEOS,
            nativeAd
        ) { dialog, status, textContent ->
            dialog?.dismiss()
            shareMedia(
                this, MediaTypes.getVideoMime(), filePath, shareTo, if (status) textContent else ""
            )
        }
        shareDialog.show(supportFragmentManager, "ShareDialog")
    }

    /**
     * Wires the checkbox, player, share and download controls; each share button calls
     * downloadWithPermission with its target, and WhatsApp, all-apps and download first show an
     * interstitial when one is loaded.
     */
    private fun setupClickListeners() {
        findViewById<AppCompatCheckBox>(R.id.cbFavorite).setOnClickListener {
            // isChecked has already toggled when the click fires, so checked means add and
            // unchecked means remove; adding needs a non-null subcategory name.
            if (findViewById<AppCompatCheckBox>(R.id.cbFavorite).isChecked) {
                subCategory.subCategory?.let { subCategory ->
                    videoStatus?.toFavoriteItem(StatusType.VIDEOS.typeId, subCategory)
                        ?.let { item ->
                            favoriteViewModel?.addFavorite(item)
                        }
                }
            } else
                favoriteViewModel?.removeFavorite(videoStatus?.videoId ?: 0)
        }
        findViewById<AppCompatImageView>(R.id.ivPlayVideo).setOnClickListener {
            showVideoPlayer()
        }
        findViewById<AppCompatImageView>(R.id.ivFullScreen).setOnClickListener {
            shareVideo()
        }
        // Until playback has moved past position 0, the controller's visibility is ignored, and
        // the full-screen button and overlay keep the state set elsewhere.
        findViewById<PlayerView>(R.id.videoView).setControllerVisibilityListener { visibility ->
            if ((findViewById<PlayerView>(R.id.videoView).player?.currentPosition
                    ?: 0L) > 0L
            ) {
                findViewById<AppCompatImageView>(R.id.ivFullScreen).visibility = visibility
                findViewById<View>(R.id.viewTransparent).visibility = visibility
            }
        }
        findViewById<AppCompatImageView>(R.id.ivInstagram)
            .setOnClickListener { downloadWithPermission(ShareTarget.INSTAGRAM) }
        findViewById<AppCompatImageView>(R.id.ivFacebook)
            .setOnClickListener { downloadWithPermission(ShareTarget.FACEBOOK) }
        findViewById<AppCompatImageView>(R.id.ivWhatsApp).setOnClickListener {
            // With an interstitial ready, the download waits for the callback in
            // requestStorageAccess, which reads shareTarget when it runs.
            if (interstitialLoaded) {
                requestStorageAccess()
                actionFlag = 1
                shareTarget = ShareTarget.WHATSAPP
            } else
                downloadWithPermission(ShareTarget.WHATSAPP)
        }
        findViewById<AppCompatImageView>(R.id.ivMessage)
            .setOnClickListener { downloadWithPermission(ShareTarget.MESSAGE) }
        findViewById<AppCompatImageView>(R.id.ivAll).setOnClickListener {
            if (interstitialLoaded) {
                requestStorageAccess()
                shareTarget = ShareTarget.ALL
            } else
                downloadWithPermission(ShareTarget.ALL)
        }
        findViewById<CustomButton>(R.id.btnDownload).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Same check as downloadWithPermission, but under ShareTarget.NONE.code, so a
                // grant resumes a plain download.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(
                        arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        ), ShareTarget.NONE.code
                    )
                } else {
                    // With an interstitial loaded, its callback starts the download.
                    shareTarget = ShareTarget.NONE
                    if (interstitialLoaded) requestStorageAccess()
                    else videoStatus?.videoUrl?.let { url -> downloadVideo(url, shareTarget) }
                }
            } else {
                shareTarget = ShareTarget.NONE
                if (interstitialLoaded) requestStorageAccess()
                else videoStatus?.videoUrl?.let { url -> downloadVideo(url, shareTarget) }
            }
        }
    }

    /**
     * Joins typeId, subCategoryId, videoId and the URL's extension: typeId 2, subCategoryId 15 and
     * videoId 301 give "215301" followed by whatever getFileExtension returns. A null videoStatus
     * renders both ids as "null".
     */
    private fun buildFileName(url: String) =
        mediaType.typeId.toString() + videoStatus?.subCategoryId.toString() + videoStatus?.videoId
            .toString() + getFileExtension(url)

    private fun showVideoPlayer() {
        // Items with isPortrait go to the full-screen stream through shareVideo instead of the inline
        // player.
        if (videoStatus?.isPortrait == true)
            shareVideo()
        else {
            findViewById<PlayerView>(R.id.videoView).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.ivPlayVideo).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.ivPhotoStatus).visibility = View.INVISIBLE
            findViewById<AppCompatImageView>(R.id.ivFullScreen).visibility = View.VISIBLE
            findViewById<View>(R.id.viewTransparent).visibility = View.VISIBLE
            // With no player yet, before preparePlayer has run, only the views change; an ended
            // player restarts from 0, and a player in any other state starts playing.
            if (findViewById<PlayerView>(R.id.videoView).player != null) {
                if (findViewById<PlayerView>(R.id.videoView).player?.playbackState == Player.STATE_ENDED)
                    seekTo()
                else {
                    findViewById<PlayerView>(R.id.videoView).player?.playWhenReady = true
                    playWhenReady = true
                }
            }
        }
    }

    /**
     * The default of 0 restarts from the beginning; playback resumes either way.
     */
    private fun seekTo(timeMs: Long = 0L) {
        playbackPosition = timeMs
        findViewById<PlayerView>(R.id.videoView).player?.seekTo(playbackPosition)
        findViewById<PlayerView>(R.id.videoView).player?.playWhenReady = true
    }

    /**
     * Shows the interstitial; when its callback reports false, the download for the current
     * shareTarget runs and a fresh interstitial is requested.
     */
    private fun requestStorageAccess() {
        showInterstitialAd("VideoStatusDetlActivity") {
            if (!it) {
                downloadWithPermission(shareTarget)
                loadInterstitialAd("VideoStatusDetlActivity")
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun hideSystemUi() {
        // Sets immersive full-screen flags on the player view; it is called on every onResume so
        // the flags are set again after returning.
        findViewById<PlayerView>(R.id.videoView)?.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
    }

    /**
     * Copies the position (clamped at 0), window and play flag into fields, then detaches the
     * listener and releases the player; preparePlayer reads the fields back.
     */
    private fun savePlayerState() {
        findViewById<PlayerView>(R.id.videoView)?.also { view ->
            view.player?.also {
                playbackPosition = max(0L, it.currentPosition)
                currentWindow = it.currentWindowIndex
                playWhenReady = it.playWhenReady
                it.removeListener(playerListener)
                it.release()
            }
        }
    }

    private fun buildMediaItem(uri: Uri) =
        MediaItem.Builder()
            .setUri(uri)
            .build()

    /**
     * Builds a new player on each call, capped to standard-definition video tracks, restores a
     * saved window and position if there is one, then sets the item without resetting that
     * position.
     */
    private fun preparePlayer() {
        val mediaItem = buildMediaItem(Uri.parse(videoStatus?.videoUrl))
        val trackSelector = DefaultTrackSelector(this).apply {
            setParameters(buildUponParameters().setMaxVideoSizeSd())
        }
        findViewById<PlayerView>(R.id.videoView)?.player =
            SimpleExoPlayer.Builder(this)
                .setTrackSelector(trackSelector)
                .build()
        findViewById<PlayerView>(R.id.videoView).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_FIT
        if (currentWindow != C.INDEX_UNSET) {
            findViewById<PlayerView>(R.id.videoView)?.player?.seekTo(
                currentWindow,
                playbackPosition
            )
        }
        // Keeps the position of the seek above instead of resetting it.
        findViewById<PlayerView>(R.id.videoView).player?.setMediaItem(mediaItem, false)
        findViewById<PlayerView>(R.id.videoView).player?.playWhenReady = playWhenReady
        findViewById<PlayerView>(R.id.videoView).player?.prepare()
        findViewById<PlayerView>(R.id.videoView).player?.addListener(playerListener)
    }

    /**
     * Hands the stream to startVideoStream with the current window (0 without a player), a
     * non-negative position, and the width and height set when the thumbnail loaded.
     */
    private fun shareVideo() {
        videoStatus?.let {
            currentWindow = findViewById<PlayerView>(R.id.videoView).player?.currentWindowIndex
                ?: 0
            playbackPosition = max(
                0L, findViewById<PlayerView>(R.id.videoView).player?.currentPosition ?: 0L
            )
            startVideoStream(
                this, it.videoUrl, it.title,
                it.width, it.height, currentWindow, playbackPosition
            )
        }
    }

    override fun getAdView(): View? =
        findViewById<RelativeLayout>(R.id.adViewContainer)

    /**
     * The close transition is applied after the activity finishes.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overrideCloseTransition(this, SlideDirection.TOP_CLOSE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_status_details)

        initialize()
        setupClickListeners()
        bindContent()
    }

    /**
     * On API 24 and above the player lives from onStart to onStop, since a paused activity can
     * stay visible in multi-window; older versions use onResume and onPause, matching the checks
     * in onPause and onStop.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) preparePlayer()
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
        if (Util.SDK_INT <= 23) preparePlayer()
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) savePlayerState()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) savePlayerState()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only RESULT_OK with request code 1008 is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            RESULT_OK -> {
                when (requestCode) {
                    // Returning from the full-screen video player
                    1008 -> {
                        // Without the extras, the play button shows again so playback can restart.
                        if (data != null && data.hasExtra("CURRENT_WINDOW")) {
                            currentWindow = data.getIntExtra("CURRENT_WINDOW", 0)
                            // currentWindow is kept for the next preparePlayer, while seekTo moves
                            // the current player to SEEK_TO and resumes it.
                            seekTo(data.getLongExtra("SEEK_TO", 0))
                        } else
                            findViewById<AppCompatImageView>(R.id.ivPlayVideo).visibility =
                                View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result, as when the request is interrupted, does nothing.
        if (grantResults.isNotEmpty()) {
            when (requestCode) {
                // Every request here is for storage, under the share target's code.
                else -> {
                    // Only the first result, the write permission, is checked.
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(
                                this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                        ) {
                            // When a rationale may be shown, the write permission is asked for
                            // again under code 1005.
                            ActivityCompat.requestPermissions(
                                this, arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 1005
                            )
                        } else {
                            // Permission permanently denied: offer to open the app settings
                            showAlertDialog(
                                getString(R.string.msg_permission_storage),
                                View.OnClickListener {
                                    val intent = Intent().apply {
                                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                        data = Uri.fromParts("package", packageName, null)
                                    }
                                    startActivityForResult(intent, 1011)
                                },
                                positiveBtn = getString(R.string.ok)
                            )
                        }
                    } else {
                        videoStatus?.videoUrl?.let {
                            // The request code is decoded back into the target that
                            // downloadWithPermission or the download button passed in.
                            downloadVideo(
                                it,
                                ShareTarget.companion.fromCode(requestCode)
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback for the view request in fetchVideoDetails; only failures are acted on, by logging
     * them.
     */
    inner class ResponseCallback : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) {

        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            logException(t)
        }
    }

    companion object {
        private const val TAG = "VideoStatusDetlActivity"
    }
}
