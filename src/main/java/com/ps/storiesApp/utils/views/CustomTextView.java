/*
 * Text view that applies the ImageLoader typeface for the font given in its XML attributes and
 * keeps the default typeface when the attribute is absent.
 */
package com.ps.storiesApp.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.ps.storiesApp.ResourceIds;
import com.ps.storiesApp.utils.ImageLoader;

public final class CustomTextView extends AppCompatTextView {


    public CustomTextView(@NonNull Context context, @Nullable AttributeSet atts) {
        super(context, atts);

        if (atts != null) {
            TypedArray arr = context.obtainStyledAttributes(atts, ResourceIds.resourceIds, 0, 0);

            if (arr.hasValue(0)) {

                // The value is an ordinal into ImageLoader.Font.values(), and the hasValue check
                // keeps the default of 0 from being used when the attribute is absent.
                int index = arr.getInteger(0, 0);

                ImageLoader.Font font = ImageLoader.Font.values()[index];

                ImageLoader imageLoader = ImageLoader.Companion.getInstance();
                Typeface typeface = imageLoader != null ? imageLoader.getTypeface(context, font) : null;
                setTypeface(typeface);
            }

            arr.recycle();
        }
    }
}
