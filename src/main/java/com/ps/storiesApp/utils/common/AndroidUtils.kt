/*
 * Top-level helpers shared across screens: network and resource checks, Gson conversion, crash
 * logging, toasts, sharing, toolbar setup, text files under the app's pictures folder, a stored
 * device id, store links, HTML parsing and video player launch. Most helpers catch their
 * exceptions, pass them to logException, and return an empty, false or null value instead of
 * throwing. The file helpers build on each other: getPicturesDirPath makes the path,
 * ensureDirectory creates the folder, getPictureFile joins a name onto it, and getDeviceId reads
 * or writes through that file.
 */
package com.ps.storiesApp.utils.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ps.storiesApp.ApplicationClass
import com.ps.storiesApp.R
import com.ps.storiesApp.ui.status.videos.VideoStreamActivity
import com.google.gson.Gson
import com.ps.storiesApp.utils.AppPrefs
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.UUID

/**
 *
 * Common extension functions and utils can be used in this class
 *
 **/

fun Activity.getOrientation(): Int {
    // This is a Surface.ROTATION_* value, not a Configuration orientation.
    return windowManager.defaultDisplay.rotation
}

/**
 * Inflate the layout for the view
 */
fun ViewGroup.inflateView(inflater: LayoutInflater, layout: Int): View {
    // attachToRoot is false: the parent supplies layout params, but the caller adds the view
    // itself.
    return inflater.inflate(layout, this, false)
}

/**
 * Check if EditText is empty or not
 */
fun EditText.isEditTextEmpty(): Boolean {
    // Whitespace counts as content, so "  " is not empty.
    return this.text.toString().isEmpty()
}

/**
 * Check Network is Available or not
 */
fun Context.isNetworkAvailable(): Boolean {
    try {
        //This ConnectivityManager will find our system status and check internet connection available or not
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Any exception, including a missing service, is reported as no network.
        val networkInfo = connectivityManager.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnected) {
            return true
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return false
}

/**
 * Has String Res
 * To check resource string name exist or not
 */
fun Context.isValidString(resId: Int): Boolean {
    // getResourceEntryName throws for an unknown id, which gives false. Otherwise any string
    // resource with the same entry name counts, even when resId itself belongs to another resource
    // type.
    return try {
        val name = resources.getResourceEntryName(resId)
        resources.getIdentifier(name, "string", packageName) > 1
    } catch (e: Exception) {
        false
    }
}

/**
 * To Json String
 */
inline fun <K : Any> K.pojoToJSONString(): String {
    return try {
        // A new Gson is made on each call; on failure the error is logged and "" comes back.
        Gson().toJson(this)
    } catch (e: Exception) {
        logException(e)
        ""
    }
}

/**
 * From Json
 * Deserialize json string to the given type
 */
inline fun <K> String.jsonToPOJO(type: Class<K>): K? {
    return try {
        // Malformed JSON or a type mismatch is logged and gives null, so callers must handle a
        // null result.
        Gson().fromJson(this, type)
    } catch (e: Exception) {
        logException(e)
        null
    }
}

/**
 * Log Exceptions
 */
fun logException(e: Throwable) {
    // Any failure in logging is swallowed, so the catch blocks that call this never throw again.
    try {
        // When there is a message, it is written as a log line before the exception is recorded,
        // so it appears in the report's log.
        e.message?.let {
            FirebaseCrashlytics.getInstance().log(it)
        }
        FirebaseCrashlytics.getInstance().recordException(e)
        e.printStackTrace()
    } catch (ex: Exception) {
        ex.printStackTrace()
    }
}

/**
 * Show Toast Extension Functions
 */

fun Context.showToast(message: String) {
    try {
        // LENGTH_LONG is used, and any failure to build or show the toast is logged rather than
        // thrown.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        logException(e)
    }
}

fun showToastRes(context: Context, messageId: Int) {
    try {
        Toast.makeText(context, messageId, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        logException(e)
    }
}

fun Fragment.showFragmentToast(messageId: Int) {
    try {
        // requireContext throws once the fragment is detached; that is caught here and logged.
        Toast.makeText(requireContext(), messageId, Toast.LENGTH_LONG).show()
    } catch (e: Exception) {
        logException(e)
    }
}

/**
 * Share Intent
 * To Share text based information
 */
fun shareText(activity: Activity, body: String) {
    // The intent goes straight to the system resolver with no chooser, and exceptions from
    // startActivity reach the caller.
    val sharingIntent = Intent()
    sharingIntent.action = Intent.ACTION_SEND
    sharingIntent.putExtra(Intent.EXTRA_TEXT, body)
    sharingIntent.type = "text/plain"
    activity.startActivity(sharingIntent)
}


/**
 * Setup Toolbar
 * To configure the Toolbar
 */
fun AppCompatActivity.setSupportActionBar(
    toolbar: Toolbar,
    bgColor: Int,
    textColor: Int,
    title: String,
    iconResId: Int,
    iconTint: Int
) {
    // This calls the activity's own one-argument setSupportActionBar. This extension takes six
    // parameters, so it does not call itself.
    setSupportActionBar(toolbar)

    // The title views are shown only for a non-empty title; otherwise their layout visibility is
    // left as it is.
    if (!TextUtils.isEmpty(title)) {
        with(toolbar.findViewById<TextView>(R.id.tvTitle)) {
            text = title.capitalizeFirst()
            // textColor, bgColor and iconTint are color resource ids resolved through
            // ContextCompat.getColor, so a raw color int throws Resources.NotFoundException.
            setTextColor(
                ContextCompat.getColor(
                    this@setSupportActionBar
                    ,
                    textColor
                )
            )
            visibility = View.VISIBLE
        }
        toolbar.findViewById<LinearLayout>(R.id.llTitle).visibility = View.VISIBLE
    }

    supportActionBar?.let {
        it.setDisplayShowHomeEnabled(false)
        // The built-in title is hidden so that only the custom tvTitle is shown.
        it.setDisplayShowTitleEnabled(false)
        it.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat
                    .getColor(this, bgColor)
            )
        )
        // The up arrow is enabled even when the title is empty.
        it.setDisplayHomeAsUpEnabled(true)
        // tint the icon before handing it to the action bar
        val upArrow = ContextCompat.getDrawable(this, iconResId)
        // MULTIPLY scales each channel by the tint, so a white icon takes the tint color exactly;
        // this throws if iconResId resolves to no drawable.
        upArrow!!.setColorFilter(
            ContextCompat
                .getColor(this, iconTint), PorterDuff.Mode.MULTIPLY
        )
        it.setHomeAsUpIndicator(upArrow)
    }
}

