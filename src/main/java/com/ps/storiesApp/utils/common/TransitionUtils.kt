/*
 * Helps with screen navigation, toolbars and sharing. The open and close transitions map a slide
 * direction to an enter/exit animation pair and otherwise turn animation off. Three toolbar setups
 * install a Toolbar as the support action bar and show the title in its own tvTitle view.
 * shareMedia builds a send intent for text or a file. The start helpers launch an activity and
 * apply the open transition right after, the order overridePendingTransition needs.
 */
@file:JvmName("TransitionUtils")

package com.ps.storiesApp.utils.common

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.ps.storiesApp.R
import com.ps.storiesApp.utils.BaseActivity
import com.ps.storiesApp.utils.BaseFragment
import com.ps.storiesApp.utils.MediaTypes
import java.io.File

fun overrideCloseTransition(
    activity: BaseActivity,
    transition: MediaTypes.SlideDirection
) {
    // The pair is (enter animation of the incoming activity, exit animation of the outgoing one).
    // It is assigned in each matched branch and never read on the else path, which returns first.
    lateinit var enterExitRes: Pair<Int, Int>
    when (transition) {

        MediaTypes.SlideDirection.TOP_CLOSE -> {
            enterExitRes = R.anim.activity_exit to R.anim.slide_out_down
        }

        MediaTypes.SlideDirection.RIGHT_CLOSE -> {
            enterExitRes = R.anim.slide_from_left to R.anim.slide_to_right
        }

        else -> {
            // Any other direction, open directions included, closes with no animation.
            activity.overridePendingTransition(0, 0)
            return
        }


    }
    activity.overridePendingTransition(enterExitRes.first, enterExitRes.second)
}

fun overrideOpenTransition(
    activity: Activity?,
    transition: MediaTypes.SlideDirection
) {


    lateinit var enterExitRes: Pair<Int, Int>

    // With a null activity every branch returns without effect, so the last line runs only with a
    // non-null activity.
    when (transition) {
        MediaTypes.SlideDirection.RIGHT_OPEN -> {
            activity?.let {
                enterExitRes = R.anim.slide_from_right to R.anim.slide_to_left
            } ?: return
        }

        MediaTypes.SlideDirection.TOP_OPEN -> {
            activity?.let {
                enterExitRes = R.anim.slide_in_up to R.anim.activity_exit
            } ?: return
        }

        else -> {
            activity?.overridePendingTransition(0, 0)
            return
        }
    }
    activity.overridePendingTransition(enterExitRes.first, enterExitRes.second)
}

fun setupToolbarResources(
    activity: BaseActivity,
    toolbar: Toolbar,
    colRes: Int,
    txtColRes: Int,
    titleRes: Int,
    home: Int,
    homeIconEnabled: Boolean = true,
    tintRes: Int = -1,
    gravity: Int = Gravity.START
) {

    activity.setSupportActionBar(toolbar)
    // The title is filled only when isValidString accepts titleRes; otherwise tvTitle and llTitle
    // keep their layout visibility. The action bar's own title is hidden, so only this view shows.
    if (activity.isValidString(titleRes)) {
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = activity.getString(titleRes).capitalizeFirst()
        tvTitle.setTextColor(ContextCompat.getColor(activity, txtColRes))
        tvTitle.visibility = View.VISIBLE
        tvTitle.gravity = gravity
        toolbar.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE

    }
    activity.supportActionBar?.setDisplayShowHomeEnabled(false)
    activity.supportActionBar?.setDisplayShowTitleEnabled(false)

    activity.supportActionBar?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, colRes)))
    activity.supportActionBar?.setDisplayHomeAsUpEnabled(homeIconEnabled)
    if (homeIconEnabled) {
        // -1 means no tint, and the icon resource is passed as is. Any other value loads the
        // drawable and tints it with that color.
        if (tintRes == -1) {
            activity.supportActionBar?.setHomeAsUpIndicator(home)
        } else {

            val upArrow = ContextCompat.getDrawable(
                activity,
                home)

            upArrow?.setTint(ContextCompat.getColor(activity, tintRes))

            activity.supportActionBar?.setHomeAsUpIndicator(upArrow)
        }
    }
}

