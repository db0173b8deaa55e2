/*
 * Connects MyProgressDetailFragment to its layout. The constructor looks up every required view,
 * assigns the fragment's view fields and attaches click listeners. These call
 * onQuestonButtonClicked, onResetClicked, onMistakesClick and onHomeButtonClicked. Each clickable
 * view is also kept in a field of this class. unbind reverses all of this: it clears the
 * fragment's fields, removes the listeners and refuses a second call.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class MyProgressDetailFragment_ViewBinding implements Unbinder {
  private MyProgressDetailFragment target;

  private View view2131231021;

  private View view2131231032;

  private View view2131230982;

  private View view2131230904;

  @UiThread
  public MyProgressDetailFragment_ViewBinding(final MyProgressDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the layout lacks the id or the view
    // has another type. The layout must therefore hold every id used here.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTextView'", TextView.class);
    target.correctTextView = Utils.findRequiredViewAsType(source, R.id.value_correct_tv, "field 'correctTextView'", TextView.class);
    target.incorrectTextView = Utils.findRequiredViewAsType(source, R.id.value_incorrect_tv, "field 'incorrectTextView'", TextView.class);
    target.skippedTextView = Utils.findRequiredViewAsType(source, R.id.value_skipped_tv, "field 'skippedTextView'", TextView.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.value_score_tv, "field 'scoreTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.value_time_tv, "field 'timeTextView'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.imageview_blur, "field 'blur'", ImageView.class);
    // The question and reset buttons are both a field and a click target, so each view is found
    // once and then cast for its field.
    view = Utils.findRequiredView(source, R.id.question_image_button, "field 'questionButton' and method 'onQuestonButtonClicked'");
    target.questionButton = Utils.castView(view, R.id.question_image_button, "field 'questionButton'", ImageButton.class);
    view2131231021 = view;
    // DebouncingOnClickListener ignores a repeated tap that follows right after the first, so one
    // quick double tap triggers the handler once, for example a single reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQuestonButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_image_button, "field 'resetButton' and method 'onResetClicked'");
    target.resetButton = Utils.castView(view, R.id.reset_image_button, "field 'resetButton'", ImageButton.class);
    view2131231032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetClicked();
      }
    });
    target.valueMistakes = Utils.findRequiredViewAsType(source, R.id.value_mistakes, "field 'valueMistakes'", TextView.class);
    // The whole mistakes row takes the click, and it has no fragment field of its own.
    view = Utils.findRequiredView(source, R.id.mistakes_layout, "method 'onMistakesClick'");
    view2131230982 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMistakesClick();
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
  }

  @Override
  public void unbind() {
    MyProgressDetailFragment target = this.target;
    // The first call clears target, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.correctTextView = null;
    target.incorrectTextView = null;
    target.skippedTextView = null;
    target.scoreTextView = null;
    target.timeTextView = null;
    target.layout = null;
    target.blur = null;
    target.questionButton = null;
    target.resetButton = null;
    target.valueMistakes = null;

    // Listeners are removed so the buttons can no longer reach the fragment after unbinding.
    view2131231021.setOnClickListener(null);
    view2131231021 = null;
    view2131231032.setOnClickListener(null);
    view2131231032 = null;
    view2131230982.setOnClickListener(null);
    view2131230982 = null;
    view2131230904.setOnClickListener(null);
    view2131230904 = null;
  }
}
