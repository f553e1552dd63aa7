/*
 * Shows one photo status in full, keeps its saved and favorite state on screen, and lets the user
 * save, share or favorite it. A save tap runs a background count of earlier downloads of the same
 * URL, then saveWithPermission. That method either shares a local file it already knows, asks for
 * storage permission with the share target's code as the request code, or calls downloadPhoto.
 * downloadPhoto derives a local file name, downloads only when that file is absent, records the
 * download with the tracker, and on completion shares the file or shows a toast. photoData,
 * fileName and filePath are shared state that checkPhotoExists and downloadPhoto write and the
 * share path reads.
 */
package com.ps.storiesApp.ui.status.photos

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.api.DownloadHelper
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
import com.ps.storiesApp.utils.common.getFileExtension
import com.ps.storiesApp.utils.common.getPictureFile
import com.ps.storiesApp.utils.common.shareMedia
import com.ps.storiesApp.utils.common.showToast
import com.ps.storiesApp.utils.common.showToastRes

import com.downloader.Error
import com.downloader.PRDownloader
import com.downloader.Progress

class PhotoStatusDetailsActivity : BaseAdActivity() {

    private lateinit var subCat: SubCategory
    /**
     * Comes from the "DATA" extra. A position above 0 marks the photo as saved, and a non-empty
     * filePath makes saveWithPermission share without downloading.
     */
    private var photoData: PhotoItem? = null
    private var glideRequest: RequestOptions? = null
    private var favoriteViewModel: FavoriteViewModel? = null
    private var downloadDao: DownloadDao? = null
    private val photoType = MediaTypes.StatusType.PHOTOS
    /**
     * Overwritten by buildFileName on every existence check and every download.
     */
    private var fileName = ""
    /**
     * Set by checkPhotoExists and downloadPhoto. Other classes can read it, but only this class
     * can assign it.
     */
    var filePath: String? = null
        private set
    private var fileDownloader: DownloadHelper? = null
    /**
     * Kept so that startDownloadCheckTask can refuse to start a second check while one is still
     * running.
     */
    private var downloadCheckTask: DownloadCheckTask? = null
    private val downloadManager = DownloadTracker()