/**
 * Get Picture Path String
 */
fun getPicturesDirPath(suffix: String): String {
    // With an empty suffix the path ends at the app_dir folder; with "x" it gets one more "/x"
    // level.
    return (ApplicationClass.getInstance()?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.path
            + File.separator
            + ApplicationClass.getInstance()?.getString(R.string.app_dir)
            + (if (!suffix.isEmpty()) File.separator + suffix else ""))
}

/**
 * Ensure Created Directory
 */
fun ensureDirectory(dirPath: String): File? {
    // An existing path is returned as is, even if it is a regular file. Otherwise the folder is
    // made with all its parents, and null is returned only when that fails.
    val dir = File(dirPath)
    if (!dir.exists() && !dir.mkdirs()) return null
    return dir
}

/**
 * Get Picture File
 */
fun getPictureFile(
    dirSuffix: String = "",
    fileName: String
): File {
    val path = getPicturesDirPath(dirSuffix)
    val dir = ensureDirectory(path)
    // If ensureDirectory gave null, File(null, fileName) falls back to fileName alone, a path
    // relative to the working directory.
    return File(dir, fileName)
}

/**
 * Read File Data
 */
fun readTextFromFile(file: File): String {
    val stringBuilder = StringBuilder()
    try {
        // use closes the reader whether the loop ends or throws.
        BufferedReader(FileReader(file)).use { br ->
            var line: String? = ""

            // Line terminators are dropped, so "a\nb" reads back as "ab"; on an error, whatever
            // was read before it is returned.
            while (br.readLine().also({ line = it }) != null) {
                stringBuilder.append(line)
            }
        }
    } catch (e: Exception) {
        logException(e)
    }

    return stringBuilder.toString()
}

/**
 * Write File Data
 */
fun writeTextToFile(file: File, data: String) {
    try {
        // Existing content is replaced, not appended, and the platform default charset is used.
        OutputStreamWriter(FileOutputStream(file)).use { outputStreamWriter ->
            outputStreamWriter.write(data)
        }
    } catch (e: IOException) {
        // Only IOException is caught; any other exception reaches the caller.
        logException(e)
    }
}

