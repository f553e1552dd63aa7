/*
 * Text input field that, like the other custom views here, sets its typeface from an optional
 * integer font attribute in its XML.
 */
package com.ps.storiesApp.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.ps.storiesApp.ResourceIds;
import com.ps.storiesApp.utils.ImageLoader;

public final class CustomTextInputEditText extends TextInputEditText {


    public CustomTextInputEditText(@NonNull Context context, @Nullable AttributeSet atts) {
        super(context, atts);

        if (atts != null) {
            TypedArray arr = context.obtainStyledAttributes(atts, ResourceIds.resourceIds, 0, 0);

            if (arr.hasValue(0)) {

                int index = arr.getInteger(0, 0);

                ImageLoader.Font font = ImageLoader.Font.values()[index];

                ImageLoader imageLoader = ImageLoader.Companion.getInstance();
                // When the ImageLoader singleton does not exist yet, null is passed and no custom
                // font is applied.
                Typeface typeface = imageLoader != null ? imageLoader.getTypeface(context, font) : null;
                setTypeface(typeface);
            }

            // The TypedArray must be recycled after it is read and must not be used afterward.
            // Without attributes nothing is obtained, so there is nothing to recycle.
            arr.recycle();
        }
    }
}
