/*
 * Lists the lessons of one level and routes each tap to the screen that fits the lesson.
 * newInstance stores the level id and header title as arguments, onCreate reads them, and
 * onViewCreated binds the views, opens mRealm, queries the level's lessons and hands them to
 * LessonsAdapter together with the index of the first locked one. If the first lesson is still
 * locked, unlockLessons marks it started in Realm and, when no token is saved, records its id in
 * shared preferences. mRealm stays open from onViewCreated until onDestroyView, and the click
 * handlers query through it.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marcinorlowski.fonty.Fonty;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.adapters.LessonsAdapter;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.LessonPart;
import ru.veltelor.phrasalverbs.utils.LessonStore;

public class LessonsFragment extends BaseFragment {

    /**
     * The key reads "lesson_id" but carries the level id used to filter lessons.
     */
    private static final String ARG_LEVEL_ID = "lesson_id";
    private static final String ARG_TITLE = "headerTitle";

    RecyclerView recyclerView;
    Toolbar toolbar;
    TextView titleTextView;

    private String title;

    private LessonsAdapter adapter;

    private Realm mRealm;

    private SharedPreferences sharedPreferences;

    private int levelId;

    public static LessonsFragment newInstance(int id, String headerTitle) {
        LessonsFragment lessonsFragment = new LessonsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LEVEL_ID, id);
        args.putString(ARG_TITLE, headerTitle);
        lessonsFragment.setArguments(args);
        return lessonsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments levelId stays 0 and title stays null.
        if (getArguments() != null) {
            this.levelId = getArguments().getInt(ARG_LEVEL_ID);
            this.title = getArguments().getString(ARG_TITLE);
        }
        // Retaining the instance keeps levelId and title across configuration changes while the
        // view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.sendTrack("Lessons Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lessons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any bound field such as titleTextView or toolbar is used below.
        bind(this, view);
        Fonty.setFonts((ViewGroup) view);
        titleTextView.setText(title);
        // An empty toolbar title leaves titleTextView as the only visible header.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        mRealm = Realm.getDefaultInstance();

        RealmResults<Lesson> realmResult = mRealm.where(Lesson.class)
                .equalTo("levelId", levelId)
                .findAll();
        realmResult.load();

        // index of the first locked lesson, -1 if none
        int firstIndex = -1;
        // A null status counts as unlocked; statuses start, done, locked, locked give firstIndex
        // 2, and no locked lesson leaves it at -1.
        for (int i = 0; i < realmResult.size(); i++) {
            Lesson lesson = realmResult.get(i);
            if (lesson.getStatus() != null && lesson.getStatus().equals("locked")) {
                firstIndex = i;
                break;
            }
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LessonsAdapter(getActivity(), realmResult, new LessonsAdapter.LessonClickListener() {
            @Override
            public void onLessonClick(Lesson lesson, int position) {
                VerbsApplication.saveData(lesson.getId(), new LessonStore());
                RealmResults<LessonPart> realmResults;
                // Review and final-test lessons open their own screens; any other type opens the
                // first "study" part of the lesson, and nothing opens when it has none.
                switch (lesson.getLessonType()) {
                    case "revise_and_check":
                        addFragment(ReviseFragment.newInstance(lesson));
                        break;
                    case "final_test":
                        addFragment(FinalTestFragment.newInstance(lesson));
                        break;
                    default:
                        realmResults = mRealm.where(LessonPart.class).equalTo("lessonId", lesson.getId()).equalTo("lessonPartType", "study").findAll();
                        realmResults.load();
                        if (!realmResults.isEmpty()) {
                            addFragment(StudyFragment.newInstance(realmResults.first(), lesson.getName(), lesson.getId()));
                        }
                        break;
                }
            }

            @Override
            public void onClosedLessonClick(Lesson lesson, int position) {
                new MaterialDialog.Builder(getContext())
                        .content(R.string.locked_lesson_message)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .positiveText(R.string.continues)
                        .show();
            }
        }, v -> {
            // This second handler opens progress for the whole level, not for a single lesson.
            addFragment(MyProgressFragment.newInstance(levelId));
        }, firstIndex);

        recyclerView.setAdapter(adapter);

        sharedPreferences = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE);
        // Only the first lesson is checked, so opening a level unlocks at most that one lesson
        // here.
        if (realmResult.first().getStatus() != null && realmResult.first().getStatus().equals("locked")) {
            ArrayList<Integer> ids = new ArrayList<>();
            ids.add(realmResult.first().getId());
            unlockLessons(ids);
        }
    }

    void onSettingsClicked() {
        addFragment(SettingsFragment.class);
    }

    void onBackClick() {
        popBack();
    }

    private void unlockLessons(ArrayList<Integer> lessonIds) {
        // Joins the ids with commas, then drops the trailing one; [3, 7] builds "3,7," and becomes
        // "3,7".
        String ids = "";
        for (Integer id :
                lessonIds) {
            ids = ids.concat(id + ",");
        }
        ids = ids.substring(0, ids.length() - 1);
        // Ids are kept locally only while no token is stored; new ids are appended after a comma,
        // so a stored "1" becomes "1,3" and an empty value becomes ",3".
        if (TextUtils.isEmpty(sharedPreferences.getString("token", ""))) {
            String unlocked_ids = sharedPreferences.getString("unlocked_ids", "") + ",";
            unlocked_ids += ids;
            final SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("unlocked_ids", unlocked_ids);
            editor.apply();
        }


        for (Integer lessonId : lessonIds) {
            RealmResults<Lesson> lessons = mRealm.where(Lesson.class)
                    .equalTo("id", lessonId)
                    .findAll();

            lessons.load();
            // Each lesson gets status "start" in its own transaction; if several lessons share an
            // id only the first is changed.
            mRealm.executeTransaction(realm -> lessons.first().setStatus("start"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated, from which the adapter's results were
        // queried.
        mRealm.close();
    }
}
