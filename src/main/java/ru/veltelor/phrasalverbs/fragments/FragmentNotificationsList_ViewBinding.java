/*
 * Connects FragmentNotificationsList to its layout: it stores recycler_view in the fragment's
 * recyclerView field and makes the back button call onBackClick through a debouncing listener.
 * unbind reverses both, and only once.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class FragmentNotificationsList_ViewBinding implements Unbinder {
  private FragmentNotificationsList target;

  /**
   * Kept so unbind can detach the back button's listener.
   */
  private View view2131230934;

  public FragmentNotificationsList_ViewBinding(final FragmentNotificationsList target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_title_back_button, "method 'onBackClick'");
    view2131230934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    FragmentNotificationsList target = this.target;
    // A second unbind throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    view2131230934.setOnClickListener(null);
    view2131230934 = null;
  }
}
