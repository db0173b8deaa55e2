/*
 * Lists a level's three test lessons, namely two revise-and-check lessons and the final test, and
 * shows a row only for those with stored progress. The level id comes from the arguments.
 * onViewCreated opens Realm and asks DbHelper for the three lessons and whether each has progress.
 * Each row's click opens MyProgressDetailFragment for that lesson.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.utils.DbHelper;

public class MyProgressFragment extends BaseFragment {

    private static final String LEVEL_ID_KEY = "level_id";

    /**
     * Stays 0 when no arguments were given, because onCreate sets it only when a bundle exists.
     */
    private long levelId;
    private Realm mRealm;
    private Lesson reviseCheck1;
    private Lesson reviseCheck2;
    private Lesson finalTest;

    View layout1;
    View layout2;
    View layout3;

    TextView reviseOneTextView;
    TextView reviseTwoTextView;
    TextView finalTextView;

    private Unbinder unbinder;

    public static MyProgressFragment newInstance(long levelId) {
        MyProgressFragment fragment = new MyProgressFragment();
        Bundle args = new Bundle();
        args.putLong(LEVEL_ID_KEY, levelId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            levelId = getArguments().getLong(LEVEL_ID_KEY);
        }
        setHasOptionsMenu(true);
        // The retained instance keeps levelId, while the lessons are looked up again each time the
        // view is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("My Progress Screen");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        bind(this, view);

        reviseCheck1 = DbHelper.getFirstReviseAndCheck(mRealm, levelId);
        reviseCheck2 = DbHelper.getSecondReviseAndCheck(mRealm, levelId);
        finalTest = DbHelper.getFinalTest(mRealm, levelId);

        // Each row is visible only when DbHelper finds progress for its lesson; hidden rows use
        // GONE, so they take no space in the layout.
        layout1.setVisibility(hasProgress(reviseCheck1)?View.VISIBLE : View.GONE);
        layout2.setVisibility(hasProgress(reviseCheck2)?View.VISIBLE : View.GONE);
        layout3.setVisibility(hasProgress(finalTest)?View.VISIBLE : View.GONE);
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onViewCreated, from which the three lessons were loaded.
        mRealm.close();
    }

    private boolean hasProgress(Lesson lesson) {
        return DbHelper.hasProgress(mRealm, lesson);
    }


    void onReviseOneClicked(){
        // Does nothing when the lesson was not found, rather than opening the detail screen
        // without a lesson.
        if (reviseCheck1!=null)
            addFragment(MyProgressDetailFragment.newInstance(reviseCheck1));
    }

    void onReviseTwoClicked() {
        if (reviseCheck2!=null)
            addFragment(MyProgressDetailFragment.newInstance(reviseCheck2));
    }

    void onFinalTestClicked() {
        addFragment(MyProgressDetailFragment.newInstance(finalTest));
    }

    void onHomeButtonClicked(){
       // Leaves the screen through BaseFragment's popBack.
       popBack();
    }


}
