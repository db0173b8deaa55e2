/*
 * Connects a DictionaryAdapter.ViewHolder's public view fields to the views in its row by id, and
 * clears them again on unbind. Each lookup fails at once with the quoted field name if the row
 * lacks that id or the view has the wrong type.
 */
package ru.veltelor.phrasalverbs.adapters;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.veltelor.phrasalverbs.R;

public class DictionaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DictionaryAdapter.ViewHolder target;

  @UiThread
  public DictionaryAdapter$ViewHolder_ViewBinding(DictionaryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredView(source, R.id.item_dictionary_layout, "field 'layout'");
    target.layoutMore = Utils.findRequiredView(source, R.id.item_dictionary_layout_more, "field 'layoutMore'");
    target.title = Utils.findRequiredViewAsType(source, R.id.item_dictionary_title, "field 'title'", TextView.class);
    target.translation = Utils.findRequiredViewAsType(source, R.id.item_dictionary_translation, "field 'translation'", TextView.class);
    target.example = Utils.findRequiredViewAsType(source, R.id.item_dictionary_example, "field 'example'", HtmlTextView.class);
  }

  @Override
  public void unbind() {
    DictionaryAdapter.ViewHolder target = this.target;
    // A second call throws, since target is set to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.layoutMore = null;
    target.title = null;
    target.translation = null;
    target.example = null;
  }
}
