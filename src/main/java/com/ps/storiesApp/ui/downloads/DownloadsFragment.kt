/*
 * Lists downloaded media files and lets the user delete, open or share each one, with banner and
 * interstitial ads around them. initViews creates the adapter, layout manager and view model, so
 * it must run before loadData and setupListeners, which use them. After the first load the adapter
 * alone holds the list, so a deletion updates the adapter, the file on disk and the view model by
 * hand.
 */
package com.ps.storiesApp.ui.downloads

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.shareMedia
import com.ps.storiesApp.utils.common.startVideoStream
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import java.io.File

class DownloadsFragment : BaseFragment(), ItemClickListener<RecyclerView.ViewHolder> {

    private var viewModel: DownloadViewModel? = null

    private lateinit var adapter: DownloadAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Takes only the first value delivered. A null list leaves the adapter untouched, but in
     * either case every observer this fragment registered on downloads is removed, so later
     * changes to the data do not refresh the list.
     */
    private val downloadsObserver = object : Observer<List<DownloadItem>?> {
        override fun onChanged(list: List<DownloadItem>?) {
            list?.let { adapter.updateItems(it) }

            //We have to observe single time.
            viewModel?.downloads?.removeObservers(this@DownloadsFragment)
        }
    }

    companion object Factory {
        fun newInstance(): DownloadsFragment {
            return DownloadsFragment()
        }
    }

    override fun initViews(view: View) {
        layoutManager = LinearLayoutManager(context)
        adapter = DownloadAdapter(context!!)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = View.GONE

        // The Android view model factory gets the application object so DownloadViewModel can be
        // built with it, and the view model is scoped to this fragment.
        val applicationClass = ApplicationClass.getInstance()!!
        val viewModelFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(applicationClass)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DownloadViewModel::class.java)

        activity?.let { loadInterstitialAd("DownloadsFragment") }
    }

    override fun loadData() {
        val activity: BaseActivity = activity as BaseActivity
        val rlBanner: RelativeLayout = requireView().findViewById(R.id.rlAdContainer)
        activity.loadBannerAd(rlBanner)

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvContents)
        recyclerView.layoutManager = layoutManager

        val decoration = SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dim_8))
        recyclerView.addItemDecoration(decoration)

        viewModel?.downloads?.observe(this, downloadsObserver)

        recyclerView.adapter = adapter
    }

    override fun setupListeners() {
        adapter.setItemClickListener(this)
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder) {
        val downloadItem: DownloadItem? = adapter.getItem(holder.adapterPosition)

        val subCategory = SubCategory()
        subCategory.subCategoryId = downloadItem?.subCatId ?: 0


        when (view.id) {
            // Deletion waits for confirmation. On confirm the row leaves the adapter first, then
            // the file is deleted, then the view model drops the record, using id 0 when the item
            // was missing.
            R.id.ivDelete -> {
                val message = getString(R.string.msg_delete)
                showAlertDialog(message, View.OnClickListener {
                    adapter.removeItem(holder.adapterPosition)

                    val filePath = downloadItem?.filePath ?: ""
                    val file = File(filePath)
                    file.delete()

                    viewModel?.removeDownload(holder.adapterPosition, downloadItem?.id ?: 0)

                }, EmptyClickListener)
            }
            // Stores the tapped position so openSelectedItem can still find it when the ad
            // callback runs later.
            R.id.ivPlayVideo, R.id.ivThumbnail -> {
                selectedPosition = holder.adapterPosition
                clickCount += 1

                // Media taps are counted for the life of this fragment, and the count is never
                // reset. While isAdShown is set, an ad comes first on tap 1 and on every even tap,
                // so taps 1, 2, 4 and 6 show one and taps 3, 5 and 7 open directly. After an ad,
                // the item opens and a new ad is loaded only when the callback reports false.
                if ((clickCount == 1 || clickCount % 2 == 0) && isAdShown) {
                    showInterstitialAd("DownloadsFragment") {
                        if (!it) {
                            openSelectedItem()
                            loadInterstitialAd("DownloadsFragment")
                        }
                    }
                } else openSelectedItem()
            }
            R.id.ivAction -> {
                if (downloadItem != null) {
                    // Video downloads are shared with the video MIME type, and every other
                    // category is shared as an image.
                    val mime = if (downloadItem.categoryId == MediaTypes.StatusType.VIDEOS.typeId) MediaTypes.getVideoMime() else MediaTypes.getImageMime()
                    val file = File(downloadItem.filePath)
                    activity?.let {
                        shareMedia(it, mime, file.absolutePath ?: "", MediaTypes.ShareTarget.ALL)
                    }
                }
            }
        }
    }

    private var clickCount = 0
    private var selectedPosition = -1

    private fun openSelectedItem() {
        // The bounds check drops a stored position that no longer exists, for example after rows
        // were deleted before the ad callback ran. Categories other than video and photo open
        // nothing.
        if (selectedPosition >= 0 && selectedPosition < adapter.itemCount) {
            val item = adapter.getItem(selectedPosition)

            if (item?.categoryId == MediaTypes.StatusType.VIDEOS.typeId) {
                startVideoStream(activity!!, item.url, item.title, item.width, item.height)
            } else if (item?.categoryId == MediaTypes.StatusType.PHOTOS.typeId) {
                openPhotoDetails(item)
            }
        }
    }

    /**
     * The SubCategory passed as TITLE carries only the id, which is 0 when the item is null.
     * Passing 0 for both animations turns the transition off.
     */
    private fun openPhotoDetails(item: DownloadItem?) {
        val subCategory = SubCategory()
        subCategory.subCategoryId = item?.subCatId ?: 0

        val intent = Intent(context, PhotoStatusDetailsActivity::class.java)
        intent.putExtra("TITLE", subCategory)
        intent.putExtra("DATA", item?.toPhotoStatusData())
        startActivity(intent)
        activity?.overridePendingTransition(0, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_recyclerview, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Passed as the second dialog listener so that choice does nothing.
     */
    object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View?) {}
    }
}
