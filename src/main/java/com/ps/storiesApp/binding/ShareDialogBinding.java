/*
 * Declares the share dialog's view references, including the included unified ad layout as a
 * nested AdUnifiedBinding, together with the shareContent and nativeAd values bound into them. The
 * static inflate methods inflate R.layout.dialog_share through ViewDataBinding.inflateInternal.
 * The implementation formats shareContent into shareWithTextView and forwards nativeAd to
 * adLayout.
 */
package com.ps.storiesApp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.ads.nativead.NativeAd;
import com.ps.storiesApp.R;

public abstract class ShareDialogBinding extends ViewDataBinding {
  /**
   * Binding of the included ad layout. Its own views are reached through this object, not through
   * fields on the dialog binding.
   */
  @NonNull
  public final AdUnifiedBinding adLayout;

  @NonNull
  public final AppCompatTextView directShareButton;

  @NonNull
  public final AppCompatTextView shareButton;

  @NonNull
  public final AppCompatEditText shareContentEditText;

  @NonNull
  public final AppCompatTextView shareWithTextView;

  /**
   * Read by the implementation's binding pass and passed to adLayout.setNativeAd.
   */
  protected NativeAd nativeAd;

  /**
   * Formatted into the share-with label by the implementation's binding pass.
   */
  protected String shareContent;

  protected ShareDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdUnifiedBinding adLayout, AppCompatTextView directShareButton,
      AppCompatTextView shareButton, AppCompatEditText shareContentEditText,
      AppCompatTextView shareWithTextView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adLayout = adLayout;
    this.directShareButton = directShareButton;
    this.shareButton = shareButton;
    this.shareContentEditText = shareContentEditText;
    this.shareWithTextView = shareWithTextView;
  }

  /**
   * The implementation stores the text, sets a dirty bit and schedules a rebind.
   */
  public abstract void setShareContent(@Nullable String shareContent);

  @NonNull
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ShareDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.dialog_share, root, attachToRoot, component);
  }
}
