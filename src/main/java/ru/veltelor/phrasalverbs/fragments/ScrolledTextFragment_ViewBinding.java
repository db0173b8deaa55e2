/*
 * Connects a ScrolledTextFragment to its body, title and toolbar views and sends back-icon taps to
 * backArrow, passing along the tapped view. The constructor requires every id to be present under
 * the root. unbind nulls the three fields and detaches the back-icon listener, and throws if it
 * runs a second time.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.veltelor.phrasalverbs.R;

public class ScrolledTextFragment_ViewBinding implements Unbinder {
  private ScrolledTextFragment target;

  /**
   * Held only so unbind can remove its listener; the fragment has no field for the back icon.
   */
  private View backIconView;

  public ScrolledTextFragment_ViewBinding(final ScrolledTextFragment target, View source) {
    this.target = target;

    View view;
    target.body = Utils.findRequiredViewAsType(source, R.id.text_text_view, "field 'body'", HtmlTextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back_icon, "method 'backArrow'");
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backArrow(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Nulling target first makes a repeated unbind fail with IllegalStateException before anything
    // else is touched.
    ScrolledTextFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.body = null;
    target.title = null;
    target.toolbar = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
