package com.ps.storiesApp.utils;

/**
 * Glide module of the app.
 */
public final class AppGlideModule extends com.ps.storiesApp.utils.AppGlideModule {
}
