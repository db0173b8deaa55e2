/*
 * Connects a QuizFragment to the views of its inflated layout and sends their clicks to the
 * fragment's handlers. The constructor looks up each view by id under the given root and stores it
 * in a fragment field. For each clickable view it also keeps the view in this class and installs a
 * debouncing click listener. unbind undoes all of this, so the fragment may use its view fields
 * and receive clicks only between construction and unbind. unbind may run once: a second call
 * finds target already null and throws.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import org.apmem.tools.layouts.FlowLayout;

import ru.veltelor.phrasalverbs.R;

public class QuizFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null here means the bindings have already been
   * cleared.
   */
  private QuizFragment target;

  /**
   * Views that carry click listeners, kept so that unbind can detach them. The home and dictionary
   * buttons are held only here, never in a fragment field.
   */
  private View suggestionOneView;
  private View suggestionTwoView;
  private View suggestionThreeView;
  private View rightButtonView;
  private View leftButtonView;
  private View questionButtonView;
  private View homeButtonView;
  private View dictionaryButtonView;

  /**
   * Every lookup is required: a missing id, or a view of a different type than the field, throws
   * an exception whose message includes the quoted field or method description. target is final so
   * the anonymous listeners can call it.
   */
  public QuizFragment_ViewBinding(final QuizFragment target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'linearLayout'", FlowLayout.class);
    // One lookup serves twice, as the typed field and as the click source, so the same view shows
    // a suggestion and reports taps on it.
    view = Utils.findRequiredView(source, R.id.suggestion_text_view_one, "field 'oneSuggestionTextView' and method 'onSuggestionOneClicked'");
    target.oneSuggestionTextView = Utils.castView(view, R.id.suggestion_text_view_one, "field 'oneSuggestionTextView'", TextView.class);
    suggestionOneView = view;
    // The debouncing listener ignores a click that comes before the main thread has re-enabled
    // debounced clicks after the previous one. A quick double tap therefore calls
    // onSuggestionOneClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionOneClicked();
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
    view = Utils.findRequiredView(source, R.id.suggestion_text_view_three, "field 'threeSuggestionTextView' and method 'onSuggestionThreeClicked'");
    target.threeSuggestionTextView = Utils.castView(view, R.id.suggestion_text_view_three, "field 'threeSuggestionTextView'", TextView.class);
    suggestionThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSuggestionThreeClicked();
      }
    });
    target.layout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'layout'", RelativeLayout.class);
    target.blur = Utils.findRequiredViewAsType(source, R.id.imageview_blur, "field 'blur'", ImageView.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.quiz_relative, "field 'relativeLayout'", RelativeLayout.class);
    // The right, left and question buttons follow the same pattern as the suggestions: a typed
    // field plus a listener that forwards to the named handler.
    view = Utils.findRequiredView(source, R.id.right_image_button, "field 'rightButton' and method 'onRightClicked'");
    target.rightButton = Utils.castView(view, R.id.right_image_button, "field 'rightButton'", ImageButton.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.left_image_button, "field 'leftButton' and method 'onLeftClicked'");
    target.leftButton = Utils.castView(view, R.id.left_image_button, "field 'leftButton'", ImageButton.class);
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_image_button, "field 'questionImageButton' and method 'onQuestonButtonClicked'");
    target.questionImageButton = Utils.castView(view, R.id.question_image_button, "field 'questionImageButton'", ImageButton.class);
    questionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQuestonButtonClicked();
      }
    });
    // The home button gets no fragment field; its only binding is the listener that calls
    // startVocabular.
    view = Utils.findRequiredView(source, R.id.home_image_button, "method 'startVocabular'");
    homeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startVocabular();
      }
    });
    // A click on the dictionary button calls the fragment's finish. Like the home button, it is
    // kept only so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.dictionary_image_button, "method 'finish'");
    dictionaryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.finish();
      }
    });
  }

  /**
   * Copies target to a local, then nulls the field before clearing anything else. A repeated
   * unbind is caught by the null check and throws IllegalStateException.
   */
  @Override
  public void unbind() {
    QuizFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twelve view fields bound in the constructor, so the fragment holds no references
    // to views of a layout it no longer shows.
    target.toolbar = null;
    target.titleTextView = null;
    target.linearLayout = null;
    target.oneSuggestionTextView = null;
    target.twoSuggestionTextView = null;
    target.threeSuggestionTextView = null;
    target.layout = null;
    target.blur = null;
    target.relativeLayout = null;
    target.rightButton = null;
    target.leftButton = null;
    target.questionImageButton = null;

    // Removing each listener stops a later click from reaching an unbound fragment. All eight held
    // views are then released.
    suggestionOneView.setOnClickListener(null);
    suggestionOneView = null;
    suggestionTwoView.setOnClickListener(null);
    suggestionTwoView = null;
    suggestionThreeView.setOnClickListener(null);
    suggestionThreeView = null;
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;
    questionButtonView.setOnClickListener(null);
    questionButtonView = null;
    homeButtonView.setOnClickListener(null);
    homeButtonView = null;
    dictionaryButtonView.setOnClickListener(null);
    dictionaryButtonView = null;
  }
}
