package com.ps.storiesApp.utils.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An {@link RecyclerView.ItemDecoration} implementation that applies equal spacing between items in a RecyclerView.
 * This decoration automatically detects the layout type (vertical list, horizontal list, or grid)
 * and applies appropriate spacing between items. It can also allow manual configuration of the layout type if needed.
 *
 * <p>The spacing is applied as padding between the items in the RecyclerView.</p>
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    /**
     * Resolved on the first offset request and then kept. A later change of layout manager is not
     * detected again.
     */
    private int layoutType; // The detected or manually set layout type (-1 = detect, 0 = horizontal list, 1 = vertical list, 2 = grid)

    /**
     * Constructs a SpacingItemDecoration with the specified spacing and automatic layout type detection.
     *
     * @param spacing The spacing (in pixels) to be applied between items.
     */
    public SpacingItemDecoration(int spacing) {
        this(spacing, -1);
    }

    /**
     * Constructs a SpacingItemDecoration with a manually specified layout type.
     *
     * @param spacing    The spacing (in pixels) to be applied between items.
     * @param layoutType The manually specified layout type.
     */
    public SpacingItemDecoration(int spacing, int layoutType) {
        this.spacing = spacing;
        this.layoutType = layoutType;
    }

    /**
     * Detects the layout type based on the RecyclerView's LayoutManager.
     *
     * @param layoutManager The RecyclerView's LayoutManager instance.
     * @return The detected layout type.
     */
    private int detectLayoutType(RecyclerView.LayoutManager layoutManager) {
        // Grid must be checked first because GridLayoutManager is also a LinearLayoutManager.
        // Otherwise canScrollHorizontally() alone decides between 0 and 1.
        if (layoutManager instanceof GridLayoutManager) {
            return 2;
        } else if (layoutManager.canScrollHorizontally()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Applies spacing to an item in the RecyclerView based on the layout type.
     *
     * @param outRect      The output rectangle where the offsets are set.
     * @param layoutManager The RecyclerView's LayoutManager instance.
     * @param position     The position of the item in the RecyclerView.
     * @param itemCount    The total number of items in the RecyclerView.
     */
    private void applySpacing(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int itemCount) {
        if (layoutType == -1)
            // Auto-detect the layout type if not set
            layoutType = detectLayoutType(layoutManager);

        switch (layoutType) {
            case 0:
                // Horizontal list layout
                outRect.left = spacing;
                // Only the last item gets trailing spacing, so gaps are never doubled. With
                // spacing 8 and 3 items, every gap and both ends are 8.
                outRect.right = position == itemCount - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = spacing;
                break;
            case 1:
                // Vertical list layout
                outRect.left = spacing;
                outRect.right = spacing;
                outRect.top = spacing;
                // Same rule vertically: only the last item gets bottom spacing.
                outRect.bottom = position == itemCount - 1 ? spacing : 0;
                break;

            case 2:
                // Grid layout
                if (!(layoutManager instanceof GridLayoutManager)) {
                    return;
                }
                int columns = ((GridLayoutManager) layoutManager).getSpanCount();
                // For example, 7 items in 3 columns gives 3 rows. Item 6 (6 / 3 = 2) gets bottom
                // spacing, but as column 0 it gets no right spacing.
                int rows = (int) Math.ceil((double) itemCount / columns);
                outRect.left = spacing;
                outRect.right = position % columns == columns - 1 ? spacing : 0;
                outRect.top = spacing;
                outRect.bottom = position / columns == rows - 1 ? spacing : 0;
                break;
        }
    }

    /**
     * Sets the offsets for each item's rectangle based on the specified spacing and layout type.
     *
     * @param outRect       The output rectangle where the offsets are set.
     * @param view          The view associated with the item.
     * @param parent        The RecyclerView holding the items.
     * @param state         The current state of the RecyclerView.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position and count are read for every call, so offsets follow inserts and removals when
        // items are laid out again.
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        int itemCount = state.getItemCount();
        applySpacing(outRect, parent.getLayoutManager(), position, itemCount);
    }
}
