/*
 * Shows dictionary verbs as collapsible rows. The title is always visible; a hidden extra section
 * holds the example text, plus the translation when the app locale is Russian, and opens on tap
 * while tinting the row grey. Expanded rows are remembered by position in a set, so recycled
 * holders are rebound to the right state. Verb text passes through getStr and is rendered as
 * styled HTML.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.marcinorlowski.fonty.Fonty;

import java.util.HashSet;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class DictionaryAdapter extends RecyclerView.Adapter<DictionaryAdapter.ViewHolder> {
    private final Context context;
    private List<Verb> verbs;
    /**
     * Positions of expanded rows; it survives scrolling because onBindViewHolder reads it, not the
     * holder.
     */
    private HashSet<Integer> selected = new HashSet<>();

    public DictionaryAdapter(List<Verb> verbs, Context context) {
        this.verbs = verbs;
        this.context = context;
    }

    /**
     * Replaces the list without notifying the adapter or clearing selected, so the caller must
     * refresh the view.
     */
    public DictionaryAdapter setVerbs(List<Verb> verbs) {
        this.verbs = verbs;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dictionary_verb, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Verb verb = getItem(position);

        // A null entry gets a hidden row rather than an exception.
        if (verb != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.layoutMore.setVisibility(View.GONE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            // The listener reads the holder's current visibility to choose the toggle and records
            // it in selected so a later rebind keeps it: tapping a collapsed row at position 4
            // adds 4 and shows the extra section; tapping it again removes 4 and hides it.
            holder.itemView.setOnClickListener(v -> {
                UIHelper.hideKeyboard(v);
                // A row that is already expanded collapses when tapped.
                boolean collapse = holder.layoutMore.getVisibility() == View.VISIBLE;
                if (!collapse)
                    selected.add(position);
                else
                    selected.remove(position);
                holder.layoutMore.setVisibility(collapse ? View.GONE : View.VISIBLE);
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, collapse ? R.color.white : R.color.colorGraytudy));
            });
            boolean expanded = selected.contains(position);
            holder.layoutMore.setVisibility(expanded ? View.VISIBLE : View.GONE);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, expanded ? R.color.colorGraytudy : R.color.white));
            holder.title.setText(getStr("• " + verb.getTitle()));
            // The translation shows only when the current locale's language is "ru"; otherwise its
            // text is also cleared so a recycled row shows nothing stale.
            if (UIHelper.getCurrentLocale(context).getLanguage().equals("ru")) {
                holder.translation.setText(getStr(verb.getTranslate()));
                holder.translation.setVisibility(View.VISIBLE);
            } else {
                holder.translation.setVisibility(View.GONE);
                holder.translation.setText("");
            }
            // The example is wrapped in <i> so all of it renders in italics.
            holder.example.setHtml("<i>" + getStr(verb.getDescription()) + "</i>");
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    private Spanned getStr(String str) {
        return UIHelper.getHtml(str.replaceAll("<[/]*[span|b|br]+>",""));
    }

    /**
     * Only empties the set; rows already drawn stay expanded until the adapter is notified.
     */
    public void clearSelection() {
        selected.clear();
    }

    private Verb getItem(int position) {
        return verbs.get(position);
    }

    @Override
    public int getItemCount() {
        return verbs.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_dictionary_layout) public View layout;
        @BindView(R.id.item_dictionary_layout_more) public View layoutMore;
        @BindView(R.id.item_dictionary_title) public TextView title;
        @BindView(R.id.item_dictionary_translation) public TextView translation;
        @BindView(R.id.item_dictionary_example) public HtmlTextView example;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Applies the app fonts to every view in the row once, at creation.
            Fonty.setFonts((ViewGroup) itemView);
        }
    }
}
