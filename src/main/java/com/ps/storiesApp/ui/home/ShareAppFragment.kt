/*
 * Shows an about screen over the home screen with actions to share the app, rate it, request a new
 * category, or close. One onClick handler dispatches the four icon taps by view id, and both
 * closing and back pop the fragment. loadData fills rlAdContainer with a banner, and a long press
 * on the version text shows the update-failed alert from BaseActivity.
 */
package com.ps.storiesApp.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ps.storiesApp.R
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.common.getRateAppIntent
import com.ps.storiesApp.utils.common.FragmentTransactions.popFragment
import com.ps.storiesApp.utils.common.shareText
import com.ps.storiesApp.utils.views.CustomTextView

class ShareAppFragment : BaseFragment(), View.OnClickListener {

    companion object{
        fun newInstance() = ShareAppFragment()
    }

    private fun openRateIntent() {
        startActivity(getRateAppIntent())
    }

    private fun shareAppText() {
        // The message combines the app name resource with a fixed store link for this package id;
        // activity?.let skips sharing when the fragment is detached.
        val appMessage = "Download this amazing ${getString(R.string.app_name)} for sharing different types of stories on your social accounts.\n\nhttps://play.google.com/store/apps/details?id=com.ps.storiesApp"
        activity?.let { shareText(it, appMessage) }
    }

    private fun openAddCategoryDialog() {
        val dialog = RequestCategoryDialog()
        activity?.let {
            // Shown on the activity's fragment manager, tagged with the dialog's class simple
            // name.
            dialog.show(it.supportFragmentManager, RequestCategoryDialog::class.java.simpleName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_share_app, container, false)
    }

    override fun initViews(view: View) {
        requireView().findViewById<TextView>(R.id.tvVersion).text = "Version 2.17"
    }

    override fun handleBackPress(): Boolean {
        // Back is consumed here by popping this fragment, the same as the close icon.
        popFragment(activity as BaseActivity, false)
        return true
    }

    override fun loadData() {
        (activity as BaseActivity).loadBannerAd(requireView().findViewById<RelativeLayout>(R.id.rlAdContainer))
    }

    override fun setupListeners() {
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivShareApp).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivLoveApp).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.ivAddCat).setOnClickListener(this)

        // Returning false leaves the long press unconsumed.
        requireView().findViewById<CustomTextView>(R.id.tvVersion).setOnLongClickListener {
            (activity as BaseActivity).showUpdateFailedAlert()
            false
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivClose -> popFragment(activity as BaseActivity, false)
            R.id.ivShareApp -> shareAppText()
            R.id.ivLoveApp -> openRateIntent()
            R.id.ivAddCat -> {
                openAddCategoryDialog()
            }
        }
    }
}
