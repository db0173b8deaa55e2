/*
 * Binds MyProgressFragment's level layouts and text views to views found in a source view, and
 * sends clicks on the two revise layouts, the final text view and the home button to the matching
 * fragment methods. The constructor does every lookup and attaches every listener in one pass.
 * unbind reverses this by nulling the fragment fields and detaching each listener it attached. A
 * binding instance is single-use: after unbind its target is null, so a second unbind throws.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class MyProgressFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind; a null value here is how a repeated unbind
   * is detected.
   */
  private MyProgressFragment target;

  /**
   * Views that received click listeners are kept here so unbind can detach them; the home button
   * is held only here, since it has no fragment field.
   */
  private View view2131296420;

  private View view2131296423;

  private View view2131296425;

  private View view2131296371;

  public MyProgressFragment_ViewBinding(final MyProgressFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent; the description string names the field and
    // method for that failure message.
    view = Utils.findRequiredView(source, R.id.level_one_relative_layout, "field 'layout1' and method 'onReviseOneClicked'");
    target.layout1 = view;
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviseOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.level_two_relative_layout, "field 'layout2' and method 'onReviseTwoClicked'");
    target.layout2 = view;
    view2131296423 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReviseTwoClicked();
      }
    });
    // layout3 gets a field but no click listener, so unbind only nulls it.
    target.layout3 = Utils.findRequiredView(source, R.id.level_three_relative_layout, "field 'layout3'");
    target.reviseOneTextView = Utils.findRequiredViewAsType(source, R.id.revise_one_text_view, "field 'reviseOneTextView'", TextView.class);
    target.reviseTwoTextView = Utils.findRequiredViewAsType(source, R.id.revise_two_text_view, "field 'reviseTwoTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.level_three_text_view, "field 'finalTextView' and method 'onFinalTestClicked'");
    // castView checks the found view's type for the typed field, while the untyped view is kept
    // for detaching the listener later.
    target.finalTextView = Utils.castView(view, R.id.level_three_text_view, "field 'finalTextView'", TextView.class);
    view2131296425 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFinalTestClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'onHomeButtonClicked'");
    view2131296371 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyProgressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout1 = null;
    target.layout2 = null;
    target.layout3 = null;
    target.reviseOneTextView = null;
    target.reviseTwoTextView = null;
    target.finalTextView = null;

    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296423.setOnClickListener(null);
    view2131296423 = null;
    view2131296425.setOnClickListener(null);
    view2131296425 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
  }
}
