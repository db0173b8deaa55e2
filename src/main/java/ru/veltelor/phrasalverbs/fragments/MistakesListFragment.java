/*
 * Shows the list of mistakes recorded in one lesson's progress and opens a single mistake when a
 * row is tapped. newInstance stores the Progress in the arguments, and onViewCreated reads it
 * back. From it, onViewCreated loads the matching Lesson and its Level from Realm for the two
 * header texts and fills the RecyclerView with the mistakes MistakeManager builds from that
 * progress. The Realm instance is opened in onViewCreated and closed in onDestroyView, so each
 * view creation has exactly one open instance.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.adapters.ItemClickListener;
import ru.veltelor.phrasalverbs.adapters.SimpleListAdapter;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.helpers.Mistake;
import ru.veltelor.phrasalverbs.model.helpers.MistakeManager;

public class MistakesListFragment extends BaseFragment implements ItemClickListener<Mistake> {
    private static final String KEY_ITEM = "key_item";
    TextView headerTitle ;
    TextView title;
    RecyclerView recyclerView;


    private Realm mRealm;
    private Progress progress;
    private MistakeManager manager;
    private SimpleListAdapter<Mistake> mAdapter;
    private Lesson lesson;
    private Level level;

    /**
     * The Progress travels as a Parcelable under KEY_ITEM; onViewCreated treats a missing key as a
     * missing lesson and leaves the screen.
     */
    public static MistakesListFragment newInstance(Progress progress) {
        MistakesListFragment fragment = new MistakesListFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, progress);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Because the instance is retained across configuration changes, only the view is rebuilt,
        // so onViewCreated runs again and opens a fresh Realm instance each time.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mistakes_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        // The header text views and the list are used just below, so this has to run before them.
        bind(this, view);
        // A null arguments bundle is replaced by an empty one, so the key check below handles both
        // cases the same way, as a missing lesson.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (!args.containsKey(KEY_ITEM)) {
            showMessage("Lesson not found");
            popBack();
        } else {
            progress = args.getParcelable(KEY_ITEM);
            // The lesson is found by the id stored in the progress, and the level by the lesson's
            // levelId. Both feed the headers, and the lesson is also handed to MistakeFragment
            // when a row is clicked.
            lesson = mRealm.where(Lesson.class).equalTo("id", progress.getLessonId()).findFirst();
            level = mRealm.where(Level.class).equalTo("id", lesson.getLevelId()).findFirst();
            setTitle(level);
            setSubTitle(lesson);
            // The mistakes are built once here; the list is not refreshed while this view exists.
            manager = MistakeManager.fromProgress(progress);
            mAdapter = new SimpleListAdapter<>();
            mAdapter.setOnItemClickListener(this);
            mAdapter.setItems(manager.buildMistakes());
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            recyclerView.setAdapter(mAdapter);
        }
    }

    private void setSubTitle(Lesson lesson) {
        title.setText(lesson.getName());
    }

    private void setTitle(Level level) {
        // For a level named "A" the header reads "A: My progress".
        headerTitle.setText(level.getName()+": My progress");
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("My Progress Mistakes List Screen");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the instance opened in onViewCreated; Realm objects loaded from it, such as
        // lesson and level, should not be read after this point.
        mRealm.close();
    }

    public void onClickHandler(View view) {
        switch (view.getId()) {
            case R.id.home_image_button :
                popBack();
            break;
        }
    }



    @Override
    public void onClick(Mistake mistake, int position) {
        // Opens the tapped mistake on top of this list; position is not needed because the mistake
        // object itself is passed along with the lesson.
        addFragment(MistakeFragment.newInstance(mistake, lesson));
    }



}
