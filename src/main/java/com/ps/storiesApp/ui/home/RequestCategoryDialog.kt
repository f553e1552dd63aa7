/*
 * Shows a dialog, which cannot be cancelled, where the user types a category name and an optional
 * description and submits them to the server. onCreateDialog builds the dialog and wires its
 * buttons. Done checks the name, shows the progress bar and calls postCategoryRequest, which sends
 * both fields and handles the reply. Both reply callbacks hide the progress bar again. Only a
 * successful response closes the dialog, so after a failure the typed text stays in place for
 * another try.
 */
package com.ps.storiesApp.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ps.storiesApp.R
import com.ps.storiesApp.api.RetrofitClient
import com.ps.storiesApp.utils.common.logException
import com.ps.storiesApp.utils.common.showFragmentToast
import com.ps.storiesApp.utils.views.CustomButton
import com.ps.storiesApp.utils.views.CustomTextInputEditText
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestCategoryDialog : DialogFragment() {

    private val apiFactory = RetrofitClient()

    // Cache of looked-up views; cleared when the view is destroyed
    private var viewCache: HashMap<Any, Any>? = null

    /**
     * Sends the two values in a map under the keys "category" and "description". If apiService is
     * null, the safe-call chain sends nothing and neither callback runs.
     */
    private fun postCategoryRequest(categoryName: String, categoryDescription: String) {
        val map = HashMap<String, String>().apply {
            put("category", categoryName)
            put("description", categoryDescription)
        }
        this.apiFactory.apiService?.addCategory(map)?.enqueue(object : Callback<Any> {

            override fun onResponse(call: Call<Any>, response: Response<Any>) {
                // The progress bar is found through the current dialog, so if the dialog is
                // already gone the null-safe calls skip the update.
                dialog?.findViewById<View>(R.id.layoutRequestCategory)?.let { view ->
                    view.findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                }
                // isSuccessful covers only HTTP codes 200 to 299. Any other code keeps the dialog
                // open and shows a retry message.
                if (response.isSuccessful) {
                    dialog?.dismiss()
                    showFragmentToast(
                        R.string.msg_request_sent
                    )
                } else {
                    showFragmentToast(
                        R.string.msg_please_try_again
                    )
                }
            }

            // Network or conversion errors arrive here instead of in onResponse. The error is
            // logged and the dialog stays open.
            override fun onFailure(call: Call<Any>, throwable: Throwable) {
                dialog?.findViewById<View>(R.id.layoutRequestCategory)?.let { view ->
                    view.findViewById<ProgressBar>(R.id.progressBar)?.setVisibility(View.GONE)
                }
                logException(throwable)
                showFragmentToast(R.string.msg_please_try_again)
            }
        })
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The fragment must be attached when the dialog is built, or the non-null assertion
        // throws.
        val builder = AlertDialog.Builder(context!!)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_request_category, null, false)
        builder.setView(view)
        val dialog = builder.create()
        // Outside touches, the back key and the fragment's own cancel flag are all turned off. The
        // dialog closes only through Cancel or after a successful request.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        isCancelable = false
        view.findViewById<CustomButton>(R.id.btnCancel)
            .setOnClickListener(DismissClickListener(dialog))
        view.findViewById<CustomButton>(R.id.btnDone).setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View) {
                    val textInputLayoutCategoryName = view.findViewById<CustomTextInputEditText>(
                        R.id.etCategory
                    )
                    // An empty or blank category shows a prompt and sends nothing; the description
                    // may be empty.
                    if (textInputLayoutCategoryName != null
                        && textInputLayoutCategoryName.getText() != null
                        && textInputLayoutCategoryName.getText()!!.trim().length != 0
                    ) {
                        view.findViewById<ProgressBar>(R.id.progressBar)
                            ?.setVisibility(View.VISIBLE)
                        val textInputEditTextCategoryName =
                            view.findViewById<CustomTextInputEditText>(R.id.etCategory)
                        // The name is trimmed before sending, so "  Horror " is sent as "Horror".
                        val categoryName = textInputEditTextCategoryName?.getText().toString().trim()
                        val textInputEditTextCategoryDescription =
                            view.findViewById<CustomTextInputEditText>(R.id.etDescription)
                        val categoryDescription = textInputEditTextCategoryDescription.getText().toString().trim()
                        postCategoryRequest(categoryName, categoryDescription)
                    } else {
                        showFragmentToast(
                            R.string.msg_enter_category
                        )
                    }
                }
            })
        return dialog
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Holds the AlertDialog built in onCreateDialog so that a click can dismiss it.
     */
    private class DismissClickListener internal constructor(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
}
