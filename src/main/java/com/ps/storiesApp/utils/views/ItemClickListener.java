package com.ps.storiesApp.utils.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ItemClickListener<T> {
    /**
     * The view may be null, but the model is always non-null.
     */
    void onItemClick(@Nullable View view, @NonNull T model);
}
