/*
 * Shows three subcategory lists, one per status type. Each list is filled by its own API call, and
 * a tap opens that type's list screen. initViews builds one adapter per type into adapters, and
 * both setupListeners and the response callbacks look adapters up there. If initViews has not run
 * first, no listeners are attached and every response returns early. Each response appends to its
 * adapter and then resets the activity; with no network, no call is made.
 */
package com.ps.storiesApp.ui.status

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ps.storiesApp.R
import com.ps.storiesApp.api.ListResponse
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.api.SubCategoryResponse
import com.ps.storiesApp.ui.status.photos.PhotoStatusActivity
import com.ps.storiesApp.ui.status.quotes.TextsQuotesActivity
import com.ps.storiesApp.ui.status.videos.VideoStatusActivity
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.MediaTypes.StatusType
import com.ps.storiesApp.utils.common.isNetworkAvailable
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.startActivityWithTransition
import com.ps.storiesApp.utils.views.ItemClickListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Collections tab: for each status type, the subcategories the API returns under the type's
 * title. A tap opens that type's list screen with the subcategory under "TITLE".
 */
class StatusFragment : BaseFragment() {
    /** Each type's title view and list in fragment_status. */
    private val sections = linkedMapOf(
        StatusType.VIDEOS to (R.id.tvVideos to R.id.rvVideos),
        StatusType.PHOTOS to (R.id.tvPhotos to R.id.rvPhotos),
        StatusType.TEXT_QUOTES to (R.id.tvQuotes to R.id.rvQuotes)
    )
    /**
     * Filled only by initViews and keyed by type, so each click handler and each response finds
     * its own list.
     */
    private val adapters = HashMap<StatusType, SubCategoryAdapter>()

    override fun initViews(view: View) {
        // sections is a linked map, so setup and requests always run in the order VIDEOS, PHOTOS,
        // TEXT_QUOTES.
        for ((type, ids) in sections) {
            view.findViewById<TextView>(ids.first).setText(type.titleResId)
            val adapter = SubCategoryAdapter(requireContext())
            adapters[type] = adapter
            view.findViewById<RecyclerView>(ids.second).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
        }
    }

    override fun setupListeners() {
        for ((type, adapter) in adapters) {
            // type and adapter are captured fresh on each pass of the loop, so a tap in one list
            // never opens another type's screen.
            adapter.setOnItemClickListener(ItemClickListener<SubCategoryAdapter.SubCategoryViewHolder> { _, holder ->
                openSubcategory(type, adapter, holder.adapterPosition)
            })
        }
    }

    /**
     * The banner loads before the network check, so it is requested even when offline; requireView
     * throws if the fragment has no view yet.
     */
    override fun loadData() {
        (activity as BaseActivity).loadBannerAd(requireView().findViewById<RelativeLayout>(R.id.rlAdContainer))
        // A null context, as when the fragment is detached, is treated the same as having no
        // network.
        if (context?.isNetworkAvailable() == true) {
            // Three independent enqueued requests; their responses can arrive in any order.
            for (type in sections.keys) loadSubcategories(type)
        } else {
            resetActivity()
            showToast(getString(R.string.msg_internet_not_available))
        }
    }

    private fun loadSubcategories(type: StatusType) {
        // The request is keyed by the type's typeId, sent as a string under categoryID.
        val params = hashMapOf("categoryID" to type.typeId.toString())
        // If apiService is null, no request is made and neither callback runs, so resetActivity is
        // not called from here.
        RetrofitClient().apiService?.getCategories(params)?.enqueue(object : Callback<ListResponse<SubCategoryResponse>> {
            override fun onResponse(call: Call<ListResponse<SubCategoryResponse>>, response: Response<ListResponse<SubCategoryResponse>>) {
                val adapter = adapters[type] ?: return
                // Each entry in the response's data list adds its subcategories in order. A null
                // body, as Retrofit gives for an error status, adds nothing but still reaches the
                // reset.
                response.body()?.data?.forEach { adapter.addSubcategories(it.subCategoryList) }
                // The whole list is refreshed once, after every entry has been added.
                adapter.notifyDataSetChanged()
                // This runs after each of the three responses, not once after all of them.
                resetActivity()
            }

            override fun onFailure(call: Call<ListResponse<SubCategoryResponse>>, t: Throwable) {
                // A failed request leaves that list empty and shows no message.
                logException(t)
                resetActivity()
            }
        })
    }

    private fun openSubcategory(type: StatusType, adapter: SubCategoryAdapter, position: Int) {
        // The when has no else branch, so StatusType must stay covered exactly by these three
        // cases; a new value will not compile until it is given a screen here.
        val screen = when (type) {
            StatusType.VIDEOS -> VideoStatusActivity::class.java
            StatusType.PHOTOS -> PhotoStatusActivity::class.java
            StatusType.TEXT_QUOTES -> TextsQuotesActivity::class.java
        }
        // Uses the same TITLE key under which NotificationReceiver passes the SubCategory on to
        // details screens.
        val intent = Intent(context, screen).putExtra("TITLE", adapter.getSubcategory(position))
        startActivityWithTransition(activity as BaseActivity, intent, MediaTypes.SlideDirection.RIGHT_OPEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_status, container, false)

    companion object {
        // Takes no arguments, so every instance is built the same way.
        fun newInstance() = StatusFragment()
    }
}
