package com.ps.storiesApp.utils;

import com.bumptech.glide.annotation.GlideModule;

/**
 * Glide module of the app.
 */
@GlideModule
public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
