// Stand-in for me.rishabhkhanna.recyclerswipedrag.RecyclerHelper (RecyclerSwipeDrag library, not
// served here): an ItemTouchHelper callback over a list and its adapter. A swiped row is removed
// from the list (list.remove(int)) and from the adapter; a dragged row moves in both.
package me.rishabhkhanna.recyclerswipedrag;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Swipe-to-remove and drag-to-move for a RecyclerView backed by an ArrayList.
 */
public class RecyclerHelper<T> extends ItemTouchHelper.Callback {
    private final ArrayList<T> list;
    private final RecyclerView.Adapter adapter;
    private boolean dragEnabled;
    private boolean swipeEnabled;
    private OnSwipeListener onSwipeListener;

    public RecyclerHelper(ArrayList<T> list, RecyclerView.Adapter adapter) {
        this.list = list;
        this.adapter = adapter;
    }

    public void setRecyclerItemDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setRecyclerItemSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Called after a swiped row has been removed.
     */
    public void setOnSwipeItemListener(OnSwipeListener listener) {
        onSwipeListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        int swipeFlags = swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        Collections.swap(list, fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        list.remove(position);
        adapter.notifyItemRemoved(position);
        if (onSwipeListener != null) {
            onSwipeListener.onSwipeItemListener();
        }
    }

    /**
     * Told when a row has been swiped away.
     */
    public interface OnSwipeListener {
        void onSwipeItemListener();
    }
}
