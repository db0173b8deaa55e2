/*
 * Drives drag-and-drop on a RecyclerView for an ItemTouchHelper and forwards the results to an
 * ItemTouchHelperAdapter. A long press starts a drag, and onMove reports each position swap to the
 * adapter. onSelectedChanged and clearView bracket the gesture, telling an
 * ItemTouchHelperViewHolder when it is picked up and released. clearView then reports the final
 * position through onItemDrop. Swiping is switched off by isItemViewSwipeEnabled, so the swipe
 * branch in onChildDraw only affects a swipe that the helper starts by other means.
 */
package ru.veltelor.phrasalverbs.adapters.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // A grid can move items in all four directions with no swipe directions, while any other
        // layout moves only vertically and lists START and END as swipe directions.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP |
                    ItemTouchHelper.DOWN |
                    ItemTouchHelper.LEFT |
                    ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.UP |
                    ItemTouchHelper.DOWN, ItemTouchHelper.START |
                    ItemTouchHelper.END);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        // Rows of different view types never swap; returning false leaves both rows where they
        // are.
        if (source.getItemViewType() != target.getItemViewType())
                        return false;

        // The adapter's boolean result is not used; the helper is always told the move happened.
        mAdapter.onItemMove(source.getAdapterPosition(),
                target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float actualDX,
                            float actualDY,
                            int actionState,
                            boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades the row as it slides. For a row 540 px wide dragged -270 px, alpha is 1 -
            // 270/540 = 0.5.
            float alpha = ALPHA_FULL - Math.abs(actualDX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(actualDX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, actualDX, actualDY,
                    actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The IDLE state arrives when a gesture ends, and clearView handles that case, so only the
        // start of a drag or swipe is reported here.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes any fade from onChildDraw, so a recycled row does not stay translucent.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }

        // Runs after the holder is told it was released; the position is read after the super
        // call, so it reflects every earlier move.
        mAdapter.onItemDrop(viewHolder.getAdapterPosition());
    }
}
