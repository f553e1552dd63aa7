package com.ps.storiesApp.utils.views;

import android.view.View;

import androidx.annotation.NonNull;

public interface ItemClickListener<T> {
    /**
     * The view is the one clicked, and the model is always non-null.
     */
    void onItemClick(View view, @NonNull T model);
}
