/*
 * Declares every view reference of the unified ad layout, plus a setNativeAd hook that the
 * implementation provides. The static inflate methods inflate R.layout.ad_unified through
 * ViewDataBinding.inflateInternal and return the binding created for that layout. Callers then
 * reach the views through the returned object. The attribution view is a constructor argument but
 * is not kept as a field.
 */
package com.ps.storiesApp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ps.storiesApp.R;

public abstract class AdUnifiedBinding extends ViewDataBinding {
  /**
   * Holds the last ad passed to setNativeAd. It is protected so that the implementation can read
   * it during its binding pass.
   */
  protected NativeAd nativeAd;

  @NonNull
  public final AppCompatTextView advertiserView;

  @NonNull
  public final AppCompatTextView headlineView;

  @NonNull
  public final AppCompatButton callToActionButton;

  @NonNull
  public final AppCompatTextView bodyView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final MediaView mediaView;

  @NonNull
  public final AppCompatTextView priceView;

  @NonNull
  public final RatingBar starRatingBar;

  @NonNull
  public final AppCompatTextView storeView;

  @NonNull
  public final NativeAdView adView;

  @NonNull
  public final CardView rootCard;

  protected AdUnifiedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView advertiserView, AppCompatTextView attributionView,
      AppCompatTextView headlineView, AppCompatButton callToActionButton,
      AppCompatTextView bodyView, AppCompatImageView iconView, MediaView mediaView,
      AppCompatTextView priceView, RatingBar starRatingBar, AppCompatTextView storeView,
      NativeAdView adView, CardView rootCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertiserView = advertiserView;
    this.headlineView = headlineView;
    this.callToActionButton = callToActionButton;
    this.bodyView = bodyView;
    this.iconView = iconView;
    this.mediaView = mediaView;
    this.priceView = priceView;
    this.starRatingBar = starRatingBar;
    this.storeView = storeView;
    this.adView = adView;
    this.rootCard = rootCard;
  }

  /**
   * The implementation stores the ad and schedules a rebind; passing null clears the headline,
   * body and call-to-action texts.
   */
  public abstract void setNativeAd(@Nullable NativeAd nativeAd);

  @NonNull
  public static AdUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component from DataBindingUtil, which stays null unless one was set with
    // setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated layout is added to root. With attachToRoot false, root
    // only supplies layout parameters, and it may be null.
    return ViewDataBinding.inflateInternal(inflater, R.layout.ad_unified, root, attachToRoot, component);
  }
}
