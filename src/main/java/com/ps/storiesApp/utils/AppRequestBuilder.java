/*
 * Narrows Glide's RequestBuilder so that each configuration call returns AppRequestBuilder instead
 * of the parent type, which keeps a fluent chain on the subclass. Each override calls the parent
 * method of the same name and casts the result back. The cast relies on the parent returning
 * either this builder or a clone of it, and a clone keeps the runtime class. Instances are created
 * by AppRequestManager.as, so the manager's asBitmap, asDrawable and load calls hand back this
 * type.
 */
package com.ps.storiesApp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * Silences the warnings from the generic casts below. At run time a cast checks only the raw
 * class, never the TranscodeType argument.
 */
@SuppressWarnings("unchecked")
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private: outside this package, builders come from AppRequestManager.as, which passes
     * its own Glide, itself and its context.
     */
    AppRequestBuilder(@NonNull Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> targetListener) {
        // Adds to any listeners already set, whereas listener replaces them.
        return (AppRequestBuilder<TranscodeType>) super.addListener(targetListener);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder's options, and values set in requestOptions
        // take the place of ones already present.
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        // Object cloning keeps the subclass, so the cast holds, and the copy can then be
        // configured without changing this builder.
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> error(int drawableRes) {
        return (AppRequestBuilder<TranscodeType>) super.error(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // The Uri and String overloads exist beside this Object one so that calls with those
        // argument types also return this subclass rather than resolving to the parent's versions.
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> lock() {
        // The value returned by super.lock() is ignored. This same builder is always returned, so
        // configuration done after this call applies to this instance.
        super.lock();
        return (AppRequestBuilder<TranscodeType>) this;
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixes the requested size in pixels in place of the size taken from the target, so
        // override(200, 100) asks for a 200 by 100 result.
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }


    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int drawableRes) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(drawableRes);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The type parameter Y ties the value to the option's type, so a mismatched value is
        // rejected at compile time.
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (AppRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the requested size by the factor, which Glide limits to 0 to 1, so 0.5 on a
        // 400-pixel-wide target requests about 200 pixels.
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Runs an extra thumbnail request at that fraction of the full size; for example, 0.1
        // gives a tenth-size preview that shows until the full image arrives.
        return (AppRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Only Bitmap transformations are accepted by this override.
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isRequired) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isRequired);
    }
}
