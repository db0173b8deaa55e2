/*
 * Connects PracticeTwoFragment to its layout through the Butterknife library. The constructor
 * looks up each required view by id, assigns the fragment's view fields and attaches debounced
 * click listeners that call the fragment's question, left, right, home and finish handlers. The
 * clickable views are kept in fields of this class, so unbind can remove their listeners and set
 * the fragment's view references to null. A binding can be unbound only once.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class PracticeTwoFragment_ViewBinding implements Unbinder {
  private PracticeTwoFragment target;

  private View view2131231021;

  private View view2131230936;

  private View view2131231039;

  private View view2131230904;

  private View view2131230870;

  @UiThread
  public PracticeTwoFragment_ViewBinding(final PracticeTwoFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.leftRecyclerView = Utils.findRequiredViewAsType(source, R.id.left_recycler_view, "field 'leftRecyclerView'", RecyclerView.class);
    target.rightRecyclerView = Utils.findRequiredViewAsType(source, R.id.right_recycler_view, "field 'rightRecyclerView'", RecyclerView.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.imageview_blur, "field 'blur'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    // The question button is both a field and a click target, so it is looked up once, then cast
    // and stored.
    view = Utils.findRequiredView(source, R.id.question_image_button, "field 'questionImageButton' and method 'onQuestonButtonClicked'");
    target.questionImageButton = Utils.castView(view, R.id.question_image_button, "field 'questionImageButton'", ImageButton.class);
    view2131231021 = view;
    // A debounced listener runs the handler once for a burst of quick repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestonButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_image_button, "method 'onLeftClicked'");
    view2131230936 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image_button, "method 'onRightClicked'");
    view2131231039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'onHomeButtonClicked'");
    view2131230904 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeButtonClicked();
      }
    });
    // The dictionary button calls finish, which pops back to the lesson list.
    view = Utils.findRequiredView(source, R.id.dictionary_image_button, "method 'finish'");
    view2131230870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeTwoFragment target = this.target;
    // A second unbind call throws here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTextView = null;
    target.leftRecyclerView = null;
    target.rightRecyclerView = null;
    target.blur = null;
    target.layout = null;
    target.cardView = null;
    target.questionImageButton = null;

    // Removing the listeners stops these views from holding the fragment through their click
    // handlers.
    view2131231021.setOnClickListener(null);
    view2131231021 = null;
    view2131230936.setOnClickListener(null);
    view2131230936 = null;
    view2131231039.setOnClickListener(null);
    view2131231039 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
    view2131230870.setOnClickListener(null);
    view2131230870 = null;
  }
}
