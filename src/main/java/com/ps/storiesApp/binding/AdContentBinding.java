/*
 * Holds the typed view references for an ad card layout and the nativeAd value that a subclass
 * writes into them. The constructor accepts twelve views but keeps only four as fields: the
 * advertiser text, the call-to-action button, the body text and the root card.
 */
package com.ps.storiesApp.binding;

import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public abstract class AdContentBinding extends ViewDataBinding {
  /**
   * Written by AdContentBindingImpl.setNativeAd and read once per pass in its executeBindings. A
   * null value makes that pass clear the three texts to empty strings.
   */
  protected NativeAd nativeAd;

  @NonNull
  public final AppCompatTextView advertiserView;

  @NonNull
  public final AppCompatButton callToActionButton;

  @NonNull
  public final AppCompatTextView bodyView;

  @NonNull
  public final CardView rootCard;

  protected AdContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView adAttribution, AppCompatTextView adHeadline,
      AppCompatTextView advertiserView, AppCompatButton callToActionButton,
      AppCompatTextView bodyView, AppCompatImageView adIcon, MediaView adMedia,
      AppCompatTextView priceView, RatingBar storeView, AppCompatTextView adStore,
      NativeAdView adView, CardView rootCard) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advertiserView = advertiserView;
    this.callToActionButton = callToActionButton;
    this.bodyView = bodyView;
    this.rootCard = rootCard;
  }
}
