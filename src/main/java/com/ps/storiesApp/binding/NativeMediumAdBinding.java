/*
 * Wraps the medium native ad list-item layout, exposing its TemplateView so callers can hand an ad
 * to the template. The inflate overloads inflate R.layout.item_rv_native_medium_ad through
 * ViewDataBinding.inflateInternal, and the first one supplies the default binding component.
 */
package com.ps.storiesApp.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;
import com.ps.storiesApp.R;

public abstract class NativeMediumAdBinding extends ViewDataBinding {
  @NonNull
  public final TemplateView templateView;

  protected NativeMediumAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TemplateView templateView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.templateView = templateView;
  }

  @NonNull
  public static NativeMediumAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NativeMediumAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_rv_native_medium_ad. attachToRoot decides whether the new view is added to
    // root or only takes its layout parameters.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_rv_native_medium_ad, root, attachToRoot, component);
  }
}
