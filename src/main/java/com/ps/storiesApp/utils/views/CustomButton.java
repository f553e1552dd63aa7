/*
 * Button that reads an optional font attribute from its XML and applies the matching typeface from
 * the ImageLoader singleton.
 */
package com.ps.storiesApp.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.ps.storiesApp.ResourceIds;
import com.ps.storiesApp.utils.ImageLoader;

public final class CustomButton extends AppCompatButton {

    public CustomButton(@NonNull Context context, @Nullable AttributeSet atts) {
        super(context, atts);

        if (atts != null) {
            TypedArray arr = context.obtainStyledAttributes(atts, ResourceIds.resourceIds, 0, 0);

            // Index 0 is the first attribute in ResourceIds.resourceIds, and its integer picks an
            // ImageLoader.Font by ordinal, so 2 selects the third constant and a value outside the
            // enum throws.
            if (arr.hasValue(0)) {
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
