/*
 * Shows a list of notifications in a RecyclerView, one inflated row each with a title, body and
 * icon. A read notification is drawn with grey text and a grey icon; an unread one gets black text
 * and a green icon. Row taps go to an optional ItemClickListener, which receives the notification
 * and its position.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;

public class AdapterNotifications extends RecyclerView.Adapter<AdapterNotifications.ViewHolder> {

    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    ItemClickListener<RealmNotification> clickListener;
    /**
     * Held by reference, not copied, so a caller that changes this list must notify the adapter
     * itself.
     */
    List<RealmNotification> items;
    /**
     * Resolved once from the context's resources, so binding only applies ready colour ints.
     */
    private final int unreadedTextColor, readedTextColor, readedIconColor, unreadedIconColor;

    public AdapterNotifications(Context context, ItemClickListener<RealmNotification> clickListener, List<RealmNotification> items) {
        this.items = items;
        this.clickListener = clickListener;
        this.unreadedTextColor = ContextCompat.getColor(context, R.color.textBlack);
        this.readedTextColor = ContextCompat.getColor(context, R.color.gray);
        this.readedIconColor = ContextCompat.getColor(context, R.color.gray);
        this.unreadedIconColor = ContextCompat.getColor(context, R.color.green);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        RealmNotification item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getBody());
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null)
                clickListener.onClick(item, position);
        });
        // Both branches set every colour because a recycled holder keeps the colours its previous
        // item left behind.
        if (item.getReaded()) {
            holder.title.setTextColor(readedTextColor);
            holder.subtitle.setTextColor(readedTextColor);
            holder.icon.setColorFilter(readedIconColor);
        } else {
            holder.title.setTextColor(unreadedTextColor);
            holder.subtitle.setTextColor(unreadedTextColor);
            holder.icon.setColorFilter(unreadedIconColor);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, subtitle;
        ImageView icon;
        View cardView;

        /**
         * Looks up the row's views once so binding needs no further searches; the casts assume the
         * ids in item_notification point at those view types.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_view_layout);
            title = (TextView) itemView.findViewById(R.id.notification_title);
            subtitle = (TextView) itemView.findViewById(R.id.notification_subtitle);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