fun getFileExtension(url: String): String {
    // Takes everything from the last dot, so "clip.v2.mp4" gives ".mp4" and a URL's host name is
    // passed over; a string with no dot throws StringIndexOutOfBoundsException.
    return url.substring(url.lastIndexOf("."))
}

/**
 * Get Device ID
 */
fun getDeviceId(): String {
    // The random UUID is kept only on first run, when it is written to deviceId.txt; later calls
    // return the stored text instead, so the id stays the same across calls.
    var deviceId: String = UUID.randomUUID().toString()
    // getPictureFile's return type is non-null, so the let block below always runs.
    val file = getPictureFile(fileName = "deviceId.txt")
    file?.let {
        if (file.exists()) {
            // A failed read gives whatever text was read before the error, and that text becomes
            // the id.
            deviceId = readTextFromFile(file)
        } else {
            writeTextToFile(file, deviceId)
        }
    }
    ApplicationClass.getInstance()?.run {
        // Every call also writes the id to preferences whenever the application instance exists.
        AppPrefs.companion.saveUniqueId(this, deviceId)
    }

    return deviceId
}

fun isPackageInstalled(uri: String): Boolean {
    // When the application instance is null, no lookup runs and the result is true.
    val packageManager: PackageManager? = ApplicationClass.getInstance()?.packageManager
    try {
        packageManager?.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
    } catch (e: PackageManager.NameNotFoundException) {
        // Only a missing package gives false; any other exception from the lookup reaches the
        // caller.
        return false
    }
    return true
}

fun getRateAppIntent(): Intent {
    // The market scheme opens the store app directly, when one is installed.
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ps.storiesApp"))
    // Building the intent cannot fail, so the package manager is asked whether a store app takes
    // the market scheme; without one the web listing is opened instead.
    val packageManager = ApplicationClass.getInstance()?.packageManager
    return if (packageManager != null && intent.resolveActivity(packageManager) != null) {
        intent
    } else {
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=com.ps.storiesApp")
        )
    }

}

fun String.htmlToSpanned(): Spanned {
    // The flags overload exists only from API 24; older devices use the single-argument form.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(
            this,
            Html.FROM_HTML_MODE_LEGACY
        )
    } else {
        Html.fromHtml(this)
    }
}

fun logDebug(message: String) {
}

fun String.capitalizeFirst(): String {
    // Only index 0 is uppercased, so "hello" becomes "Hello" but " hello" is unchanged because its
    // first char is a space.
    return if (this.trim().isNotEmpty()) {
        // replace(0, 1, …) swaps only the first character, so "abc" becomes "Abc" and the rest
        // stays as it is.
        val buffer = StringBuffer(this)
        buffer.replace(
            0, 1,
            java.lang.Character.toUpperCase(buffer.get(0)).toString()
        ).toString()
    } else this
}

fun startVideoStream(
    activity: Activity,
    downloadUrl: String?,
    title: String?,
    width: Int,
    height: Int,
    currentWindow: Int = -1,
    seekTo: Long = 0L
) {
    // The receiving activity must read these exact extra keys.
    Intent(activity, VideoStreamActivity::class.java).apply {
        putExtra("TITLE", title)
        putExtra("DOWNLOAD_URL", downloadUrl)
        putExtra("WIDTH", width)
        putExtra("HEIGHT", height)
        putExtra("SEEK_TO", seekTo)
        // With the defaults, currentWindow is -1 and seekTo is 0L.
        putExtra("CURRENT_WINDOW", currentWindow)
    }.run {
        // Results come back to onActivityResult under request code 1008, so the result handling
        // has to check that value.
        activity.startActivityForResult(this, 1008)
    }
}

fun RequestOptions.setGlideScaleType(scaleType: ImageView.ScaleType): RequestOptions {
    // FIT_CENTER and CENTER_CROP map directly; every other ScaleType, such as CENTER or FIT_XY,
    // becomes centerInside.
    when (scaleType) {
        ImageView.ScaleType.FIT_CENTER -> {
            fitCenter()
        }
        ImageView.ScaleType.CENTER_CROP -> {
            centerCrop()
        }
        else -> {
            centerInside()
        }
    }
    return this
}
