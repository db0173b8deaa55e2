/*
 * Callbacks a list adapter receives when items are dragged, dismissed or dropped.
 */
package ru.veltelor.phrasalverbs.adapters.helper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
    void onItemDrop(int position);
}
