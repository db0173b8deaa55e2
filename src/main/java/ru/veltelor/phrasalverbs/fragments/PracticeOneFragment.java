/*
 * Shows a matching exercise: a left list of phrasal verbs and a right list of their translations,
 * both built from the verb ids of one lesson part loaded through Realm. onViewCreated loads the
 * verbs, restores or shuffles each column's order, stores that order in the lesson's LessonStore,
 * and links the two PracticeAdapters so that clicks in either column go through
 * UIHelper.itemClicked. Matched answers are saved on each compare callback and re-applied by
 * loadAnswersData, which runs at the end of onViewCreated and again on every onResume. The two
 * lists scroll in lockstep, touches also feed the inherited swipe listener, and the right arrow
 * opens the practice 2 part of the same lesson.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.adapters.PracticeAdapter;
import ru.veltelor.phrasalverbs.adapters.helper.OnStartDragListener;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.LessonPart;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.LessonStore;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class PracticeOneFragment extends BaseSwipeFragment implements OnStartDragListener {
    /**
     * Keys for the arguments Bundle written by newInstance; the KEY_ constants below are separate
     * keys used only for saved instance state.
     */
    private static final String LESSON_PART_KEY = "lesson_part_key";
    private static final String LESSON_NAME_KEY = "lesson_name";
    private static final String LESSON_ID_KEY = "lesson_id";
    private static final String KEY_LESSON_NAME = "KEY_LESSON_NAME";
    private static final String KEY_LESSON_ID = "KEY_LESSON_ID";
    RelativeLayout layout;
    Toolbar toolbar;
    TextView titleTextView;
    RecyclerView leftRecyclerView;
    RecyclerView rightRecyclerView;
    CardView cardView;
    ImageButton questionImageButton;
    ImageView blur;
    private LessonPart lessonPart;
    private Realm mRealm;
    private List<Verb> verbs = new ArrayList<>();
    private PracticeAdapter leftAdapter;
    private PracticeAdapter rightAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Shared by both scroll listeners: set by whichever list scrolls first and cleared by the
     * other list's onScrolled.
     */
    private boolean otherScroll;
    private String lessonName;
    private long lessonId;
    /**
     * Per-lesson stored state, fetched again from VerbsApplication in onViewCreated and in
     * loadAnswersData before it is read.
     */
    private LessonStore mSaveState;

    public PracticeOneFragment() {
        // Required empty public constructor
    }


    /**
     * lessonPart is the lesson part whose verb ids fill the lists. lessonName is used in the
     * title. lessonId keys the stored state.
     */
    public static PracticeOneFragment newInstance(LessonPart lessonPart, String lessonName, long lessonId) {
        PracticeOneFragment fragment = new PracticeOneFragment();
        Bundle args = new Bundle();
        args.putParcelable(LESSON_PART_KEY, lessonPart);
        args.putString(LESSON_NAME_KEY, lessonName);
        args.putLong(LESSON_ID_KEY, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAnswersData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive fragment recreation, so lessonPart is read from here on each
            // creation; lessonId and lessonName may later be overwritten by restoreState in
            // onViewCreated.
            lessonPart = getArguments().getParcelable(LESSON_PART_KEY);
            lessonName = getArguments().getString(LESSON_NAME_KEY);
            lessonId = getArguments().getLong(LESSON_ID_KEY);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_one, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The lesson id and name go into the same Bundle that restoreState reads when the view is
        // recreated.
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind(this, view);
        // Restoring before any use of lessonId means the LessonStore lookup below uses the saved
        // id after recreation; restoreState falls back to 0 and an empty name for missing keys.
        if (savedInstanceState != null) restoreState(savedInstanceState);
        titleTextView = view.findViewById(R.id.title_text_view);
        mSaveState = VerbsApplication.getLessonData(lessonId);
        String title = lessonName + ": Practice 1";

        SharedPreferences prefs = VerbsApplication.getPrefs(getActivity());
        // Title width saved by rightClick when leaving this screen; -1 when nothing has been
        // stored yet. It is passed on to UIHelper.prepareTitleMax.
        int width = prefs.getInt("key title text", -1);
        // Normal-size screens get a smaller text size for the right column
        boolean normalScreen = false;
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            // NORMAL has no break: it sets the flag and then shares the small-screen title sizing.
            // Larger sizes take the default branch and set the title text unchanged.
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                normalScreen = true;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
                int maxTitleTextSize = (int) getResources().getDimension(R.dimen.quiz_title_text);
                UIHelper.prepareTitleMax(maxTitleTextSize, questionImageButton, titleTextView,
                        getActivity(), title, layout, width);
                break;
            default:
                titleTextView.setText(title);
                break;
        }
        float maxTextSize = getResources().getDimension(R.dimen.practice_text_size);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // A new Realm instance is opened each time the view is created, paired with the close in
        // onDestroyView.
        mRealm = Realm.getDefaultInstance();


        // getVerbsIds must be a comma-separated list of integers such as "3,7,9"; an empty or
        // non-numeric entry makes parseInt throw NumberFormatException.
        String[] items = lessonPart.getVerbsIds().split(",");
        int[] verbIds = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            verbIds[i] = Integer.parseInt(items[i]);
        }

        // Builds one grouped OR of id matches; the counter adds or() only between terms, so ids
        // 3,7,9 give (id == 3 OR id == 7 OR id == 9).
        RealmQuery<Verb> query = mRealm.where(Verb.class);
        query.beginGroup();
        int counter = 0;
        for (int key : verbIds) {
            if (counter++ > 0) query = query.or();
            query = query.equalTo("id", key);
        }
        query.endGroup();
        RealmResults<Verb> results = query.findAll();
        // load() makes sure the results are fully loaded before they are copied into the verbs
        // list.
        results.load();
        verbs.clear();
        verbs.addAll(results);

        List<Long> savedIds = mSaveState.getPracticeOneLeft();
        // An empty saved list means no left-column order is stored for this lesson, so the verbs
        // are shuffled; otherwise the saved id order is handed to LessonStore.setPositions.
        if (savedIds.isEmpty()) {
            Collections.shuffle(verbs);
        } else
            LessonStore.setPositions(verbs, savedIds);

        // Storing the order in use lets the check above restore it on a later visit instead of
        // reshuffling.
        mSaveState.savePracticeOneLeft(verbs);
        VerbsApplication.saveData(lessonId, mSaveState);

        leftAdapter = new PracticeAdapter(getContext(), verbs,
                new PracticeAdapter.PracticeInterface() {
                    @Override
                    public void clickItem(int position, PracticeAdapter adapter, PracticeAdapter
                            otherAdapter) {
                        // Both columns pass rightRecyclerView to itemClicked, whichever column was
                        // tapped.
                        UIHelper.itemClicked(position, adapter, otherAdapter, rightRecyclerView);
                    }

                    @Override
                    public void set(TextView view, Verb verb) {
                        view.setText(verb.getVerb());
                    }

                    @Override
                    public void onFinishRight(PracticeAdapter adapter) {
                        rightRecyclerView.smoothScrollToPosition(0);
                        leftRecyclerView.smoothScrollToPosition(0);
                    }

                    @Override
                    public void compareClick(PracticeAdapter adapter) {
                        saveAnswersData(adapter, lessonId);
                    }

                }, true);

        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftRecyclerView.setHasFixedSize(true);
        leftRecyclerView.setAdapter(leftAdapter);

        // The right column holds the same Verb objects as the left but shows their translations,
        // in its own shuffled or restored order.
        ArrayList<Verb> translates = new ArrayList<>();

        List<Long> savedRightIds = mSaveState.getPracticeOneRight();
        if (savedRightIds.isEmpty()) {
            // getShuffled moves every verb off its left-column index when there are two or more
            // verbs, so no row starts out already matched.
            translates.addAll(getShuffled(verbs));
        } else {
            translates.addAll(verbs);
            LessonStore.setPositions(translates, savedRightIds);
        }
        mSaveState.savePracticeOneRight(translates);
        VerbsApplication.saveData(lessonId, mSaveState);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rightRecyclerView.setHasFixedSize(true);

        rightAdapter = new PracticeAdapter(getActivity(), translates,
                new PracticeAdapter.PracticeInterface() {

                    @Override
                    public void clickItem(int position, PracticeAdapter adapter,
                                          PracticeAdapter otherAdapter) {
                        UIHelper.itemClicked(position, adapter, otherAdapter, rightRecyclerView);
                    }


                    @Override
                    public void compareClick(PracticeAdapter adapter) {
                        saveAnswersData(adapter, lessonId);
                    }

                    @Override
                    public void set(TextView view, Verb verb) {
                        view.setText(verb.getTranslate());
                    }

                    @Override
                    public void onFinishRight(PracticeAdapter adapter) {
                        // Guards against this callback arriving after unbind has nulled the
                        // recycler fields.
                        if (rightRecyclerView != null) {
                            rightRecyclerView.smoothScrollToPosition(0);
                            LinearLayoutManager layoutManager = (LinearLayoutManager)
                                    rightRecyclerView.getLayoutManager();
                            // scrollToPositionWithOffset(0, 0) snaps the first row flush to the
                            // top right after the smooth scroll is started.
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }
                        if (leftRecyclerView != null) {
                            leftRecyclerView.smoothScrollToPosition(0);
                            LinearLayoutManager layoutManager = (LinearLayoutManager)
                                    leftRecyclerView.getLayoutManager();
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        }
                    }
                });
        leftAdapter.setOtherAdapter(rightAdapter);

        rightAdapter.setOtherAdapter(leftAdapter);
        rightAdapter.setBgMapLike(leftAdapter.getVerbs());
        // The cast truncates before subtracting: an 18.6 px dimension gives 17 for the left
        // column, and 16 for the right on normal screens or 17 otherwise.
        int rightMaxTextSize = (int) maxTextSize - (normalScreen ? 2 : 1);
        leftAdapter.setMaxTextSize((int) maxTextSize - 1);
        rightAdapter.setMaxTextSize(rightMaxTextSize);

        rightRecyclerView.setAdapter(rightAdapter);
        rightRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Touches on either list also go to the inherited onSwipeTouchListener.
        leftRecyclerView.setOnTouchListener((touchedView, event) -> onSwipeTouchListener.onTouch
                (touchedView, event));

        leftRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The swipe listener only observes here; returning false lets the RecyclerView
                // keep handling its own scrolls and item clicks.
                onSwipeTouchListener.onTouch(rv, e);
                return false;
            }
        });

        rightRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return onSwipeTouchListener.onTouch(v, event);
            }

        });
        rightRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                onSwipeTouchListener.onTouch(rv, e);
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // Keep both lists scrolled together; otherScroll skips the echoed scroll event
        leftRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: the user drags the left list by dy=40; left sees otherScroll false,
                // sets it and scrolls right by 40; right's onScrolled then sees true and only
                // resets it, so right never scrolls left back.
                if (!otherScroll) {
                    otherScroll = true;
                    rightRecyclerView.scrollBy(dx, dy);
                } else
                    otherScroll = false;
            }
        });

        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                if (!otherScroll) {
                    otherScroll = true;
                    leftRecyclerView.scrollBy(dx, dy);
                } else
                    otherScroll = false;
            }
        });

        // Applies any saved answers once both adapters exist; onResume repeats this later.
        loadAnswersData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRealm.close();
    }

    @Override
    public void popBackStack() {
        super.popBackStack();
    }

    private void loadAnswersData() {
        mSaveState = VerbsApplication.getLessonData(lessonId);
        // The HashSet drops duplicate ids, so the size check below compares distinct saved answers
        // with the number of verbs.
        Set<Long> items = new HashSet<>(mSaveState.getPracticeOneAnswers());
        if (!items.isEmpty()) {
            leftAdapter.setSelected(items);
            rightAdapter.setSelected(items);
            // All verbs matched, e.g. 6 saved ids for 6 verbs: the right column takes the left
            // column's verb list and background map, so both columns line up row for row in the
            // solved state.
            if (items.size() == leftAdapter.getVerbs().size()) {
                leftAdapter.setSelectedAll(true);
                rightAdapter.setVerbs(leftAdapter.getVerbs());
                rightAdapter.setBgMap(leftAdapter.getBgMap());
                rightAdapter.setSelectedAll(true);
            }

            if (leftAdapter != null) {
                leftAdapter.notifyDataSetChanged();
            }
            if (rightAdapter != null) {
                rightAdapter.notifyDataSetChanged();
            }
        }
        // The LessonStore is written back whether or not any answers were found.
        VerbsApplication.saveData(lessonId, mSaveState);
    }


    /**
     * Static so that both adapters' compare callbacks can call it; it fetches the lesson's current
     * LessonStore, replaces its practice 1 answers with the adapter's selection and saves it under
     * lessonId.
     */
    public static void saveAnswersData(PracticeAdapter adapter, long lessonId) {

        LessonStore fullSaveState = VerbsApplication.getLessonData(lessonId);
        fullSaveState.savePracticeOneAnswers(adapter.getSelected());
        VerbsApplication.saveData(lessonId, fullSaveState);

    }

    /**
     * Each step picks pos with rnd.nextInt(i), which yields 0..i-1, so position i always swaps
     * with an earlier one and no element stays in place when there are at least 2. For [A,B,C],
     * i=2 swaps C with A or B, then i=1 swaps positions 1 and 0, giving [C,A,B] or [B,C,A]. A list
     * of 0 or 1 verbs is returned unchanged.
     */
    private Collection<? extends Verb> getShuffled(List<Verb> verbs) {
        List<Verb> shuffled = new ArrayList<>();
        shuffled.addAll(verbs);
        Random rnd = new Random(System.currentTimeMillis());
        for (int i = verbs.size() - 1; i > 0; i--) {
            int pos = rnd.nextInt(i);
            Verb v = shuffled.get(i);
            shuffled.set(i, shuffled.get(pos));
            shuffled.set(pos, v);

        }
        return shuffled;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
    }

    void onLeftClicked() {
        leftClick();
    }

    void onRightClicked() {
        rightClick();
    }

    void onHomeButtonClicked() {
        // Opens the vocabulary screen for the lesson's level; nothing happens when no Lesson with
        // this id exists.
        Lesson lesson = mRealm.where(Lesson.class).equalTo("id", lessonId).findFirst();
        if (lesson != null)
            addFragment(VocabularFragment.newInstance(lesson.getLevelId()));
    }

    public void finish() {
        popBack();
    }

    void onQuestonButtonClicked() {
        showDialog();
    }

    private void showDialog() {
        BlurDialog dialog = BlurDialog.newInstanse("Match the phrasal verb with its translation.",
                getString(R.string.practice_one_second_dialog));
        dialog.show(getFragmentManager(), "blur");
    }

    @Override
    protected void leftClick() {
        // The left arrow returns to the previous back-stack entry.
        getFragmentManager().popBackStack();
    }

    @Override
    protected void rightClick() {
        SharedPreferences prefs = VerbsApplication.getPrefs(getActivity());
        // Stores the current title width under the key that onViewCreated reads, so later title
        // sizing can start from it.
        prefs.edit().putInt("key title text", titleTextView.getWidth()).apply();
        // Finds this lesson's practice 2 part; first() needs at least one match and throws on an
        // empty result.
        RealmResults<LessonPart> practiceTwoParts = mRealm.where(LessonPart.class)
                .equalTo("lessonId", lessonId)
                .equalTo("lessonPartType", "practice2").findAll();
        practiceTwoParts.load();
        // addToBackStack lets a back-stack pop return to this fragment.
        getFragmentManager().beginTransaction()
                .replace(R.id.container, PracticeTwoFragment.newInstance(practiceTwoParts.first(),
                        lessonName, lessonId))
                .addToBackStack(null).commit();
    }

    @Override
    public void saveState(Bundle bundle) {
        // Only the id and name are saved; lessonPart is read again from the arguments in onCreate.
        bundle.putLong(KEY_LESSON_ID, lessonId);
        bundle.putString(KEY_LESSON_NAME, lessonName);
    }

    @Override
    public void restoreState(Bundle bundle) {
        lessonId = bundle.getLong(KEY_LESSON_ID, 0);
        lessonName = bundle.getString(KEY_LESSON_NAME, "");
    }
}
