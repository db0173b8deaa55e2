/*
 * Connects MistakesListFragment to its layout. The constructor assigns the fragment's three view
 * fields from the inflated view and routes home-button clicks to onClickHandler. unbind clears
 * those fields and the listener again.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class MistakesListFragment_ViewBinding implements Unbinder {
  private MistakesListFragment target;

  private View view2131230904;

  @UiThread
  public MistakesListFragment_ViewBinding(final MistakesListFragment target, View source) {
    this.target = target;

    View view;
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'headerTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'title'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // The button is kept in a field so that unbind can later remove its click listener.
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'onClickHandler'");
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MistakesListFragment target = this.target;
    // unbind may run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.title = null;
    target.recyclerView = null;

    view2131230904.setOnClickListener(null);
    view2131230904 = null;
  }
}