    /**
     * The base class is given the progress bar as its ad view, so the showAdView and hideAdView
     * calls below bracket the check and download work.
     */
    override fun getAdView(): View? =
        findViewById<ProgressBar>(R.id.progressBar)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos_details)
        // This must run first because it sets subCat, photoData, fileDownloader, glideRequest and
        // favoriteViewModel, which the listeners and loadPhotoDetails read. For example,
        // glideRequest!! would throw if it were still unset.
        initializeScreen()
        setClickListeners()
        loadPhotoDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.info, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home item goes back, but the item is still passed to super.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // The request code is the share target's code, and fromCode turns it back into the target,
        // so the target survives the permission prompt.
        if (grantResults.isNotEmpty() && MediaTypes.ShareTarget.values().any { it.code == requestCode }) {
            // Only the first result is checked. At the request site that result is
            // WRITE_EXTERNAL_STORAGE, the first permission in the array.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // When a rationale can still be shown, write permission is requested again under
                // the fixed code 1005 rather than a share target's code.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1005)

                } else {
                    // When no rationale can be shown, the dialog's button opens this app's system
                    // settings page, found through a "package" URI built from packageName.
                    val msg = getString(R.string.msg_permission_storage)
                    val okBtn = getString(R.string.ok)

                    showAlertDialog(msg, View.OnClickListener {
                        val intent = Intent().apply {
                            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            data = Uri.fromParts("package", packageName, null)
                        }
                        startActivityForResult(intent, 1011)
                    }, positiveBtn = okBtn)
                }

            } else {
                // On grant, the remote image URL is downloaded. A missing URL becomes empty, and
                // downloadPhoto then returns at once.
                val path = photoData?.image ?: ""
                downloadPhoto(path, MediaTypes.ShareTarget.companion.fromCode(requestCode))
            }
        }
    }

    /**
     * Ensures the photo exists locally, downloading it if needed, and then either shares it with
     * shareTarget or reports that it is saved. NONE means save only.
     */
    private fun downloadPhoto(urlPath: String?, shareTarget: MediaTypes.ShareTarget) {
        if (urlPath.isNullOrEmpty())
            return

        showAdView()

        fileName = buildFileName(urlPath)

        val file = getPictureFile(photoType.label, fileName)
        // The download runs only when the file resolves and is absent. If the file cannot be
        // resolved or already exists, the else branch runs.
        if (file != null && !file.exists()) {
            filePath = file.absolutePath
            if (filePath != null) {
                // Once the local file path is set, saveWithPermission
                // shares that path instead of downloading.
                photoData?.filePath = filePath ?: ""

                val url = photoData?.image
                // The tracker key combines the photo type id and the item id through
                // DownloadHelper.buildKey.
                val tag = fileDownloader?.buildKey(photoType.typeId, photoData?.itemId)

                // downloadId falls back to 0 when there is no downloader or startDownload returns
                // null.
                val downloadId = fileDownloader?.startDownload(tag ?: "", url, fileName, photoType.label, object : DownloadHelper.DownloadCallback {
                    override fun onError(downloadId: Int, tag: String?, error: Error?) {
                        hideAdView()
                        showToastRes(this@PhotoStatusDetailsActivity, R.string.msg_download_failed)
                    }

                    override fun onStart(fileName: String?, downloadId: Int, tag: String?) {}

                    override fun onCancel(downloadId: Int, tag: String?) {}

                    override fun onPause(downloadId: Int, tag: String?) {}

                    override fun onProgress(downloadId: Int, tag: String?, progress: Progress) {}

                    override fun onComplete(downloadId: Int, tag: String?) {
                        hideAdView()
                        // The label is picked from position before position is replaced below, and
                        // it is then set to "saved" unconditionally at the end of this callback.
                        findViewById<AppCompatButton>(R.id.btnSave).text =
                                getString(if ((photoData?.position ?: 0) > 0) R.string.saved else R.string.save)

                        // Storing the download id in position marks the photo saved. For example,
                        // id 42 makes position 42, so a later save tap only shows the
                        // already-saved toast.
                        photoData?.position = downloadId
                        photoData?.filePath = filePath ?: ""

                        // The downloader's status enum is stored by ordinal against the id widened
                        // to Long.
                        val status = PRDownloader.getStatus(downloadId)
                        downloadManager.updateStatus(downloadId.toLong(), status.ordinal)

                        if (shareTarget != MediaTypes.ShareTarget.NONE) {
                            showShareDialog(shareTarget, filePath ?: "")
                        } else {
                            val msg = getString(R.string.msg_photo_saved)
                            showToast(msg)
                        }

                        findViewById<AppCompatButton>(R.id.btnSave).text = getString(R.string.saved)
                    }

                }) ?: 0

                // The tracker record is inserted right after the start call, before completion,
                // using whatever id came back, including the fallback 0.
                val downloadItem = DownloadItem().apply {
                    id = downloadId.toLong()
                }
                photoData?.let {
                    downloadItem.fillFromPhotoStatus(it)
                    downloadManager.insertDownload(downloadItem)
                }
            } else {
                showToastRes(this, R.string.msg_download_failed)
                hideAdView()
            }
        } else {
            hideAdView()

            // An existing file is shared straight away with the image MIME type, with no share
            // dialog.
            if (shareTarget != MediaTypes.ShareTarget.NONE) {
                val mime = MediaTypes.getImageMime()
                shareMedia(this, mime, file?.absolutePath ?: "", shareTarget)
            } else {
                showToastRes(this, R.string.msg_photo_already_saved)
            }
        }
    }

    /**
     * Concatenates the type id, subcategory id, item id and URL extension with no separators. For
     * example, 1, 5 and 31 give "1531" followed by the extension. A null id adds the text "null".
     */
    private fun buildFileName(urlPath: String): String {
        return MediaTypes.StatusType.PHOTOS.typeId
                .toString() + photoData?.subCategoryId +
                photoData?.itemId + getFileExtension(urlPath)
    }

    private fun initializeScreen() {
        // The cast is to a non-null type, so a missing "TITLE" extra throws here.
        subCat = intent.getParcelableExtra("TITLE") as SubCategory
        photoData = intent.getParcelableExtra("DATA")

        fileDownloader = DownloadHelper(this)

        findViewById<Toolbar>(R.id.toolbar).apply {
            navigationIcon = ContextCompat.getDrawable(this@PhotoStatusDetailsActivity, R.mipmap.ic_close_white)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        // glideRequest stays null if ImageLoader.getInstance() returns null, and then the
        // glideRequest!! in loadPhotoDetails throws.
        glideRequest = ImageLoader.getInstance()?.getPlaceholderOptionsWithScale(R.mipmap.ic_placeholder, ImageView.ScaleType.FIT_CENTER)

        // The view model is built with the application-wide factory. The !! throws if the
        // application instance is null.
        favoriteViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(ApplicationClass.getInstance()!!))
                .get(FavoriteViewModel::class.java)

        downloadDao = AppDatabase.getInstance()?.downloadDao()

        val adViewContainer = findViewById<RelativeLayout>(R.id.rlAdContainer)
        loadBannerAd(adViewContainer)

        loadInterstitialAd("PhotoStatusDetailsActivity")

        loadNativeAd()
    }

    /**
     * This has side effects even when it returns false: fileName and filePath are overwritten with
     * the expected location whether or not the file exists.
     */
    private fun checkPhotoExists(urlPath: String): Boolean {
        fileName = buildFileName(urlPath)
        val file = getPictureFile(photoType.label, fileName)
        filePath = file?.path
        return file?.exists() ?: false
    }

    private fun saveWithPermission(shareTarget: MediaTypes.ShareTarget) {
        if (photoData?.filePath.isNullOrEmpty()) {
            // Below Android M, storage permission is granted at install, so the download proceeds
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    // The share target's code is used as the request code so the result handler
                    // can recover it. The check's progress view gives way to the prompt.
                    hideAdView()
                    // Both write and read permission are requested, but the result handler
                    // inspects only the first, write.
                    requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                            shareTarget.code
                    )
                } else {
                    val path = photoData?.image ?: ""
                    downloadPhoto(path, shareTarget)
                }
            } else {
                val path = photoData?.image ?: ""
                downloadPhoto(path, shareTarget)
            }
        } else {
            // A known local file skips both the permission check and the download. The target is
            // passed to the dialog unchanged.
            val path = photoData?.filePath ?: ""
            showShareDialog(shareTarget, path)
        }
    }

    private fun loadPhotoDetails() {
        refreshNativeAds()

        // Show the photo at a 16:9 aspect ratio
        findViewById<AppCompatImageView>(R.id.ivPhotoStatus).visibility = View.VISIBLE
        // For example, a width of 1080 gives 1080 * 9 / 16 = 607 after integer division. The
        // width is known once the view is laid out, so the height is set then.
        findViewById<AppCompatImageView>(R.id.ivPhotoStatus).post {
            findViewById<AppCompatImageView>(R.id.ivPhotoStatus).layoutParams.height =
                    findViewById<AppCompatImageView>(R.id.ivPhotoStatus).width * 9 / 16
            findViewById<AppCompatImageView>(R.id.ivPhotoStatus).requestLayout()
        }

        // The label says "saved" if position is set or the expected file is already on disk.
        // Otherwise it says "save".
        findViewById<AppCompatButton>(R.id.btnSave).also {
            val resId = when {
                (photoData?.position ?: 0) > 0 -> R.string.saved
                checkPhotoExists(photoData?.image ?: "") -> R.string.saved
                else -> R.string.save
            }
            it.text = getString(resId)
        }

        // When the photo is not yet marked saved but its file exists, recording the path lets
        // sharing skip the download.
        if ((photoData?.position ?: 0) == 0 && checkPhotoExists(photoData?.image ?: "")) {
            photoData?.filePath = filePath ?: ""
        }

        // glideRequest!! depends on initializeScreen having run and on ImageLoader having returned
        // options.
        ImageLoader.getInstance()?.loadImageWithListener(
                this, glideRequest!!,
                photoData?.image ?: "", findViewById<AppCompatImageView>(R.id.ivPhotoStatus),
                GlideImageListener()
        )

        // The favorite count for this photo's type and item id is observed as LiveData, so the
        // checkbox follows database changes. A null count counts as 0.
        val favoriteLiveData = favoriteViewModel?.countFavorites(
                MediaTypes.StatusType.PHOTOS.typeId,
                photoData?.itemId ?: 0
        )
        favoriteLiveData?.observe(this, Observer<Int> { favoriteCount ->
            findViewById<CheckBox>(R.id.cbFavorite)
                    .isChecked = (favoriteCount ?: 0) > 0
        })
    }

    private fun setClickListeners() {
        findViewById<AppCompatCheckBox>(R.id.cbFavorite).setOnClickListener {
            // CompoundButton toggles before the click listener runs, so isChecked is the new
            // state.
            if (findViewById<AppCompatCheckBox>(R.id.cbFavorite).isChecked) {
                // Nothing is added when the subcategory name is null.
                subCat.subCategory?.let { subCategoryName ->
                    photoData?.toFavorite(MediaTypes.StatusType.PHOTOS.typeId, subCategoryName)
                        ?.let { favoriteItem -> favoriteViewModel?.addFavorite(favoriteItem) }
                }
            } else {
                favoriteViewModel?.removeFavorite(photoData?.itemId ?: 0)
            }
        }

        findViewById<AppCompatImageView>(R.id.ivShare).setOnClickListener {
            if (interstitialLoaded) {
                // Saving and sharing run here only when the callback reports that the ad was not
                // shown.
                showInterstitialAd("PhotoStatusDetailsActivity") { shown ->
                    if (!shown) {
                        saveWithPermission(MediaTypes.ShareTarget.ALL)
                    }
                }
            } else {
                saveWithPermission(MediaTypes.ShareTarget.ALL)
            }
        }

        findViewById<AppCompatButton>(R.id.btnSave).setOnClickListener {
            // A positive position means a download already finished in this screen, so no check is
            // started.
            if ((photoData?.position ?: 0) > 0) {
                showToast(getString(R.string.msg_you_have_already_saved))
            } else {
                startDownloadCheckTask()
            }
        }
    }

    private fun showShareDialog(shareTarget: MediaTypes.ShareTarget, filePath: String) {
        val shareDialogFragment = ShareDialogFragment(
            MediaTypes.StatusType.PHOTOS,
            nativeAd,
            { dialog, isShare, textContent ->
                dialog?.dismiss()

                // The caption text is passed only when the dialog reports isShare. The native ads
                // are refreshed so a later dialog gets a fresh one.
                shareMedia(this, MediaTypes.getImageMime(), filePath, shareTarget, if (isShare) textContent else "")
                refreshNativeAds()
            }
        )
        shareDialogFragment.show(supportFragmentManager, "ShareDialog")
    }

    private fun startDownloadCheckTask() {
        // Taps while a check is running are ignored. The progress view shown here is hidden by the
        // task's result or by the download callbacks.
        if (downloadCheckTask == null || downloadCheckTask?.status == AsyncTask.Status.FINISHED) {
            showAdView()
            downloadCheckTask = DownloadCheckTask().also {
                it.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
            }
        }
    }

    /**
     * Both callbacks return false, so Glide still places the loaded image or its error or
     * placeholder drawable on the target itself.
     */
    class GlideImageListener : RequestListener<Drawable> {
        override fun onResourceReady(
                drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                dataSource: DataSource?, isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
                exception: GlideException?, model: Any?, target: Target<Drawable>?,
                isFirstResource: Boolean
        ): Boolean {
            return false
        }
    }

    private inner class DownloadCheckTask : AsyncTask<String, Void, Int>() {
        /**
         * Counts stored downloads with the same image URL on a pool thread. The !! throws if the
         * image URL is null.
         */
        override fun doInBackground(vararg params: String): Int? =
                downloadDao?.countByUrl(photoData?.image!!)

        override fun onPostExecute(downloadCount: Int?) {
            super.onPostExecute(downloadCount)
            // Only a count of exactly 0 proceeds. A null count, as when downloadDao is null, falls
            // through to the already-downloaded toast.
            if (downloadCount == 0) {
                saveWithPermission(MediaTypes.ShareTarget.NONE)
            } else {
                hideAdView()
                showToast("Already has downloaded.")
            }
        }
    }
}
