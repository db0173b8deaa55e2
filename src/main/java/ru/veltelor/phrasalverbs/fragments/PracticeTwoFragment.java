/*
 * Runs a matching exercise with two lists side by side: verbs on the left and their definitions on
 * the right. The lists are built from the comma-separated verb ids of a lesson part. onViewCreated
 * queries the verbs from Realm, restores or shuffles the order of both lists and saves those
 * orders through LessonStore. It then links the two PracticeAdapter instances and their scrolling,
 * and loadAnswersData reapplies saved matches; onResume repeats that last step. Matches are saved
 * per lesson whenever either adapter reports a comparison. Buttons and swipes go back, forward to
 * the lesson's quiz part, to the vocabulary of the lesson's level, or out to the lesson list.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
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
import java.util.Locale;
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

/**
 * The package-private view fields are assigned by PracticeTwoFragment_ViewBinding and set to null
 * again when it unbinds.
 */
public class PracticeTwoFragment extends BaseSwipeFragment
        implements OnStartDragListener {


    private ItemTouchHelper mItemTouchHelper;

    private LessonPart lessonPart;
    CardView cardView;
    ImageView blur;
    ImageButton questionImageButton;
    private Realm mRealm;
    /**
     * Left-hand order of the lesson's verbs; the left adapter is built on this same list, while
     * the right list is a separate copy with its own order.
     */
    private List<Verb> verbs = new ArrayList<>();
    /**
     * Argument keys written by newInstance and read in onCreate; the KEY_ constants below are
     * separate keys used only by saveState and restoreState.
     */
    private static final String LESSON_PART_KEY = "lesson_part_key";
    private static final String LESSON_NAME_KEY = "lesson_name";
    private static final String LESSON_ID_KEY = "lesson_id";
    private static final String KEY_LESSON_ID = "KEY_LESSON_ID";
    private static final String KEY_LESSON_NAME = "KEY_LESSON_NAME";
    private String lessonName;
    private long lessonId;
    private LessonStore mSaveState;


    /**
     * Packs the lesson part, name and id into the arguments so that onCreate can read them back
     * after the fragment is recreated.
     */
    public static PracticeTwoFragment newInstance(LessonPart lessonPart, String lessonName, long lessonId) {
        PracticeTwoFragment fragment = new PracticeTwoFragment();
        Bundle args = new Bundle();
        args.putParcelable(LESSON_PART_KEY, lessonPart);
        args.putString(LESSON_NAME_KEY, lessonName);
        args.putLong(LESSON_ID_KEY, lessonId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonPart = getArguments().getParcelable(LESSON_PART_KEY);
            lessonName = getArguments().getString(LESSON_NAME_KEY);
            lessonId = getArguments().getLong(LESSON_ID_KEY);
        }
        // A retained instance keeps lessonPart and the other fields across configuration changes,
        // because onCreate is not run again for it.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_one, container, false);
    }

    /**
     * Guard shared by the two scroll listeners in onViewCreated: it is true while one list's
     * scroll has just been copied to the other, so the echo is not copied back.
     */
    private boolean otherScroll = false;


    RelativeLayout layout;
    Toolbar toolbar;
    TextView titleTextView;
    RecyclerView leftRecyclerView;
    RecyclerView rightRecyclerView;
    private PracticeAdapter leftAdapter;
    private PracticeAdapter rightAdapter;

    void onQuestonButtonClicked() {
        showDialog();
    }

    void onLeftClicked() {
        leftClick();
    }

    void onRightClicked() {
        rightClick();
    }

    /**
     * Finds the lesson by lessonId and opens the vocabulary screen for its level; if no lesson
     * matches, nothing happens.
     */
    void onHomeButtonClicked() {
        Lesson lesson = mRealm.where(Lesson.class)
                .equalTo("id", lessonId)
                .findFirst();
        if (lesson != null) {
            addFragment(VocabularFragment.newInstance(lesson.getLevelId()));
        }
    }

    @Override
    public void popBackStack() {
        super.popBackStack();
    }

    /**
     * Pops back to the lesson list: this screen and Study, plus PracticeOne when it was shown ("ru").
     */
    public void finish() {
        popBack();
        popBack();
        if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")) {
            popBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved answers are reapplied on every resume, not only after the view is created, so
        // matches stored while the screen was away show again.
        loadAnswersData();
    }

    /**
     * Reapplies saved matches (verb ids) to both lists. Duplicate ids collapse in the HashSet.
     */
    private void loadAnswersData() {
        mSaveState = VerbsApplication.getLessonData(lessonId);
        List<Long> answers = mSaveState.getPracticeSecondAnswers();
        Set<Long> hashSet = new HashSet<>(answers);
        // With no saved answers the adapters are left as they are, and only the save at the end
        // runs.
        if (!hashSet.isEmpty()) {
            leftAdapter.setSelected(hashSet);
            rightAdapter.setSelected(hashSet);
            int answersSize = hashSet.size();
            int verbsSize = leftAdapter.getVerbs().size();
            // Every verb is matched, so the right list takes the left list's order and background
            // map, putting each definition beside its verb; e.g. 5 verbs and saved ids {4, 9, 2,
            // 7, 1} give 5 == 5.
            if (answersSize == verbsSize) {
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
        // The store is written back even when no answers were applied.
        VerbsApplication.saveData(lessonId, mSaveState);
    }


    private void showDialog() {
        String practiceTwoDialogTitle = "Match the phrasal verb with its definition.";
        String practiceTwoDialogExercise = getString(R.string.practice_two_second_dialog);
        BlurDialog fragment = BlurDialog.newInstanse(practiceTwoDialogTitle, practiceTwoDialogExercise);
        fragment.show(getFragmentManager(), "blur");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        bind(this, view);
        // Saved state overrides the id and name taken from the arguments in onCreate; restoreState
        // falls back to 0 and an empty string.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        String titleDescription;
        Locale locale = UIHelper.getCurrentLocale(getContext());
        // The Russian locale labels this screen "Practice 2", matching finish(), where that locale
        // has one more practice screen on the back stack.
        if (locale.getLanguage().equals("ru")) {
            titleDescription = lessonName + ": Practice 2";
        } else {
            titleDescription = lessonName + ": Practice";
        }
        // -1 when no title width has been stored under this key.
        int titleWidth = VerbsApplication.getPrefs(getActivity()).getInt("key title text", -1);
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Small, normal and undefined screen sizes fit the title through prepareTitleMax, capped
        // at quiz_title_text; larger screens show the text unchanged.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_UNDEFINED ||
                screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL ||
                screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            int maxSize = (int) getResources().getDimension(R.dimen.quiz_title_text);
            UIHelper.prepareTitleMax(maxSize, questionImageButton, titleTextView, getActivity(), titleDescription, layout, titleWidth);
        } else {
            titleTextView.setText(titleDescription);
        }
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        String verbsIds = lessonPart.getVerbsIds();
        // verbsIds must be integers separated by commas with no spaces; parseInt throws
        // NumberFormatException on any other token, such as " 7" or an empty piece.
        String[] ids = verbsIds.split(",");
        int[] verbIds = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            verbIds[i] = Integer.parseInt(ids[i]);
        }
        // Builds one OR group of id matches; e.g. "3,7,12" gives (id == 3 OR id == 7 OR id == 12),
        // and the index counter places or() only between conditions.
        RealmQuery<Verb> query = mRealm.where(Verb.class);
        query.beginGroup();
        int index = 0;
        for (int verbId : verbIds) {
            if (index++ > 0) {
                query = query.or();
            }
            query = query.equalTo("id", verbId);
        }
        query.endGroup();

        mSaveState = VerbsApplication.getLessonData(lessonId);
        RealmResults<Verb> result = query.findAll();
        result.load();
        verbs.clear();
        verbs.addAll(result);
        List<Long> practiceSecondLeft = mSaveState.getPracticeSecondLeft();
        // The first visit shuffles; later visits restore the saved left order, so the list does
        // not reshuffle when the user returns.
        if (practiceSecondLeft.isEmpty()) {
            Collections.shuffle(verbs);
        } else {
            LessonStore.setPositions(verbs, practiceSecondLeft);
        }
        // The order is saved at once, so the next visit can restore it.
        mSaveState.savePracticeSecondLeft(verbs);
        VerbsApplication.saveData(lessonId, mSaveState);

        PracticeAdapter.PracticeInterface leftInterface = new PracticeAdapter.PracticeInterface() {
            @Override
            public void clickItem(int position, PracticeAdapter adapter, PracticeAdapter otherAdapter) {
                // Both listeners pass rightRecyclerView to itemClicked, whichever list was tapped.
                UIHelper.itemClicked(position, adapter, otherAdapter, rightRecyclerView);
            }

            @Override
            public void compareClick(PracticeAdapter adapter) {
                // Runs when an adapter reports a comparison and stores that adapter's selected ids
                // for this lesson.
                saveAnswersData(adapter, lessonId);
            }

            @Override
            public void set(TextView textView, Verb verb) {
                textView.setText(verb.getVerb());
            }

            @Override
            public void onFinishRight(PracticeAdapter adapter) {
                if (rightRecyclerView != null) {
                    rightRecyclerView.smoothScrollToPosition(0);
                }
                if (leftRecyclerView != null) {
                    leftRecyclerView.smoothScrollToPosition(0);
                }
            }
        };
        leftAdapter = new PracticeAdapter(getActivity(), verbs, leftInterface, true);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftRecyclerView.setHasFixedSize(true);
        leftRecyclerView.setAdapter(leftAdapter);

        // The right list is its own copy so it can be ordered apart from the left; a fresh order
        // comes from getShuffled, so no definition starts level with its own verb.
        ArrayList<Verb> rightVerbs = new ArrayList<>();
        List<Long> rightPositions = mSaveState.getPracticeSecondRight();
        if (rightPositions.isEmpty()) {
            rightVerbs.addAll(getShuffled(verbs));
        } else {
            rightVerbs.addAll(verbs);
            LessonStore.setPositions(rightVerbs, rightPositions);
        }
        mSaveState.savePracticeSecondRight(rightVerbs);
        VerbsApplication.saveData(lessonId, mSaveState);

        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rightRecyclerView.setHasFixedSize(true);
        PracticeAdapter.PracticeInterface rightInterface = new PracticeAdapter.PracticeInterface() {
            @Override
            public void clickItem(int position, PracticeAdapter adapter, PracticeAdapter otherAdapter) {
                UIHelper.itemClicked(position, adapter, otherAdapter, rightRecyclerView);
            }

            @Override
            public void compareClick(PracticeAdapter adapter) {
                saveAnswersData(adapter, lessonId);
            }

            @Override
            public void set(TextView textView, Verb verb) {
                String htmlDescription = verb.getDescription();
                // Removes one outer paragraph tag before rendering; e.g. "<p>to leave</p>":
                // substring(3) drops "<p>" and length - 4 drops "</p>", leaving "to leave".
                if (htmlDescription.startsWith("<p>")) {
                    htmlDescription = htmlDescription.substring(3, htmlDescription.length());
                }
                if (htmlDescription.endsWith("</p>")) {
                    htmlDescription = htmlDescription.substring(0, htmlDescription.length() - 4);
                }
                textView.setText(Html.fromHtml(htmlDescription));
            }

            @Override
            public void onFinishRight(PracticeAdapter adapter) {
                if (rightRecyclerView != null) {
                    rightRecyclerView.smoothScrollToPosition(0);
                    // Besides the smooth scroll, the jump with zero offset puts item 0 at the top
                    // at once.
                    LinearLayoutManager manager = (LinearLayoutManager) rightRecyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(0, 0);
                }
                if (leftRecyclerView != null) {
                    leftRecyclerView.smoothScrollToPosition(0);
                    LinearLayoutManager manager = (LinearLayoutManager) leftRecyclerView.getLayoutManager();
                    manager.scrollToPositionWithOffset(0, 0);
                }
            }
        };
        rightAdapter = new PracticeAdapter(getActivity(), rightVerbs, rightInterface);

        leftAdapter.setOtherAdapter(rightAdapter);
        rightAdapter.setOtherAdapter(leftAdapter);
        rightAdapter.setBgMapLike(leftAdapter.getVerbs());
        int maxLeftSize = (int) getResources().getDimension(R.dimen.practice_text_size);
        int maxRightSize;
        // Right-hand definitions get a lower size cap: 2 below the base on normal screens and 1
        // below on others. E.g. with a base of 16, the left caps at 15 and the right at 14 or 15.
        boolean isNormalScreen = screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL;
        if (isNormalScreen) {
            maxRightSize = maxLeftSize - 2;
        } else {
            maxRightSize = maxLeftSize - 1;
        }

        leftAdapter.setMaxTextSize(maxLeftSize - 1);
        rightAdapter.setMaxTextSize(maxRightSize);
        leftAdapter.setMaxTextSize(maxLeftSize - 1);
        rightRecyclerView.setAdapter(rightAdapter);
        rightRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both lists pass every touch to the base swipe listener; the intercept hooks return
        // false, so the lists still scroll and receive item taps.
        leftRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSwipeTouchListener.onTouch(v, event);
            }
        });
        leftRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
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
        rightRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                onSwipeTouchListener.onTouch(rv, e);
                return false;
            }
        });

        leftRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Mirrors scrolling: a left scroll of dy = 40 sets otherScroll and scrolls the
                // right list by 40; the right list's onScrolled then sees the flag, clears it and
                // does not scroll the left list back.
                if (!otherScroll) {
                    otherScroll = true;
                    rightRecyclerView.scrollBy(dx, dy);
                } else {
                    otherScroll = false;
                }
            }

        });
        rightRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!otherScroll) {
                    otherScroll = true;
                    leftRecyclerView.scrollBy(dx, dy);
                } else {
                    otherScroll = false;
                }
            }

        });
        // Runs last because it uses both adapters, which exist only from this point.
        loadAnswersData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The lesson fields are written before super saves the rest of the state.
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the Realm opened in onViewCreated; mRealm must not be queried again until the
        // view is recreated.
        mRealm.close();
    }

    /**
     * Returns a new list and leaves the given one unchanged; the Random is seeded with the current
     * time, so each call gives a different order.
     */
    private Collection<? extends Verb> getShuffled(List<Verb> verbs) {
        ArrayList<Verb> rightVerbs = new ArrayList<>();
        rightVerbs.addAll(verbs);
        int n = verbs.size();
        Random random = new Random();
        random.setSeed(System.currentTimeMillis());
        // Sattolo's shuffle: no verb stays at its original position
        for (int i = n - 1; i > 0; i--) {
            // index is drawn from 0 to i - 1 and never equals i. E.g. with 3 verbs, i = 2 swaps
            // slot 2 with slot 0 or 1, then i = 1 swaps slots 1 and 0.
            int index = random.nextInt(i);
            Verb verb = rightVerbs.get(i);
            rightVerbs.set(i, rightVerbs.get(index));
            rightVerbs.set(index, verb);
        }
        return rightVerbs;
    }

    /**
     * Static, so adapters can use it without the fragment: it loads the lesson's store, replaces
     * the second-practice answers with the adapter's selected ids and saves the store.
     */
    public static void saveAnswersData(PracticeAdapter adapter, long lessonId) {
        LessonStore saveState = VerbsApplication.getLessonData(lessonId);
        saveState.savePracticeSecondAnswers(adapter.getSelected());
        VerbsApplication.saveData(lessonId, saveState);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void leftClick() {
        getFragmentManager()
                .popBackStack();
    }

    @Override
    protected void rightClick() {
        // Opens this lesson's quiz part; the code expects at least one part of type "quiz" for
        // lessonId.
        RealmQuery<LessonPart> query = mRealm.where(LessonPart.class)
                .equalTo("lessonId", lessonId)
                .equalTo("lessonPartType", "quiz");
        RealmResults<LessonPart> results = query.findAll();
        results.load();
        LessonPart quizPart = results.first();
        // Replaces this screen and adds it to the back stack, so going back from the quiz returns
        // here.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.container, QuizFragment.newInstance(quizPart, lessonName, lessonId))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void saveState(Bundle outState) {
        // Only the id and name are saved; lessonPart comes from the arguments or the retained
        // instance.
        outState.putLong(KEY_LESSON_ID, lessonId);
        outState.putString(KEY_LESSON_NAME, lessonName);
    }

    @Override
    public void restoreState(Bundle savedState) {
        lessonId = savedState.getLong(KEY_LESSON_ID, 0);
        lessonName = savedState.getString(KEY_LESSON_NAME, "");
    }
}
