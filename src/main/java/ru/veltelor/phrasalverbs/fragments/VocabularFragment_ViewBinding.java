/*
 * Binds the search field and the list to VocabularFragment and routes home button clicks to its
 * finish, which pops the back stack. The home view is kept here only so unbind can remove its
 * listener. unbind clears the fields it set and throws if it is called a second time.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class VocabularFragment_ViewBinding implements Unbinder {
  private VocabularFragment target;

  private View homeButtonView;

  public VocabularFragment_ViewBinding(final VocabularFragment target, View source) {
    this.target = target;

    View view;
    target.search = Utils.findRequiredViewAsType(source, R.id.search_edit_text, "field 'search'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'finish'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    VocabularFragment target = this.target;
    // The target is set to null before the fields are cleared, so any repeat call ends at this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.search = null;
    target.recyclerView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
  }
}
