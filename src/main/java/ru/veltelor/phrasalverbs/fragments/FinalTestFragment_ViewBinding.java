/*
 * Connects FinalTestFragment's fields to the views of its layout and sends taps on the suggestion,
 * right, home and question views to the fragment's handler methods. The constructor looks up each
 * required view by id under source and casts it to the field's type. For each clickable view it
 * keeps the view in a field of this class and sets a debouncing listener that calls the target's
 * method. BaseFragment.bind creates this object, and BaseFragment.onDestroyView calls unbind()
 * once and then drops it, so the fields and listeners last exactly as long as the fragment's view.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.apmem.tools.layouts.FlowLayout;

import ru.veltelor.phrasalverbs.R;

/**
 * Wires FinalTestFragment's view fields and click handlers to views found under source. unbind()
 * undoes this and may run only once.
 */
public class FinalTestFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind(), which treats null as already cleared, so a
   * second unbind() throws IllegalStateException instead of touching views again.
   */
  private FinalTestFragment target;

  /**
   * These hold only the views that got a click listener. Unlike ReviseFragment, the small
   * (particle) suggestions are clickable here too.
   */
  private View suggestionOneView;
  private View smallSuggestionOneView;
  private View suggestionTwoView;
  private View smallSuggestionTwoView;
  private View suggestionThreeView;
  private View smallSuggestionThreeView;
  private View rightButtonView;
  private View homeButtonView;
  private View questionButtonView;

  public FinalTestFragment_ViewBinding(final FinalTestFragment target, View source) {
    this.target = target;

    // One reused local for the views that become both a field and a click target; the listener and
    // the kept reference use this uncast View, not the typed field.
    View view;
    // A missing id or a view of another type fails at once with an error that quotes this
    // description, so a layout change shows up when the screen opens rather than later as a null
    // field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", FlowLayout.class);
    // Looked up and cast in two steps because the view also gets a listener; the description names
    // both the field and the method, so a missing view reports both.
    view = Utils.findRequiredView(source, R.id.suggestion_text_view_one, "field 'oneSuggestionTextView' and method 'onSuggestionOneClicked'");
    target.oneSuggestionTextView = Utils.castView(view, R.id.suggestion_text_view_one, "field 'oneSuggestionTextView'", TextView.class);
    suggestionOneView = view;
    // DebouncingOnClickListener ignores further debounced clicks until the main thread has run
    // once more, so a fast double tap calls the handler once instead of answering twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionOneClicked();
      }
    });
    // Each big suggestion and its small (particle) suggestion share an index: one, two, three.
    view = Utils.findRequiredView(source, R.id.small_suggestion_text_view_one, "field 'smallOneSuggestionTextView' and method 'onSmallSuggestionOneClicked'");
    target.smallOneSuggestionTextView = Utils.castView(view, R.id.small_suggestion_text_view_one, "field 'smallOneSuggestionTextView'", TextView.class);
    smallSuggestionOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmallSuggestionOneClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestion_text_view_two, "field 'twoSuggestionTextView' and method 'onSuggestionTwoClicked'");
    target.twoSuggestionTextView = Utils.castView(view, R.id.suggestion_text_view_two, "field 'twoSuggestionTextView'", TextView.class);
    suggestionTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.small_suggestion_text_view_two, "field 'smallTwoSuggestionTextView' and method 'onSmallSuggestionTwoClicked'");
    target.smallTwoSuggestionTextView = Utils.castView(view, R.id.small_suggestion_text_view_two, "field 'smallTwoSuggestionTextView'", TextView.class);
    smallSuggestionTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmallSuggestionTwoClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.suggestion_text_view_three, "field 'threeSuggestionTextView' and method 'onSuggestionThreeClicked'");
    target.threeSuggestionTextView = Utils.castView(view, R.id.suggestion_text_view_three, "field 'threeSuggestionTextView'", TextView.class);
    suggestionThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionThreeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.small_suggestion_text_view_three, "field 'smallThreeSuggestionTextView' and method 'onSmallSuggestionThreeClicked'");
    target.smallThreeSuggestionTextView = Utils.castView(view, R.id.small_suggestion_text_view_three, "field 'smallThreeSuggestionTextView'", TextView.class);
    smallSuggestionThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSmallSuggestionThreeClicked();
      }
    });
    // These views only fill fields and have no listener, so this class keeps no reference to them
    // and unbind() only nulls the target's fields.
    target.currentNumberTextView = Utils.findRequiredViewAsType(source, R.id.current_number_text_view, "field 'currentNumberTextView'", TextView.class);
    target.questionsNumberTextView = Utils.findRequiredViewAsType(source, R.id.questions_number_text_view, "field 'questionsNumberTextView'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.imageview_blur, "field 'blur'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.right_image_button, "field 'rightButton' and method 'onRightClicked'");
    target.rightButton = Utils.castView(view, R.id.right_image_button, "field 'rightButton'", ImageButton.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClicked();
      }
    });
    // The two option rows: FinalTestFragment resizes and moves them through RelativeLayout rules,
    // so both sit directly in the swipe area's RelativeLayout.
    target.bigButtonsLayout = Utils.findRequiredViewAsType(source, R.id.layout_ft_big, "field 'bigButtonsLayout'", FlowLayout.class);
    target.smallButtonsLayout = Utils.findRequiredViewAsType(source, R.id.layout_ft_small, "field 'smallButtonsLayout'", LinearLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.final_test_relative_layout, "field 'relativeLayout'", RelativeLayout.class);
    // The home button is click-only here and calls finish, as in ReviseFragment.
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'finish'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_image_button, "method 'onQuestonButtonClicked'");
    questionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestonButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is nulled, so the target's fields below can still be
    // cleared after the "already cleared" mark is set.
    FinalTestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment drop the old view tree, which is destroyed while the
    // fragment itself may stay on the back stack.
    target.toolbar = null;
    target.titleTextView = null;
    target.linearLayout = null;
    target.oneSuggestionTextView = null;
    target.smallOneSuggestionTextView = null;
    target.twoSuggestionTextView = null;
    target.smallTwoSuggestionTextView = null;
    target.threeSuggestionTextView = null;
    target.smallThreeSuggestionTextView = null;
    target.currentNumberTextView = null;
    target.questionsNumberTextView = null;
    target.layout = null;
    target.blur = null;
    target.rightButton = null;
    target.bigButtonsLayout = null;
    target.smallButtonsLayout = null;
    target.relativeLayout = null;

    // No null checks are needed: the constructor either set every one of these views or threw.
    // Removing each listener also drops its anonymous class, which holds the target fragment.
    suggestionOneView.setOnClickListener(null);
    suggestionOneView = null;
    smallSuggestionOneView.setOnClickListener(null);
    smallSuggestionOneView = null;
    suggestionTwoView.setOnClickListener(null);
    suggestionTwoView = null;
    smallSuggestionTwoView.setOnClickListener(null);
    smallSuggestionTwoView = null;
    suggestionThreeView.setOnClickListener(null);
    suggestionThreeView = null;
    smallSuggestionThreeView.setOnClickListener(null);
    smallSuggestionThreeView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    questionButtonView.setOnClickListener(null);
    questionButtonView = null;
  }
}
