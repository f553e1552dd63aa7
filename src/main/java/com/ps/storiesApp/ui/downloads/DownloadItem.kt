/*
 * Holds one download's metadata and progress, and converts to and from the photo and video item
 * types used elsewhere in the app. DownloadService fills one from intent extras, sets id from the
 * downloader, and updates progress, byte counts and status while the download runs, and the
 * tracker stores it. Instances sort by id, newest first.
 */
package com.ps.storiesApp.ui.downloads

import com.ps.storiesApp.ui.status.photos.PhotoItem
import com.ps.storiesApp.ui.status.videos.VideoItem
import com.ps.storiesApp.utils.MediaTypes.StatusType

import com.downloader.Status

import java.io.Serializable

class DownloadItem : Serializable, Comparable<DownloadItem> {

    var id: Long = 0
    var categoryId = 0
    var subCatId = 0
    var contentId = 0
    var url: String? = null
    var fileName: String? = null
    var title: String? = null
    var filePath = ""
    var progress = 0
    var downloadedBytes: Long = 0
    var totalBytes: Long = 0
    var width: Int = 0
    var height: Int = 0
    /**
     * Holds the ordinal of a downloader Status, starting at QUEUED.
     */
    var status: Int = Status.QUEUED.ordinal


    /**
     * fileName and filePath both take the video's tag, and the category is always VIDEOS.
     */
    fun fillFromVideoStatus(videoStatusData: VideoItem) {
        this.url = videoStatusData.videoUrl
        this.fileName = videoStatusData.tag
        this.title = videoStatusData.title
        this.categoryId = StatusType.VIDEOS.typeId
        this.subCatId = videoStatusData.subCategoryId
        this.contentId = videoStatusData.videoId
        this.filePath = videoStatusData.tag
        this.width = videoStatusData.width
        this.height = videoStatusData.height

    }

    /**
     * Sorts by descending id: ids 9 and 5 put 9 first, and equal ids compare as 0.
     */
    override fun compareTo(other: DownloadItem): Int {
        return if (other.id == this.id) 0 else if (other.id > this.id) 1 else -1

    }

    /**
     * The photo carries filePath, which fillFromPhotoStatus reads back.
     */
    fun toPhotoStatusData(): PhotoItem {
        val photo = PhotoItem()
        photo.image = this.url
        photo.title = this.title
        photo.subCategoryId = this.subCatId
        photo.itemId = this.contentId
        photo.filePath = this.filePath
        // position takes contentId, the same value as itemId.
        photo.position = this.contentId
        return photo
    }

    fun fillFromPhotoStatus(item: PhotoItem): DownloadItem {
        this.url = item.image
        // filePath must be non-null and contain "/". Without one, lastIndexOf returns -1 and
        // substring throws.
        val path: String = item.filePath!!
        val index = path.lastIndexOf("/")
        // The slash is kept. For example, "/files/Photos/a.jpg" gives "/a.jpg".
        val substring = path.substring(index)
        this.fileName = substring
        this.title = item.title
        this.categoryId = StatusType.PHOTOS.typeId
        this.subCatId = item.subCategoryId
        this.contentId = item.itemId
        this.filePath = item.filePath!!
        // A photo carries no dimensions, so both are reset to 0.
        this.width = 0
        this.height = 0

        return this
    }
}
