/*
 * Request manager whose builders are AppRequestBuilder instances and whose default options are
 * held as AppRequestOptions. The as override is the one place where builders are made. The
 * asBitmap, asDrawable and load overrides rely on the parent routing through as, which is why
 * their casts to AppRequestBuilder hold.
 */
package com.ps.storiesApp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide glide, @NonNull com.bumptech.glide.manager.Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @NonNull
    @Override
    public synchronized AppRequestManager applyDefaultRequestOptions(@NonNull RequestOptions requestOpts) {
        // Returns this rather than the parent's result, so the chain keeps the subclass type.
        super.applyDefaultRequestOptions(requestOpts);
        return this;
    }

    @NonNull
    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (AppRequestBuilder<Drawable>) super.load(uri);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<Drawable> load(@Nullable String url) {
        return (AppRequestBuilder<Drawable>) super.load(url);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        // A plain RequestOptions is copied into a new AppRequestOptions through apply, and an
        // AppRequestOptions is passed on as it is, so the stored defaults have the subclass type
        // either way.
        super.setRequestOptions(options instanceof AppRequestOptions
                ? (AppRequestOptions) options
                : new AppRequestOptions().apply(options));
    }
}
