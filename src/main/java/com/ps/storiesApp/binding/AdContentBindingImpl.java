/*
 * Binds a NativeAd to the ad card. setNativeAd stores the ad and marks a dirty bit, then
 * requestRebind schedules executeBindings, which reads headline, body and call-to-action from the
 * ad and writes them into three text views. Dirty bits live in mDirtyFlags and are read and
 * written under the instance lock, so a setter on one thread and a binding pass on another see one
 * consistent value. The constructor ends with invalidateAll so that the first pass writes every
 * bound view.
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

public class AdContentBindingImpl extends AdContentBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps view ids to slots in the array that mapBindings fills. Slots 0 to 3 are not in this map,
   * and slot 0 is the root card.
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
   * Bit 0x1 marks a changed nativeAd and bit 0x2 marks a full invalidate. Bits 0x4 to 0x80 only
   * ever appear on the local copy inside executeBindings. The value -1 keeps hasPendingBindings
   * true until the constructor's invalidateAll replaces it with 2.
   */
  private long mDirtyFlags = -1L;

  public AdContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Requests 12 slots, one for each index 0 to 11 that the private constructor casts.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private AdContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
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
    // Clears the tags through which mapBindings found these four views. setRootTag then stores
    // this binding on the root view, so a later lookup from the root returns it.
    this.advertiserView.setTag(null);
    this.callToActionButton.setTag(null);
    this.bodyView.setTag(null);
    this.rootCard.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  /**
   * The field is assigned before the dirty bit is set, so any pass that sees bit 0x1 also sees the
   * new ad. Null is accepted and leads to empty texts.
   */
  public void setNativeAd(@Nullable NativeAd NativeAd) {
    this.nativeAd = NativeAd;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.nativeAd);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only the nativeAd variable id is handled; any other id returns false. A value that is not a
    // NativeAd fails the cast with ClassCastException.
    if (BR.nativeAd == variableId) {
      setNativeAd((NativeAd) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so there are no observed fields and no field change ever asks
    // for a rebind.
    return false;
  }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock. A setNativeAd that arrives during this pass
        // therefore sets a fresh bit and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        NativeAd nativeAd = this.nativeAd;
        java.lang.String nativeAdCallToAction = null;
        java.lang.String nativeAdBody = null;
        java.lang.String nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction = null;
        java.lang.String nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody = null;
        java.lang.String nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline = null;
        java.lang.String nativeAdHeadline = null;
        boolean nativeAdNullJavaLangObjectNull = false;

        // Bit 0x1 or 0x2 selects the branch bits. A null ad adds 0x8, 0x20 and 0x80, and a
        // non-null ad adds 0x4, 0x10 and 0x40. For example, after setNativeAd(ad) the local flags
        // go from 0x1 to 0x55 and all three getters below run; with a null ad they become 0xA9 and
        // none of them run.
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
        if ((dirtyFlags & 0x10L) != 0) {

                if (nativeAd != null) {
                    nativeAdCallToAction = nativeAd.getCallToAction();
                }
        }
        if ((dirtyFlags & 0x40L) != 0) {

                if (nativeAd != null) {
                    nativeAdBody = nativeAd.getBody();
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                if (nativeAd != null) {
                    nativeAdHeadline = nativeAd.getHeadline();
                }
        }

        // When the ad is null, all three views receive an empty string rather than null.
        if ((dirtyFlags & 0x3L) != 0) {

                nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdCallToAction));

                nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdBody));

                nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline = ((nativeAdNullJavaLangObjectNull) ? ("") : (nativeAdHeadline));
        }

        if ((dirtyFlags & 0x3L) != 0) {

            // The headline is written into advertiserView, the call-to-action into the button and
            // the body into bodyView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.advertiserView, nativeAdHeadlineNativeAdNullStringNullJavaLangStringNativeAdGetHeadline);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.callToActionButton, nativeAdCallToActionNativeAdNullStringNullJavaLangStringNativeAdGetCallToAction);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bodyView, nativeAdBodyNativeAdNullStringNullJavaLangStringNativeAdGetBody);
        }
    }

  @Override
  public boolean hasPendingBindings() {
    // Returns true while any bit is set, including the initial -1 before construction finishes.
    synchronized(this) {
        if (this.mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, so a pending 0x1 is dropped. Bit 0x2 on its own still makes the
        // next pass rewrite all three texts.
        this.mDirtyFlags = 2L;
    }
    requestRebind();
  }

}
