/*
 * Shows Printable items as single-text rows separated by dividers and reports taps to an optional
 * listener. setItems copies items into an internal list, onBindViewHolder writes each item's
 * getText into the row, and the click handler passes the item and the position it was bound at.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.veltelor.phrasalverbs.R;

public class SimpleListAdapter<T extends Printable> extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {
    /**
     * Owned by the adapter; setItems refills it instead of keeping the caller's collection.
     */
    List<T> items = new ArrayList<>();
    ItemClickListener<T> clickListener;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_simple_text, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = items.get(position);

        holder.textView.setText(item.getText());

        // The listener is read at click time, so a listener set after binding is still called, and
        // a null one makes taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(item, position);
            }
        });
        // no divider after the last item
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Doesn't notify; the caller has to call notifyDataSetChanged for the rows to update.
     */
    public void setItems(Collection<T> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnItemClickListener(ItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View divider;

        /**
         * The row layout must contain android.R.id.text1 and R.id.divider, since binding uses
         * both.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(android.R.id.text1);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
