/*
 * Shows favorite items in a horizontal or vertical list and opens the matching detail screen when
 * one is tapped. newInstance checks the orientation and stores it in the arguments. initViews
 * reads it back to build the layout manager and adapter and also creates the view model, so
 * initViews must run before loadData and setupListeners. The observer on favorites stays attached,
 * so every change replaces the adapter's items.
 */
package com.ps.storiesApp.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ps.storiesApp.R
import com.ps.storiesApp.api.SubCategory
import com.ps.storiesApp.ui.status.photos.PhotoStatusDetailsActivity
import com.ps.storiesApp.ui.status.quotes.TextQuotesDetailsActivity
import com.ps.storiesApp.ui.status.videos.VideoStatusDetailsActivity
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.MediaTypes
import com.ps.storiesApp.utils.common.startActivityWithTransition
import com.ps.storiesApp.utils.common.inflateView
import com.ps.storiesApp.utils.views.ItemClickListener
import com.ps.storiesApp.utils.views.SpacingItemDecoration
import java.security.InvalidParameterException

class FavoriteFragment : BaseFragment(), ItemClickListener<RecyclerView.ViewHolder> {

    private lateinit var favoriteAdapter: FavoriteAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private var viewModel: FavoriteViewModel? = null

    companion object Factory {
        /**
         * Throws InvalidParameterException for any value other than the two RecyclerView
         * orientation constants.
         */
        fun newInstance(orientation: Int): FavoriteFragment {
            if (orientation != RecyclerView.HORIZONTAL && orientation != RecyclerView.VERTICAL) {
                throw InvalidParameterException("Invalid orientation accept only RecyclerView.HORIZONTAL & RecyclerView.VERTICAL.")
            }

            val args = Bundle()
            args.putInt("OREANTAION", orientation)

            val favoriteFragment = FavoriteFragment()
            favoriteFragment.arguments = args
            return favoriteFragment
        }
    }

    /**
     * Reads the orientation field, so it has to be called after initViews sets it. If the
     * fragment's view is not available yet, the adapter is created but not attached here.
     */
    private fun setupAdapter() {
        favoriteAdapter = FavoriteAdapter(context!!, orientation)

        view?.findViewById<RecyclerView>(R.id.rvFavorite)?.let { recyclerView ->
            recyclerView.adapter = favoriteAdapter
        }
    }

    private var orientation: Int = RecyclerView.VERTICAL

    override fun initViews(view: View) {
        // Only missing arguments fall back to VERTICAL. A bundle without the key yields getInt's
        // default 0, which is RecyclerView.HORIZONTAL.
        orientation = arguments?.getInt("OREANTAION") ?: RecyclerView.VERTICAL
        layoutManager = LinearLayoutManager(context, orientation, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.rvFavorite)
        recyclerView.layoutManager = layoutManager

        val decoration = SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.dim_8), 0)
        recyclerView.addItemDecoration(decoration)

        setupAdapter()

        // Uses the default factory, scoped to this fragment.
        viewModel = ViewModelProvider(this).get(FavoriteViewModel::class.java)

    }

    override fun loadData() {
        viewModel?.favorites?.observe(this, object : Observer<List<FavoriteItem>?> {
            override fun onChanged(list: List<FavoriteItem>?) {
                // The list, null included, is handed to the adapter as it is.
                favoriteAdapter.setItems(list)
            }
        })
    }

    override fun setupListeners() {
        favoriteAdapter.setOnItemClickListener(this)
    }

    override fun onItemClick(view: View, holder: RecyclerView.ViewHolder) {
        // The item is looked up by the holder's current adapter position, and the SubCategory
        // copies its id and name for the detail screen.
        val item: FavoriteItem = favoriteAdapter.getItem(holder.adapterPosition)
        val subCategory = SubCategory()
        subCategory.subCategoryId = item.subCategoryId
        subCategory.subCategory = item.subCategory

        // CATEGORY_ID and TITLE are sent for every item, but the target class and the DATA extra
        // are set only for the video, photo and text-quote categories.
        val intent = Intent()
        intent.putExtra("CATEGORY_ID", item.categoryId)
        intent.putExtra("TITLE", subCategory)

        val parcelable: Parcelable?

        if (item.categoryId == MediaTypes.StatusType.VIDEOS.typeId) {
            activity?.let { intent.setClass(it, VideoStatusDetailsActivity::class.java) }
            parcelable = item.videoData
            intent.putExtra("DATA", parcelable)
        } else if (item.categoryId == MediaTypes.StatusType.PHOTOS.typeId) {
            activity?.let { intent.setClass(it, PhotoStatusDetailsActivity::class.java) }
            parcelable = item.photoData
            intent.putExtra("DATA", parcelable)
        } else if (item.categoryId == MediaTypes.StatusType.TEXT_QUOTES.typeId) {
            activity?.let { intent.setClass(it, TextQuotesDetailsActivity::class.java) }
            parcelable = item.quoteData
            intent.putExtra("DATA", parcelable)
        }

        var activity = activity as BaseActivity
        startActivityWithTransition(activity, intent, MediaTypes.SlideDirection.TOP_OPEN)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With a null container, the safe call skips inflation and returns null.
        return container?.inflateView(inflater, R.layout.fragment_favorite)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
