/*
 * Callback through which a view holder can ask to start dragging.
 */
package ru.veltelor.phrasalverbs.adapters.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
