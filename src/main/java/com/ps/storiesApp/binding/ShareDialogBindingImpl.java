/*
 * Binds the share dialog. It formats shareContent into the share-with label and drives a nested
 * AdUnifiedBinding for the included ad layout. setShareContent sets bit 0x4 and requests a rebind,
 * and executeBindings rebuilds the label when 0x4 or 0x8 is set. That pass calls
 * adLayout.setNativeAd only for bits 0x2 or 0x8, then always runs the nested binding's pending
 * work. invalidateAll, hasPendingBindings and setLifecycleOwner each forward to adLayout, so the
 * pair behaves as a single binding.
 */
package com.ps.storiesApp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ps.storiesApp.BR;
import com.ps.storiesApp.R;

public class ShareDialogBindingImpl extends ShareDialogBinding  {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;
  static {
    // Six slots in total. The ad_unified include sits inside the view in slot 0, and its binding
    // is stored in slot 2.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, new String[] {"ad_unified"}, new int[] {2}, new int[] {com.ps.storiesApp.R.layout.ad_unified});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(com.ps.storiesApp.R.id.etShareContent, 3);
    sViewsWithIds.put(com.ps.storiesApp.R.id.btnShare, 4);
    sViewsWithIds.put(com.ps.storiesApp.R.id.btnDirectShare, 5);
  }
  private long mDirtyFlags = -1L;
  private final ConstraintLayout rootLayout;

  public ShareDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ShareDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is the share-with label, found among the bound views. Slots 3 to 5 are the edit text
    // and the two buttons, found by id.
    super(bindingComponent, root, 1
        , (AdUnifiedBinding) bindings[2]
        , (AppCompatTextView) bindings[5]
        , (AppCompatTextView) bindings[4]
        , (AppCompatEditText) bindings[3]
        , (AppCompatTextView) bindings[1]
        );
    // Makes adLayout a contained binding of this one, so its rebinds are coordinated through this
    // binding.
    this.setContainedBinding(adLayout);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.shareWithTextView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Also returns true when only the included ad binding has work left.
    if (adLayout.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x8 is the full-invalidate bit. It is tested by both the 0xC mask (label) and the
        // 0xA mask (ad) in executeBindings.
        mDirtyFlags = 0x8L;
    }
    // Invalidates the nested binding as well, so its texts are rewritten too.
    adLayout.invalidateAll();
    requestRebind();
  }

  @Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Gives the included binding the same lifecycle owner as this one.
    adLayout.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public void setShareContent(@Nullable String ShareContent) {
    this.shareContent = ShareContent;
    synchronized(this) {
      // Bit 0x4 only rebuilds the label. It does not match the 0xA mask, so the ad is left alone.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Only the BR.category id is routed to setShareContent; any other id returns false. A value
    // that is not a String throws ClassCastException.
    if (BR.category == variableId) {
      setShareContent((String) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and zeroes the flags under the lock, so a setShareContent issued during the
        // pass schedules another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NativeAd nativeAd = this.nativeAd;
        java.lang.String shareContent = this.shareContent;
        java.lang.String ShareWithTextViewAndroidStringShareWithTextContentShareContent = null;

        // For example, after setShareContent the flags are 0x4: 0x4 & 0xC is nonzero, so the label
        // is rebuilt, while 0x4 & 0xA is zero, so adLayout.setNativeAd is skipped. After
        // invalidateAll (0x8), both steps run.
        if ((dirtyFlags & 0xcL) != 0) {

            // read String.format(shareWithTextView.getResources().getString(R.string.share_with_text_content), shareContent)
            ShareWithTextViewAndroidStringShareWithTextContentShareContent = java.lang.String.format(shareWithTextView.getResources().getString(com.ps.storiesApp.R.string.share_with_text_content), shareContent);
        }

        // A null nativeAd is forwarded unchanged, and adLayout then clears its three texts to
        // empty strings.
        if ((dirtyFlags & 0xaL) != 0) {

            adLayout.setNativeAd(nativeAd);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.shareWithTextView, ShareWithTextViewAndroidStringShareWithTextContentShareContent);
        }
        // Runs on every pass regardless of flags, so the nested ad binding flushes its pending
        // work after this binding's own writes.
        executeBindingsOn(adLayout);
    }
}
