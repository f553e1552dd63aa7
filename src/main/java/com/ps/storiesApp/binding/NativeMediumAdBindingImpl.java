/*
 * Binds the medium native ad layout, which has no bound variables. The constructor locates the
 * TemplateView by id and the ConstraintLayout root in slot 0, and executeBindings only clears the
 * dirty flag. The template's content is therefore set by callers through templateView, not by a
 * binding pass.
 */
package com.ps.storiesApp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;
import com.ps.storiesApp.R;

public class NativeMediumAdBindingImpl extends NativeMediumAdBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The template is found by id and placed in slot 1. Slot 0 is the root layout, hence the
    // two-slot array below.
    sViewsWithIds.put(R.id.my_template, 1);
  }

  /**
   * Reports pending work from construction until the first executeBindings clears it.
   * invalidateAll sets it back to 0x1.
   */
  private long mDirtyFlags = -1L;

  private final ConstraintLayout rootLayout;

  public NativeMediumAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private NativeMediumAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TemplateView) bindings[1]
        );
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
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
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts no variables, so every id returns false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    @Override
    protected void executeBindings() {
        // Nothing is bound in this layout, so a pass only resets the flag, which makes
        // hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
