/*
 * Binds a NativeAd into the unified ad layout. setNativeAd stores the ad, sets dirty bit 0x1 and
 * calls requestRebind, and the scheduled executeBindings then writes the ad's headline,
 * call-to-action and body into headlineView, the button and bodyView. All reads and writes of
 * mDirtyFlags take the instance lock. invalidateAll at the end of construction guarantees the
 * first pass runs, even before any ad is set.
 */
package com.ps.storiesApp.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ps.storiesApp.BR;
import com.ps.storiesApp.R;

public class AdUnifiedBindingImpl extends AdUnifiedBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Lists the views found by id, in slots 4 to 11. Slots 0 to 3 hold the bound views, with the
   * root card in slot 0.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.adView, 4);
    sViewsWithIds.put(R.id.ad_attribution, 5);
    sViewsWithIds.put(R.id.ad_icon, 6);
    sViewsWithIds.put(R.id.ad_advertiser, 7);
    sViewsWithIds.put(R.id.ad_stars, 8);
    sViewsWithIds.put(R.id.ad_media, 9);
    sViewsWithIds.put(R.id.ad_price, 10);
    sViewsWithIds.put(R.id.ad_store, 11);
  }

  /**
   * Bit 0x1 means the ad changed and 0x2 means everything must be rebound. It starts at -1 so that
   * pending work is reported until the constructor calls invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public AdUnifiedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array has 12 entries, matching the highest index 11 cast below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private AdUnifiedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Casts follow the parent constructor's parameter order: headline from slot 2, call-to-action
    // from 3, body from 1 and root card from 0.
    super(bindingComponent, root, 0
        , (AppCompatTextView) bindings[7]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[2]
        , (AppCompatButton) bindings[3]
        , (AppCompatTextView) bindings[1]
        , (AppCompatImageView) bindings[6]
        , (MediaView) bindings[9]
        , (AppCompatTextView) bindings[10]
        , (RatingBar) bindings[8]
        , (AppCompatTextView) bindings[11]
        , (NativeAdView) bindings[4]
        , (CardView) bindings[0]
        );
    // Clears the lookup tags on the four bound views, then records this binding on the root view.
    this.headlineView.setTag(null);
    this.callToActionButton.setTag(null);
    this.bodyView.setTag(null);
    this.rootCard.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any leftover bit, including the initial -1, counts as pending.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces all bits with 0x2. The next pass still rewrites the three texts because it
        // tests the 0x3 mask.
        mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  public void setNativeAd(@Nullable NativeAd NativeAd) {
    // Stores the ad first, so a binding pass that observes bit 0x1 reads the matching ad. A null
    // ad is allowed.
    this.nativeAd = NativeAd;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Handles only the nativeAd id and returns false for every other id. A non-NativeAd value
    // throws ClassCastException at the cast.
    if (BR.nativeAd == variableId) {
      setNativeAd((NativeAd) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0, nothing is observed, so field changes never trigger
    // rebinding.
    return false;
  }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and zeroing it under the lock means a setter called mid-pass raises a
        // new bit and schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NativeAd nativeAd = this.nativeAd;
        java.lang.String nativeAdBody = null;
        boolean nativeAdNullJavaLangObjectNull = false;
        java.lang.String nativeAdCallToAction = null;
        java.lang.String nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction = null;
        java.lang.String nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody = null;
        java.lang.String nativeAdHeadline = null;
        java.lang.String nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline = null;

        // The 0x3 mask selects branch bits. For a non-null ad, the local flags from setNativeAd
        // become 0x1 | 0x54 = 0x55, enabling the getBody, getHeadline and getCallToAction reads.
        // For null they become 0x1 | 0xA8 = 0xA9, and every getter is skipped.
        if ((dirtyFlags & 0x3L) != 0) {



                // read nativeAd == null
                nativeAdNullJavaLangObjectNull = (nativeAd) == (null);
            if((dirtyFlags & 0x3L) != 0) {
                if(nativeAdNullJavaLangObjectNull) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
            }
        }
        if ((dirtyFlags & 0x40L) != 0) {

                // The branch bit already implies a non-null ad. This check also keeps getBody() from
                // ever being called on null.
                if (nativeAd != null) {
                    nativeAdBody = nativeAd.getBody();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                if (nativeAd != null) {
                    nativeAdHeadline = nativeAd.getHeadline();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

                if (nativeAd != null) {
                    nativeAdCallToAction = nativeAd.getCallToAction();
                }
        }

        // A null ad turns each of the three texts into an empty string, so the views are cleared
        // rather than left with stale text.
        if ((dirtyFlags & 0x3L) != 0) {

                nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdCallToAction));

                nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdBody));

                nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdHeadline));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // Writes only when bit 0x1 or 0x2 was set, so unrelated rebinds leave these views
            // untouched.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.headlineView, nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.callToActionButton, nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyView, nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody);
        }
    }
}
