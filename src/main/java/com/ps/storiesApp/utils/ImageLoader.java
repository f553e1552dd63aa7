/*
 * Gathers image and font helpers behind one lazily created instance: Glide request options that
 * use one drawable as both placeholder and error image, loading of URLs and URIs into ImageViews,
 * typefaces read from assets, megabyte progress text, and device registration when it has not
 * happened yet. Callers reach it through getInstance, which builds the object on the first call
 * and returns the same one afterwards. The methods keep no state of their own, so the order of
 * calls does not matter.
 */
package com.ps.storiesApp.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.ps.storiesApp.ApplicationClass;
import com.ps.storiesApp.ui.notification.MyFirebaseMessagingService;
import com.ps.storiesApp.utils.common.AndroidUtilsKt;

import java.util.Locale;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ImageLoader {
   private static ImageLoader instance;
   public static final ImageLoader.Companion Companion = new ImageLoader.Companion((DefaultConstructorMarker)null);

   /**
    * Divides by 1,048,576 bytes per megabyte and keeps two decimals with an English locale, so the
    * decimal point stays a dot; e.g. 5,242,880 bytes gives 5.00Mb.
    */
   private String formatMegabytes(long bytes) {
      return String.format(Locale.ENGLISH, "%.2fMb", bytes / 1.048576E06);
   }

   // Registers the device unless it is already marked as registered.
   public final void registerDeviceIfNeeded() {
      // Nothing happens while the application instance is not yet available.
      ApplicationClass application = ApplicationClass.Companion.getInstance();
      if (application != null) {
         try {
            AppPrefs.Companion prefs = AppPrefs.companion;
            if (!prefs.isRegistered(application)) {
               // An empty stored unique id leads to a call to AndroidUtilsKt.getDeviceId before
               // the registration call.
               if (prefs.getUniqueId(application).length() == 0) {
                  AndroidUtilsKt.getDeviceId();
               }
               MyFirebaseMessagingService.Companion.registerDevice();
            }
         } catch (Exception e) {
            // Any exception from the preference reads or the registration is logged and not
            // rethrown to the caller.
            AndroidUtilsKt.logException(e);
         }
      }
   }

   public final Typeface getTypeface(Context context, Font font) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(font, "font");
      // The file name comes from the enum, e.g. BOLD reads assets/fonts/poppins-bold.ttf; a
      // missing file makes createFromAsset throw.
      Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font.getFileName());
      Intrinsics.checkNotNullExpressionValue(typeface, "Typeface.createFromAsset…\"fonts/\" + font.fontName)");
      return typeface;
   }

   public final RequestOptions getPlaceholderOptions(int resourceId) {
      // RESOURCE disk caching stores the decoded, transformed image rather than the original
      // download.
      RequestOptions placeholderOptions = (RequestOptions)(new RequestOptions()).error(resourceId).placeholder(resourceId);
      RequestOptions options = (RequestOptions) placeholderOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
      Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       …skCacheStrategy.RESOURCE)");
      return options;
   }

   public final RequestOptions getPlaceholderOptionsWithScale(int placeHolderResource, ImageView.ScaleType scaleType) {
      Intrinsics.checkNotNullParameter(scaleType, "scaleType");
      RequestOptions placeholderOptions = (RequestOptions)(new RequestOptions()).error(placeHolderResource).placeholder(placeHolderResource);
      RequestOptions options = (RequestOptions) placeholderOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
      Intrinsics.checkNotNullExpressionValue(options, "RequestOptions()\n       …skCacheStrategy.RESOURCE)");
      // Same options as getPlaceholderOptions, with the scale type then applied through
      // AndroidUtilsKt.setGlideScaleType.
      AndroidUtilsKt.setGlideScaleType(options, scaleType);
      return options;
   }

   public final String formatProgress(long current, long total) {
      // E.g. current 1,048,576 and total 3,145,728 give 1.00Mb/3.00Mb.
      return this.formatMegabytes(current) + "/" + this.formatMegabytes(total);
   }

   public final void loadImageUri(Context context, RequestOptions requestOptions, Uri uri, ImageView imageView) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(requestOptions, "requestOptions");
      Intrinsics.checkNotNullParameter(uri, "uri");
      Intrinsics.checkNotNullParameter(imageView, "imageView");
      // The options become the request manager's defaults for this context, and thumbnail(0.1F)
      // shows a tenth-size version until the full image arrives.
      Glide.with(context).applyDefaultRequestOptions(requestOptions).load(uri).thumbnail(0.1F).into(imageView);
   }

   public final void loadImageUrl(Context context, RequestOptions requestOptions, String url, ImageView imageView) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(requestOptions, "requestOptions");
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(imageView, "imageView");
      Glide.with(context).applyDefaultRequestOptions(requestOptions).load(url).into(imageView);
   }

   public final void loadImageWithListener(Context context, RequestOptions requestOptions, String url, ImageView imageView, RequestListener<Drawable> requestListener) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(requestOptions, "requestOptions");
      Intrinsics.checkNotNullParameter(url, "url");
      Intrinsics.checkNotNullParameter(imageView, "imageView");
      Intrinsics.checkNotNullParameter(requestListener, "requestListener");
      // The listener sees the load result before the drawable reaches the view; returning true
      // from it keeps Glide from setting the image itself.
      Glide.with(context).applyDefaultRequestOptions(requestOptions).load(url).listener(requestListener).into(imageView);
   }

   public static ImageLoader getInstance() {
      return Companion.getInstance();
   }

   private ImageLoader() {
   }

   public ImageLoader(DefaultConstructorMarker marker) {
      this();
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Creates the instance on the first call and returns that same one afterwards.
       */
      public final ImageLoader getInstance() {
         if (ImageLoader.instance == null) {
            ImageLoader.instance = new ImageLoader((DefaultConstructorMarker)null);
         }

         return ImageLoader.instance;
      }
   }

   /**
    * Each constant names one font file under assets/fonts, read by getTypeface.
    */
   public static enum Font {
      REGULAR("poppins-regular.ttf"),
      MEDIUM("poppins-medium.ttf"),
      BOLD("poppins-bold.ttf"),
      SEMI_BOLD("poppins-semiBold.ttf"),
      LIGHT("poppins-light.ttf");

      private String fileName;

      public final String getFileName() {
         return this.fileName;
      }

      private Font(String fileName) {
         this.fileName = fileName;
      }
   }
}