fun setupToolbarTitle(
    activity: BaseActivity,
    toolbar: Toolbar,
    colRes: Int,
    txtColRes: Int,
    title: String,
    home: Int
) {

    activity.setSupportActionBar(toolbar)
    if (!TextUtils.isEmpty(title)) {
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title.capitalizeFirst()
        tvTitle.setTextColor(ContextCompat.getColor(activity, txtColRes))
        tvTitle.visibility = View.VISIBLE
        toolbar.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE

    }
    // Unlike setupToolbarResources, the up arrow is always enabled and never tinted.
    if (activity.supportActionBar != null) {
        activity.supportActionBar!!.setDisplayShowHomeEnabled(false)
        activity.supportActionBar!!.setDisplayShowTitleEnabled(false)

        activity.supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, colRes)))

        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        activity.supportActionBar!!.setHomeAsUpIndicator(home)

    }
}

fun setupToolbarWithTitle(
    activity: BaseActivity,
    toolbar: Toolbar,
    colRes: Int,
    txtColRes: Int,
    title: String,
    hasNavigationIcon: Boolean
) {

    activity.setSupportActionBar(toolbar)
    if (!TextUtils.isEmpty(title)) {
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = title.capitalizeFirst()
        tvTitle.setTextColor(ContextCompat.getColor(activity, txtColRes))
        tvTitle.visibility = View.VISIBLE
        toolbar.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE

    }
    if (activity.supportActionBar != null) {
        // The title is stored on the action bar, but its display is turned off next, so tvTitle is
        // what shows. No custom up icon is set.
        activity.supportActionBar!!.setTitle(title)
        activity.supportActionBar!!.setDisplayShowHomeEnabled(false)
        activity.supportActionBar!!.setDisplayShowTitleEnabled(false)

        activity.supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, colRes)))

        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(hasNavigationIcon)

    }
}

// Share File
fun shareMedia(activity: Activity, type: String, filePath: String?, shareTo: MediaTypes.ShareTarget, extraText: String = "") {

    // A null or empty path throws IllegalArgumentException before any intent is built.
    if (filePath.isNullOrEmpty()) {
        throw IllegalArgumentException("Media path should not blank or null")
    }

    val sendIntent: Intent = Intent().apply {
        action = Intent.ACTION_SEND
        setType(type)
        // This default text is replaced for text shares and by a non-empty extraText. For example,
        // the text MIME with filePath "Hello" sends just "Hello" and no stream, since filePath
        // then holds the text itself.
        putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_message))
        if (type == MediaTypes.getTextMime()) {
            putExtra(Intent.EXTRA_TEXT, filePath)
        } else {
            if (!TextUtils.isEmpty(extraText)) {
                putExtra(Intent.EXTRA_TEXT, extraText)
            }

            // The authority must match a FileProvider the app declares, or getUriForFile throws
            // IllegalArgumentException.
            putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    activity,
                    "com.ps.storiesApp.provider",
                    File(filePath)
                )
            )
        }

    }
    // Governs only the next line: ALL and NONE leave every matching app available, while any other
    // target limits the intent to one package.
    if(shareTo!=MediaTypes.ShareTarget.ALL && shareTo!=MediaTypes.ShareTarget.NONE)
    sendIntent.setPackage(shareTo.resolvedPackageName)

    // Try to invoke the intent.
    activity.startActivity(
        Intent.createChooser(
            sendIntent, "Share to"
        )
    )
}

fun startActivityWithTransition(
    activity: BaseActivity,
    intent: Intent,
    transition: MediaTypes.SlideDirection
) {
    activity.startActivity(intent)
    overrideOpenTransition(activity, transition)
}

/**
 * The transition goes to the given activity, not one taken from fragment. With null, the activity
 * starts with its default animation.
 */
fun startFragmentActivity(
    fragment: BaseFragment,
    activity: Activity?,
    intent: Intent,
    transition: MediaTypes.SlideDirection
) {
    fragment.startActivity(intent)
    overrideOpenTransition(activity, transition)
}
