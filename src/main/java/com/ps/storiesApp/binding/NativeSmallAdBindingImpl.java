/*
 * Binds the small native ad layout, which declares no variables. The constructor picks the
 * TemplateView from slot 1 by id and the CardView root from slot 0, clears the root's tag and
 * registers the binding on the root. The binding pass only resets the dirty flag, so the displayed
 * ad is driven entirely through templateView.
 */
package com.ps.storiesApp.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.google.android.ads.nativetemplates.TemplateView;
import com.ps.storiesApp.R;

public class NativeSmallAdBindingImpl extends NativeSmallAdBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // The only view looked up by id. The root card takes slot 0 of the two slots requested below.
    sViewsWithIds.put(R.id.my_template, 1);
  }

  /**
   * Starts at -1 so the binding reports pending work until its first pass. invalidateAll resets it
   * to 0x1.
   */
  private long mDirtyFlags = -1L;

  private final CardView cardView;

  public NativeSmallAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private NativeSmallAdBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TemplateView) bindings[1]
        );
    this.cardView = (CardView) bindings[0];
    this.cardView.setTag(null);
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
    // No variables are declared here, so every id is rejected with false.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

    @Override
    protected void executeBindings() {
        // There are no expressions to evaluate, so clearing the flag is the whole pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
