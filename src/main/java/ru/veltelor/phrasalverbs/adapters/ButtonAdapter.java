/*
 * Lists any values as full-width text buttons, built in code rather than from a layout, with a
 * thin divider under each row except the last. Each label is the value's toString(), and a tap
 * passes the value to the listener set through setListener. The data is copied from a Set into a
 * list at construction, so row order follows the set's iteration order and later changes to the
 * set are not seen.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.RelativeLayout.BELOW;
import static android.widget.RelativeLayout.CENTER_IN_PARENT;

public class ButtonAdapter<T> extends RecyclerView.Adapter<ButtonAdapter.ViewHolder> {

    /**
     * Framework ids reused as view ids; onCreateViewHolder assigns them and ViewHolder finds the
     * views by them, so both sides must keep using these two fields.
     */
    private static int itemID = android.R.id.text1;

    private static int lineID = android.R.id.text2;

    /**
     * In pixels, not dp, and applied both above and below the label.
     */
    private final int paddingTop = 50;
    private final List<T> data;
    private OnItemClickListener<T> listener;

    public ButtonAdapter(Set<T> data) {
        this.data = new ArrayList<>(data);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();

        // The root holds the label centred with the divider placed below it by id, so the label
        // must carry its id before the BELOW rule can resolve.
        RelativeLayout parentView = new RelativeLayout(context);
        {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            parentView.setLayoutParams(params);
            TextView textView = new TextView(parentView.getContext());
            textView.setId(itemID);
            textView.setPaddingRelative(0, paddingTop, 0, paddingTop);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            textView.setGravity(Gravity.CENTER);
            params.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
            textView.setLayoutParams(params);
            parentView.addView(textView);
        }

        {
            // The divider is 2 pixels high and spans the row width.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, 2);
            params.addRule(BELOW, itemID);
            View line = new View(context);
            line.setId(lineID);
            line.setBackgroundColor(ContextCompat.getColor(context, android.R.color.tab_indicator_text));
            line.setLayoutParams(params);
            parentView.addView(line);
        }

        return new ViewHolder(parentView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        T item = data.get(position);

        holder.item.setText(item.toString());
        // Taps made before setListener is called are ignored because of the null check.
        holder.clickView.setOnClickListener(v -> {
            if (listener != null)
                listener.click(item);
        });
        // Hides the divider on the last row only; in a list of 3, the row at position 2 has none.
        // It is set both ways because holders are recycled.
        holder.line.setVisibility(position == data.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public ButtonAdapter<T> setListener(OnItemClickListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener<T> {
        void click(T data);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView item;
        View line, clickView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.item = itemView.findViewById(itemID);
            this.line = itemView.findViewById(lineID);
            // The whole row is the click target, not just the label.
            clickView = itemView;
        }
    }
}
