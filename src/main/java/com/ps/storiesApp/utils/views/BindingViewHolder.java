package com.ps.storiesApp.utils.views;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

// Viewholder class
public final class BindingViewHolder extends RecyclerView.ViewHolder {

    private final ViewDataBinding binding;

    public BindingViewHolder(@NonNull ViewDataBinding binding) {
        // The view comes from binding.getRoot(). The binding is kept so adapters can rebind without
        // looking views up again.
        super(binding.getRoot());
        this.binding = binding;
    }

    public ViewDataBinding getBinding() {
        return binding;
    }
}
