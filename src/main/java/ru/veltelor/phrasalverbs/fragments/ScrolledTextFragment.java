/*
 * Shows a screen with a toolbar, a title and a body text, reading all of its content from the
 * argument bundle that newInstance builds. When the view is created, it installs the toolbar as
 * the action bar with the home and up icons hidden. It then fills the title, and fills the body
 * either as HTML or as plain text. When there are no arguments, and when the back icon is tapped,
 * it leaves through popBack.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import ru.veltelor.phrasalverbs.R;

/**
 * Shows a title and a body, rendered as HTML when the html flag is set, all taken from the
 * fragment arguments.
 */
public class ScrolledTextFragment extends BaseFragment {

  /**
   * Used through both setHtml and setText, depending on the html flag in the arguments.
   */
  @BindView(R.id.text_text_view)
  HtmlTextView body;

  @BindView((R.id.title_text_view))
  TextView title;


  @BindView(R.id.toolbar)
  Toolbar toolbar;

  /**
   * Bundle keys written by newInstance and read back in onViewCreated; the two places must use the
   * same keys.
   */
  private static final String KEY_TEXT = "text";
  private static final String KEY_TITLE = "headerTitle";
  private static final String KEY_HTML = "html";
  public static final String SOUND_KEY = "sound";


  /**
   * isHtml is a Boolean unboxed by putBoolean, so passing null throws a NullPointerException here
   * instead of defaulting to plain text.
   */
  public static ScrolledTextFragment newInstance(String headerTitle, String body, Boolean isHtml) {
    final ScrolledTextFragment fragment = new ScrolledTextFragment();
    Bundle args = new Bundle();
    args.putString(KEY_TITLE, headerTitle);
    args.putString(KEY_TEXT, body);
    args.putBoolean(KEY_HTML, isHtml);
    fragment.setArguments(args);
    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // Inflates without attaching to container, as the fragment manager adds the returned view
    // itself.
    return inflater.inflate(R.layout.fragment_scrolled_text, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Comes before any use of the toolbar, title or body fields, which are filled through this
    // fragment's view binding. The casts below need the host activity to be an AppCompatActivity.
    bind(this, view);

    ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

    // The toolbar is set up even when arguments are missing; in that case the fragment pops itself
    // instead of showing empty fields.
    final Bundle args = getArguments();
    if (args == null) {
      finish();
      return;
    }
    title.setText(args.getString(KEY_TITLE));
    // A missing text falls back to an empty string, so setHtml never receives null. Without the
    // html flag the body is shown as plain text.
    if (args.getBoolean(KEY_HTML)) {
      body.setHtml(args.getString(KEY_TEXT, ""));
    } else {
      body.setText(args.getString(KEY_TEXT, ""));
    }
  }

  /**
   * Receives the tapped back icon view, which it does not use.
   */
  @OnClick(R.id.back_icon)
  public void backArrow(View v) {
    popBack();
  }


  /**
   * Same effect as the back icon: removes this fragment through popBack.
   */
  private void finish() {popBack();}

}
