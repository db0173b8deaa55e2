/*
 * Connects the study screen's layout to StudyFragment and undoes that connection on unbind. The
 * constructor finds each view by id in source. It assigns seven typed views and the left and right
 * image buttons to the target's fields. It also attaches click listeners to four buttons that call
 * the target's methods. It keeps those four clickable views in its own fields so that unbind can
 * detach their listeners. unbind clears every field it set, and it may run only once per binding.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ru.veltelor.phrasalverbs.R;

public class StudyFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and set to null by unbind; a null value means the bindings were
     * already released.
     */
    private StudyFragment target;

    /**
     * These four views are kept only so unbind can remove their listeners; the dictionary and home
     * buttons have no field on the target, so these fields hold the only reference to them here.
     */
    private View leftButtonView;
    private View rightButtonView;
    private View dictionaryButtonView;
    private View homeButtonView;

    public StudyFragment_ViewBinding(final StudyFragment target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.verbTextView = Utils.findRequiredViewAsType(source, R.id.verb_text_view, "field 'verbTextView'", TextView.class);
        target.translateTextView = Utils.findRequiredViewAsType(source, R.id.translate_text_view, "field 'translateTextView'", TextView.class);
        target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.descriptionTextView, "field 'descriptionTextView'", TextView.class);
        target.sampleTextView = Utils.findRequiredViewAsType(source, R.id.sample_text_view, "field 'sampleTextView'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
        // One lookup serves both the field and the click binding, which is why the description
        // string names both for the failure message.
        view = Utils.findRequiredView(source, R.id.left_image_button, "field 'leftButton' and method 'onLeftClicked'");
        target.leftButton = Utils.castView(view, R.id.left_image_button, "field 'leftButton'", ImageButton.class);
        leftButtonView = view;
        // The Butter Knife debouncing listener keeps rapid repeated taps from each calling
        // onLeftClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onLeftClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_image_button, "field 'rightButton' and method 'onRightClicked'");
        target.rightButton = Utils.castView(view, R.id.right_image_button, "field 'rightButton'", ImageButton.class);
        rightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onRightClicked();
            }
        });
        // The dictionary button has only a method binding and no target field; tapping it calls
        // the fragment's finish.
        view = Utils.findRequiredView(source, R.id.dictionary_image_button, "method 'finish'");
        dictionaryButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.finish();
            }
        });
        // The home button also has only a method binding; tapping it calls startVocabular on the
        // fragment.
        view = Utils.findRequiredView(source, R.id.home_image_button, "method 'startVocabular'");
        homeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.startVocabular();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and then set to null before anything is cleared, so a
        // second call fails the null check and throws.
        StudyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbar = null;
        target.titleTextView = null;
        target.verbTextView = null;
        target.translateTextView = null;
        target.descriptionTextView = null;
        target.sampleTextView = null;
        target.scrollView = null;
        target.leftButton = null;
        target.rightButton = null;
        // Removing each listener drops the anonymous listener's reference to the fragment before
        // the view reference itself is released.
        leftButtonView.setOnClickListener(null);
        leftButtonView = null;
        rightButtonView.setOnClickListener(null);
        rightButtonView = null;
        dictionaryButtonView.setOnClickListener(null);
        dictionaryButtonView = null;
        homeButtonView.setOnClickListener(null);
        homeButtonView = null;
    }
}
