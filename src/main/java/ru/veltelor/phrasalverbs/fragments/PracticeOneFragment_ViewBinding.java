/*
 * Binds PracticeOneFragment's layout, toolbar, title, both recycler views, card, question button
 * and blur image from a source view. It also wires the question, left, right, home and dictionary
 * buttons to onQuestonButtonClicked, onLeftClicked, onRightClicked, onHomeButtonClicked and
 * finish. All lookups and listeners are set up in the constructor. unbind nulls every field and
 * detaches the five listeners, which is why the fragment's onFinishRight callback checks its
 * recycler fields for null. A second unbind throws IllegalStateException.
 */
package ru.veltelor.phrasalverbs.fragments;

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

public class PracticeOneFragment_ViewBinding implements Unbinder {
  private PracticeOneFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener; only the question button also
   * has a fragment field, and the left, right, home and dictionary buttons are held solely here.
   */
  private View view2131296427;

  private View view2131296335;

  private View view2131296380;

  private View view2131296371;

  private View view2131296372;

  public PracticeOneFragment_ViewBinding(final PracticeOneFragment target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.leftRecyclerView = Utils.findRequiredViewAsType(source, R.id.left_recycler_view, "field 'leftRecyclerView'", RecyclerView.class);
    target.rightRecyclerView = Utils.findRequiredViewAsType(source, R.id.right_recycler_view, "field 'rightRecyclerView'", RecyclerView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    // The question button needs both a typed field and a click listener, so the view is found
    // once, cast for the field, and kept untyped for unbind.
    view = Utils.findRequiredView(source, R.id.question_image_button, "field 'questionImageButton' and method 'onQuestonButtonClicked'");
    target.questionImageButton = Utils.castView(view, R.id.question_image_button, "field 'questionImageButton'", ImageButton.class);
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestonButtonClicked();
      }
    });
    target.blur = Utils.findRequiredViewAsType(source, R.id.imageview_blur, "field 'blur'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.left_image_button, "method 'onLeftClicked'");
    view2131296335 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_image_button, "method 'onRightClicked'");
    view2131296380 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightClicked();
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
    // The dictionary button calls finish, which leaves the screen through popBack.
    view = Utils.findRequiredView(source, R.id.dictionary_image_button, "method 'finish'");
    view2131296372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finish();
      }
    });
  }

  @Override
  public void unbind() {
    PracticeOneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields are cleared, so any later unbind hits the check above and
    // throws instead of touching the released fragment.
    this.target = null;

    target.layout = null;
    target.toolbar = null;
    target.titleTextView = null;
    target.leftRecyclerView = null;
    target.rightRecyclerView = null;
    target.cardView = null;
    target.questionImageButton = null;
    target.blur = null;

    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296335.setOnClickListener(null);
    view2131296335 = null;
    view2131296380.setOnClickListener(null);
    view2131296380 = null;
    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
  }
}
