/*
 * Shows a message dialog with an OK button and an optional cancel button, built from a custom
 * layout, that neither the back key nor an outside tap can close. newInstance puts the message and
 * both button texts into the arguments, and onCreateDialog reads them back when the dialog is
 * built. Click handlers live in fields set through setPositiveListener and setNegativeListener.
 * Whether a negative listener exists when the dialog is built decides if the cancel button is
 * shown and the OK text is replaced. Each button dismisses the dialog first and then calls its
 * listener, if any.
 */
package com.ps.storiesApp.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.ps.storiesApp.R;
import com.ps.storiesApp.utils.views.CustomButton;
import com.ps.storiesApp.utils.views.CustomTextView;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDialogFragment extends DialogFragment {
    public static final Companion companion = new Companion(null);
    /**
     * Cleared through clearViewCache when the view is destroyed.
     */
    private HashMap viewCache;
    /**
     * Listeners live only in these fields, not in the arguments, so a fragment rebuilt by the
     * system from its arguments has none.
     */
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = this.getContext();
        // getContext is null before the fragment is attached, so this throws if the dialog is
        // built then.
        Intrinsics.checkNotNull(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        // Inflated without a parent because the AlertDialog hosts the view itself.
        View view = layoutInflater.inflate(R.layout.dialog_alert, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        Intrinsics.checkNotNullExpressionValue(dialog, "builder.create()");
        Bundle arguments = this.getArguments();
        // A missing message leaves the text view empty.
        String message = arguments != null ? arguments.getString("message") : null;
        Intrinsics.checkNotNullExpressionValue(view, "view");
        CustomTextView tvMessage = view.findViewById(R.id.tvMessage);
        Intrinsics.checkNotNullExpressionValue(tvMessage, "view.tvMessage");
        tvMessage.setText(message);
        // negativeArgs is null only when there are no arguments at all, so with arguments present
        // this branch runs and the cancel text is read from negative_btn, null if that key is
        // absent.
        Boolean negativeArgs = arguments != null ? arguments.containsKey("negative_btn") : null;
        if (negativeArgs != null) {
            CustomButton btnCancel = view.findViewById(R.id.btnCancel);
            Intrinsics.checkNotNullExpressionValue(btnCancel, "view.btnCancel");
            btnCancel.setText(arguments != null ? arguments.getString("negative_btn") : null);
        }

        AppCompatButton btnOk = view.findViewById(R.id.btnOk);
        // OK always dismisses first; the positive listener is optional and runs after the dismiss.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Dialog dialog = MessageDialogFragment.this.getDialog();
                if (dialog != null) dialog.dismiss();
                View.OnClickListener listener = MessageDialogFragment.getPositiveListener(MessageDialogFragment.this);
                if (listener != null) listener.onClick(it);
            }
        });
        // Without a negative listener, the cancel button keeps its layout visibility and OK keeps
        // its layout text, even when positive_btn was passed.
        if (this.negativeListener != null) {
            Boolean arg = arguments != null ? arguments.containsKey("positive_btn") : null;
            if (arg != null) {
                AppCompatButton aBtnOk = view.findViewById(R.id.btnOk);
                Intrinsics.checkNotNullExpressionValue(aBtnOk, "view.btnOk");
                aBtnOk.setText(arguments != null ? arguments.getString("positive_btn") : null);
            }
            CustomButton btnCancel = view.findViewById(R.id.btnCancel);
            Intrinsics.checkNotNullExpressionValue(btnCancel, "view.btnCancel");
            // The cancel button is shown only on this path.
            btnCancel.setVisibility(View.VISIBLE);
            CustomButton button = view.findViewById(R.id.btnCancel);
            button.setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View it) {
                    Dialog dialog = MessageDialogFragment.this.getDialog();
                    if (dialog != null) dialog.dismiss();
                    View.OnClickListener listener = MessageDialogFragment.getNegativeListener(MessageDialogFragment.this);
                    if (listener != null) {
                        listener.onClick(it);

                    }
                }
            });
        }
        // Only the buttons can close the dialog; outside taps and the back key do nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // The fragment's own flag too, as the fragment puts it back onto the dialog when shown.
        setCancelable(false);
        return dialog;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            viewCache.clear();
        }
    }

    public MessageDialogFragment() {
    }

    /**
     * The click handlers call these accessors at click time, so a listener set after the dialog is
     * built but before the click is still called.
     */
    public static final View.OnClickListener getPositiveListener(MessageDialogFragment fragment) {
        return fragment.positiveListener;
    }

    public static final View.OnClickListener getNegativeListener(MessageDialogFragment fragment) {
        return fragment.negativeListener;
    }

    public final void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public final void setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each text must be non-null or checkNotNullParameter throws; even with a negative text,
         * the cancel button appears only if a negative listener is set before the dialog is built.
         */
        public final MessageDialogFragment newInstance(String message, String positiveBtnText, String negativeBtnText) {
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(positiveBtnText, "positiveBtn");
            Intrinsics.checkNotNullParameter(negativeBtnText, "negativeBtn");
            MessageDialogFragment fragment = new MessageDialogFragment();
            Bundle args = new Bundle();
            args.putString("message", message);
            args.putString("positive_btn", positiveBtnText);
            args.putString("negative_btn", negativeBtnText);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
