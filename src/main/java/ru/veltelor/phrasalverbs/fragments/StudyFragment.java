/*
 * Study screen that shows a lesson part's verbs as cards, one at a time, moved by buttons or by
 * swipes. The arguments supply the part, the lesson name and the lesson id. onViewCreated loads
 * the part's verbs from Realm using the part's comma-separated id list and shows the card at
 * currentVerb. Moving forward from the last card opens the lesson's practice part in a screen
 * chosen by locale. Realm is opened in onViewCreated and closed in onDestroyView, so queries and
 * verb reads belong between those two calls.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.LessonPart;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.LessonStore;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class StudyFragment extends BaseSwipeFragment {

    private static final String LESSON_ID_KEY = "lesson_id";
    private static final String LESSON_PART_KEY = "lesson_part_key";
    private static final String LESSON_NAME_KEY = "lesson_name";
    private static final String CURRENT_VERB = "current_verb";

    TextView titleTextView;

    TextView verbTextView;
    TextView descriptionTextView;
    TextView sampleTextView;
    TextView translateTextView;
    ImageButton leftButton;
    ImageButton rightButton;
    ScrollView scrollView;

    Toolbar toolbar;

    private Realm mRealm;
    private List<Verb> verbs = new ArrayList<>();
    /**
     * Index into verbs. leftClick and rightClick keep it between 0 and verbs.size() - 1.
     */
    private int currentVerb = 0;
    private String lessonName;
    private long lessonId;
    private LessonPart lessonPart;

    public StudyFragment() {
        // Required empty public constructor
    }

    /**
     * The values go into the argument bundle, so they survive recreation and are read back in
     * onCreate.
     */
    public static StudyFragment newInstance(LessonPart lessonPart, String lessonName, long lessonId) {
        final StudyFragment fragment = new StudyFragment();
        final Bundle args = new Bundle();
        args.putParcelable(LESSON_PART_KEY, lessonPart);
        args.putString(LESSON_NAME_KEY, lessonName);
        args.putLong(LESSON_ID_KEY, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonPart = getArguments().getParcelable(LESSON_PART_KEY);
            lessonName = getArguments().getString(LESSON_NAME_KEY);
            lessonId = getArguments().getLong(LESSON_ID_KEY);
        }
        setHasOptionsMenu(false);
        // The same instance, with its fields, is kept across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        bind(this, view);

        final String title = lessonName + ": Study";
        // Every touch is passed to the swipe listener, but false is returned, so the event is left
        // unconsumed.
        view.setOnTouchListener((v, event) -> {
            onSwipeTouchListener.onTouch(v, event);
            return false;
        });

        titleTextView.setText(title);

        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // The id list must be integers separated by commas with no spaces; any other token makes
        // parseInt throw NumberFormatException.
        final String[] verbsIds = lessonPart.getVerbsIds().split(",");

        final Integer[] intVerbsIds = new Integer[verbsIds.length];

        for (int i = 0; i < verbsIds.length; i++) {
            intVerbsIds[i] = Integer.parseInt(verbsIds[i]);
        }

        // Select every verb of this lesson part: id == a OR id == b OR ...
        RealmQuery<Verb> query = mRealm.where(Verb.class);
        query.beginGroup();
        {
            int q = 0;
            for (Integer id : intVerbsIds) {
                // The counter puts or() only between terms. Example: "3,7" builds
                // equalTo(id,3).or().equalTo(id,7).
                if (q++ > 0) query = query.or();
                query = query.equalTo("id", id);
            }
        }

        query.endGroup();
        RealmResults<Verb> result = query.findAll();
        // Loads the results now, before they are copied into the list.
        result.load();
        verbs.clear();
        verbs.addAll(result);

        // The saved index is read before updateCard so the same card comes back after recreation.
        if (savedInstanceState != null) {
            this.currentVerb = savedInstanceState.getInt(CURRENT_VERB, 0);
        }

        LessonStore.setPositionsFromIDArray(verbs, intVerbsIds);
        updateCard();

        // The ScrollView receives the touches over the card, so it forwards them to the swipe
        // listener as well.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSwipeTouchListener.onTouch(v, event);
            }
        });
    }

    @Override
    public void popBackStack() {
        super.popBackStack();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After closing, the Realm objects in verbs cannot be read until onViewCreated reopens
        // Realm and reloads them.
        mRealm.close();
    }

    void onLeftClicked() {
        leftClick();
    }

    public void finish() {
        popBack();
    }

    @Override
    protected void leftClick() {
        // At the first card a left move does nothing.
        if (currentVerb == 0) return;
        currentVerb--;
        updateCard();
    }

    void onRightClicked() {
        rightClick();
    }

    @Override
    protected void rightClick() {
        // Forward from the last card opens the first "practice1" part of this lesson. The Russian
        // locale gets PracticeOneFragment and every other locale gets PracticeTwoFragment, while
        // currentVerb stays unchanged.
        if (currentVerb == verbs.size() - 1) {
            RealmResults<LessonPart> parts = mRealm.where(LessonPart.class)
                    .equalTo("lessonId", lessonId)
                    .equalTo("lessonPartType", "practice1")
                    .findAll();
            parts.load();

            if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")) {
                addFragment(PracticeOneFragment.newInstance(parts.first(), lessonName, lessonId));
            } else {
                addFragment(PracticeTwoFragment.newInstance(parts.first(), lessonName, lessonId));
            }

            return;
        }
        currentVerb++;
        updateCard();
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putLong(LESSON_ID_KEY, lessonId);
        outState.putInt(CURRENT_VERB, currentVerb);
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A bundle without the key leaves lessonId as 0.
        lessonId = savedState.getLong(LESSON_ID_KEY, 0L);
        currentVerb = savedState.getInt(CURRENT_VERB);
    }

    private void updateCard() {
        // verbs must hold at least currentVerb + 1 entries, or get throws.
        final Verb verb = verbs.get(currentVerb);
        // INVISIBLE hides the back button on the first card but keeps its space, so the layout
        // does not shift.
        leftButton.setVisibility(currentVerb == 0 ? View.INVISIBLE : View.VISIBLE);

        String title = verb.getTitle();
        if (title != null) {
            // Example: "<p>give up</p>" becomes "give up".
            if (title.startsWith("<p>")) title = title.substring(3, title.length());
            if (title.endsWith("</p>")) title = title.substring(0, title.length() - 4);
        } else {
            title = "";
        }
        String description = verb.getDescription();
        // Example: "to stop" becomes "<p><i>to stop</i></p>"; text that already has either tag is
        // not wrapped again in that tag.
        if (!description.contains("<i>")) {
            description = "<i>" + description + "</i>";
        }
        if (!description.contains("<p>")) {
            description = "<p>" + description + "</p>";
        }

        verbTextView.setText(Html.fromHtml(title));
        descriptionTextView.setText(Html.fromHtml(description));

        // Example: "<p>He gave up.</p>" becomes "• He gave up.".
        final String sample = "\u2022 " + verb.getSample().replaceAll("<[/]*p>", "");
        sampleTextView.setText(UIHelper.getHtml(sample));

        // The translation appears only under a Russian locale; otherwise the field is cleared.
        if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")) {
            translateTextView.setText(verb.getTranslate());
        } else {
            translateTextView.setText("");
        }
    }

    void startVocabular() {
        // Opens the vocabulary for the lesson's level, and does nothing if no lesson has lessonId.
        final Lesson lesson = mRealm.where(Lesson.class).equalTo("id", lessonId).findFirst();
        if (lesson != null) {
            addFragment(VocabularFragment.newInstance(lesson.getLevelId()));
        }
    }
}
