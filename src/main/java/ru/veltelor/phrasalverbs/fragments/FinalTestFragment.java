/*
 * Runs a lesson's final test as a series of fill-in cards: each card turns a sentence's
 * placeholders into empty slots and offers the shuffled first and second words of candidate
 * phrasal verbs as two rows of buttons. A first word must be picked before a second; each pick
 * slides the button onto its slot, is checked against the sentence's correct verb, and updates the
 * counters and the MistakeManager. After each card is built, recursiveAnim repeatedly measures the
 * button rows against bottomBorder and animates their width and top margin until they fit.
 * rightClick moves to the next card or, on the last one, stores a Progress row in Realm, unlocks
 * lessons locally and over the network, sends the score when logged in, and ends on a dialog that
 * opens the level's progress screen. Counters, start time, lesson and mistakes go through a
 * Bundle, and the Realm opened in onViewCreated is closed in onDestroyView.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marcinorlowski.fonty.Fonty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.apmem.tools.layouts.FlowLayout;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.api.jobs.ProgressJob;
import ru.veltelor.phrasalverbs.api.jobs.UnlockLessonsJob;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.helpers.MistakeManager;
import ru.veltelor.phrasalverbs.utils.AudioPlayer;
import ru.veltelor.phrasalverbs.utils.UIHelper;

/**
 * rightClick is the only navigation action, because leftClick is empty, so the test only moves
 * forward.
 */
public class FinalTestFragment extends BaseSwipeFragment {


    private static final String TAG = "devlogFT";
    private static final String LESSON_KEY = "lesson";
    /**
     * Keys used by saveState and restoreState; LESSON_KEY is the separate argument key read in
     * onCreate.
     */
    private static final String KEY_START_AT = "KEY_START_AT";
    private static final String KEY_CORRECT = "KEY_CORRECT";
    private static final String KEY_INCORRECT = "KEY_INCORRECT";
    private static final String KEY_SKIPPED = "KEY_SKIPPED";
    private static final String KEY_CURRENT = "KEY_CURRENT";
    private static final String KEY_LESSON = "KEY_LESSON";
    /**
     * The three large buttons hold first words of verbs and the three small ones hold second
     * words; updateCard shows only as many of each as there are distinct words.
     */
    TextView oneSuggestionTextView;
    TextView twoSuggestionTextView;
    TextView threeSuggestionTextView;
    ImageView blur;
    TextView smallOneSuggestionTextView;
    TextView smallTwoSuggestionTextView;
    TextView smallThreeSuggestionTextView;
    /**
     * Holds one view per sentence token, including the two answer slots.
     */
    FlowLayout linearLayout;
    /**
     * Candidate verbs for the current card, refilled by updateCard; used to resolve both the
     * correct verb and the verb a pick matches.
     */
    ArrayList<Verb> verbs = new ArrayList<>(3);
    TextView currentNumberTextView;
    TextView questionsNumberTextView;
    /**
     * Slot views created by updateCard and used as the targets of the pick animations.
     */
    TextView bigAnswerTextView;
    TextView smallAnswerTextView;
    ImageButton rightButton;
    TextView titleTextView;
    Toolbar toolbar;
    /**
     * The two button rows whose top margin is kept equal by setButtonsMarginTop; the large row's
     * width is also adjusted by recursiveAnim.
     */
    FlowLayout bigButtonsLayout;
    LinearLayout smallButtonsLayout;
    RelativeLayout layout;
    RelativeLayout relativeLayout;
    /**
     * Set only while still 0, so a rebuilt view or restored state keeps the original start and the
     * elapsed time spans the whole test.
     */
    private long startTime;
    private long endTime;
    /**
     * Replaced in onViewCreated by live Realm results, which stay usable only while mRealm is
     * open; currentSentence indexes into it.
     */
    private List<Sentence> sentences = new ArrayList<>();
    private int currentSentence = 0;
    /**
     * correct counts cards where both words were right; incorrect counts wrong picks, at most one
     * per card because a wrong pick disables selection; skipped counts cards left with neither.
     */
    private int correct = 0;
    private int incorrect = 0;
    private int skipped = 0;
    private Lesson lesson;
    private boolean isCorrectBig = false;
    /**
     * isDisableSelecting blocks all further picks on the card after a wrong one; isSelected
     * records that a first word was placed, which is required before a second.
     */
    private boolean isDisableSelecting = false;
    private boolean isSelected = false;

    private Realm mRealm;
    private AudioPlayer audioPlayer;
    private boolean sound;
    /**
     * Handles for the score upload and the two unlock requests, disposed in onDestroyView.
     */
    private Disposable mComSubscription;
    private Disposable mUnlockSubscription;
    private Disposable mUnlockSubscriptionStart;
    private MistakeManager mistakeManager;
    /**
     * Computed at field initialization from system metrics, so it needs no Context; it is the
     * largest top margin, and getMinMarginTop allows 20% of it, for example 80 px and 16 px at
     * density 2.
     */
    int defaultMarginTop = dpToPx(40);
    /**
     * Screen y of rightButton minus 50 px, measured after layout; the small row's bottom is kept
     * above it.
     */
    private int bottomBorder;
    /**
     * Step factor for width changes: each step grows the width by 25% or shrinks it by 25%.
     */
    float downPercentage = .25f;
    /**
     * The large answer slot, resized together with the large buttons so a moved button fits into
     * it.
     */
    View inputLayout = null;
    /**
     * Length in ms of each sizing step animation.
     */
    private long duration = 150;
    /**
     * Stops the recursiveAnim loop once set.
     */
    boolean end = false;
    /**
     * True only after the second word was also right, which keeps the card from being counted as
     * skipped.
     */
    private boolean isCorrect = false;
    /**
     * Index of the correct answer in each row on the previous card and that row's size; all stay
     * -1 until the first card is built, which selects the simpler shuffle path.
     */
    private int lastDownPos = -1;
    private int lastUpPos = -1;
    private int lastUpSize = -1;
    private int lastDownSize = -1;
    /**
     * Sizing direction, chosen from the first measurement of each card.
     */
    AnimState needAnimate;

    /**
     * UNSET means the next measurement chooses between growing and shrinking.
     */
    enum AnimState {
        MAKE_BIGGER,
        MAKE_SMALLER,
        UNSET
    }

    /**
     * Stores the lesson as a parcelable argument, which onCreate reads back.
     */
    public static FinalTestFragment newInstance(Lesson lesson) {
        FinalTestFragment fragment = new FinalTestFragment();
        Bundle args = new Bundle();
        args.putParcelable(LESSON_KEY, lesson);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable(LESSON_KEY);
        }
        setHasOptionsMenu(true);
        // The instance survives configuration changes, so the counters and the mistakes are kept.
        setRetainInstance(true);
    }

    /**
     * Reports the screen name on every resume, not only on creation.
     */
    @Override
    public void onResume() {
        super.onResume();
        sendTrack("Final test Screen");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_final_test, container, false);
    }

    /**
     * restoreState runs before lesson is read, because it may replace lesson, the counters and the
     * mistakes.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bind(this, view);
        Fonty.setFonts((ViewGroup) view);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        String lessonName = lesson.getName();
        List<TextView> views = Arrays.asList(oneSuggestionTextView, twoSuggestionTextView, threeSuggestionTextView,
                smallOneSuggestionTextView, smallTwoSuggestionTextView, smallThreeSuggestionTextView);
        // Each button's text shrinks uniformly from defaultSize down to 8 in steps of 1, in sp, so
        // long words fit the button.
        int defaultSize = (int) getResources().getDimension(R.dimen.ft_button_text_size);
        for (TextView textView : views) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, 8,
                    defaultSize, 1, TypedValue.COMPLEX_UNIT_SP);
        }
        audioPlayer = new AudioPlayer();
        // Sound effects are off unless the "sound" flag in the "preferences" file is true.
        sound = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getBoolean("sound", false);
        titleTextView.setText(lessonName);
        // The toolbar title is cleared because the lesson name is shown in titleTextView.
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        mRealm = Realm.getDefaultInstance();
        // The ids are comma-separated integers, for example "12,7,30" becomes {12, 7, 30}; an
        // empty or non-numeric entry, including one with a space, throws NumberFormatException.
        String sentencesIds = lesson.getSentencesIds();
        String[] sentencesIdsSplitted = sentencesIds.split(",");
        int[] sentencesIdsConverted = new int[sentencesIdsSplitted.length];
        for (int i = 0; i < sentencesIdsSplitted.length; i++) {
            sentencesIdsConverted[i] = Integer.parseInt(sentencesIdsSplitted[i]);
        }
        if (startTime == 0) {
            startTime = new Date().getTime();
        }
        // Builds a grouped query id == 12 OR id == 7 OR id == 30; or() is added only between
        // terms, so the first term has none before it.
        RealmQuery<Sentence> sentenceQuery = mRealm.where(Sentence.class);
        sentenceQuery.beginGroup();
        int count = 0;
        for (int index : sentencesIdsConverted) {
            if (count++ > 0) {
                sentenceQuery = sentenceQuery.or();
            }
            sentenceQuery = sentenceQuery.equalTo("id", index);
        }
        sentenceQuery.endGroup();
        RealmResults<Sentence> results = sentenceQuery.findAll();
        results.load();
        sentences = results;

        // Created only when neither restoreState nor the retained instance already supplied one,
        // so recorded mistakes survive a rebuilt view.
        if (mistakeManager == null) {
            mistakeManager = new MistakeManager();
        }
        questionsNumberTextView.setText("/ " + sentences.size());
        // Posted so the button has been laid out before its screen position is read, for example y
        // 1700 gives bottomBorder 1650; the null check covers a view already gone.
        rightButton.post(() -> {
            int[] points = new int[2];
            if (rightButton != null) {
                rightButton.getLocationOnScreen(points);
                bottomBorder = points[1] - 50;
            }
        });


        // Forwards each touch to the swipe detector but returns false, so the buttons still get
        // their own click handling.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onSwipeTouchListener.onTouch(v, event);
                return false;
            }
        };

        oneSuggestionTextView.setOnTouchListener(listener);
        twoSuggestionTextView.setOnTouchListener(listener);
        threeSuggestionTextView.setOnTouchListener(listener);
        smallOneSuggestionTextView.setOnTouchListener(listener);
        smallTwoSuggestionTextView.setOnTouchListener(listener);
        smallThreeSuggestionTextView.setOnTouchListener(listener);
        // The background returns the swipe detector's own result, so it can consume the gesture.
        relativeLayout.setOnTouchListener((v, event) -> onSwipeTouchListener.onTouch(v, event));
        // Builds the first card, or the restored one when currentSentence came from saved state.
        updateCard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is written before super so it lands in the same Bundle the framework saves.
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void popBackStack() {
        super.popBackStack();
    }

    /**
     * The same action as a forward swipe.
     */
    void onRightClicked() {
        rightClick();
    }

    @Override
    public void onDestroyView() {
        // Pending network calls are dropped when the view goes, so their callbacks no longer touch
        // the views; while the screen is only paused they still show the finish dialog.
        if (mComSubscription != null) {
            mComSubscription.dispose();
        }
        if (mUnlockSubscription != null) {
            mUnlockSubscription.dispose();
        }
        if (mUnlockSubscriptionStart != null) {
            mUnlockSubscriptionStart.dispose();
        }
        // After this close, the Realm-backed sentences and verbs must no longer be read.
        mRealm.close();
        super.onDestroyView();
    }

    /**
     * Builds the card for sentences[currentSentence]; the index must be in range, so an empty
     * sentence list throws here.
     */
    private void updateCard() {
        // Per-card pick state is reset, which is also why a card restored after rotation starts
        // over without its earlier picks.
        isDisableSelecting = false;
        isCorrectBig = false;
        isSelected = false;
        isCorrect = false;
        Sentence sentence = sentences.get(currentSentence);
        Log.i("sssssss", "updateCard: sss " + sentence.getOptionIds());
        linearLayout.removeAllViews();
        threeSuggestionTextView.setEnabled(true);
        twoSuggestionTextView.setEnabled(true);
        oneSuggestionTextView.setEnabled(true);
        smallOneSuggestionTextView.setEnabled(true);
        smallTwoSuggestionTextView.setEnabled(true);
        smallThreeSuggestionTextView.setEnabled(true);

        threeSuggestionTextView.setVisibility(View.VISIBLE);
        twoSuggestionTextView.setVisibility(View.VISIBLE);
        oneSuggestionTextView.setVisibility(View.VISIBLE);
        smallOneSuggestionTextView.setVisibility(View.VISIBLE);
        smallTwoSuggestionTextView.setVisibility(View.VISIBLE);
        smallThreeSuggestionTextView.setVisibility(View.VISIBLE);


        // A button still holding a fill-after slide is sent back to its row and its red background
        // from a wrong pick is replaced.
        if (oneSuggestionTextView.getAnimation() != null) {
            oneSuggestionTextView.clearAnimation();
            oneSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }

        if (twoSuggestionTextView.getAnimation() != null) {
            twoSuggestionTextView.clearAnimation();
            twoSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }

        if (threeSuggestionTextView.getAnimation() != null) {
            threeSuggestionTextView.clearAnimation();
            threeSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }

        if (smallOneSuggestionTextView.getAnimation() != null) {
            smallOneSuggestionTextView.clearAnimation();
            smallOneSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }

        if (smallTwoSuggestionTextView.getAnimation() != null) {
            smallTwoSuggestionTextView.clearAnimation();
            smallTwoSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }

        if (smallThreeSuggestionTextView.getAnimation() != null) {
            smallThreeSuggestionTextView.clearAnimation();
            smallThreeSuggestionTextView.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
        }


        // For example "She {0}." becomes "She {0} .", then "She {1} {2} .", which splits into the
        // tokens She, {1}, {2} and a period.
        String body = sentence.getBody();

        // Separate placeholders from trailing punctuation; {0} stands for both verb parts together
        body = body.replaceAll("(\\{[0-9]+\\})([,.!?]+)", "$1 $2");
        if (body.contains("{0}")) {
            body = body.replace("{0}", "{1} {2}");
        }
        String[] list = body.split("\\s+");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        getDpScreenWidth();

        boolean need_cap = false;
        boolean hasBig = false;

        TextView tokenView = null;
        TextView bigView = null;

        Log.d(TAG, "updateCard: " + Arrays.deepToString(list) + " == " + body);


        // A "{1}" at token 0 means the sentence starts with the verb, so only the big options are
        // capitalized.
        int tokenIndex = 0;
        int margin = dpToPx(3);
        // A token containing {1} becomes the large slot and one containing {2} the small slot; any
        // other characters in such a token are dropped with it.
        for (String word : list) {
            if (word.contains("{1}")) {
                if (tokenIndex == 0) {
                    need_cap = true;
                }
                tokenView = bigView = (TextView) inflater.inflate(R.layout.ft_big_empty_text_view, null);
                inputLayout = bigView;
                bigAnswerTextView = bigView;
                hasBig = true;
            } else if (word.contains("{2}")) {
                tokenView = (TextView) inflater.inflate(R.layout.ft_small_empty_text_view, null);
                // A space view is inserted only when the small slot directly follows the large
                // slot, so the two slots don't touch.
                if (hasBig) {
                    TextView spaceView = new TextView(getContext());
                    spaceView.setText(" ");
                    linearLayout.addView(spaceView);
                    hasBig = false;
                }
                smallAnswerTextView = tokenView;
            } else {
                TextView textView = (TextView) inflater.inflate(R.layout.text_view_quiz, null);
                hasBig = false;
                textView.setText(word);
                tokenView = textView;
            }
            // Every token gets wrap-content size and a 3 dp bottom margin that separates the
            // wrapped rows.
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = margin;
            tokenView.setLayoutParams(layoutParams);
            linearLayout.addView(tokenView);
            tokenIndex++;
        }


        Fonty.setFonts(linearLayout);

        // Option ids are parsed and queried the same way as the sentence ids.
        String optionIds = sentence.getOptionIds();
        String[] optionIdsSplitted = optionIds.split(",");
        int[] optionIdsConverted = new int[optionIdsSplitted.length];
        for (int i = 0; i < optionIdsSplitted.length; i++) {
            optionIdsConverted[i] = Integer.parseInt(optionIdsSplitted[i]);
        }
        RealmQuery<Verb> query = mRealm.where(Verb.class);
        query.beginGroup();
        int count = 0;
        for (int index : optionIdsConverted) {
            if (count++ > 0) {
                query = query.or();
            }
            query = query.equalTo("id", index);
        }
        query.endGroup();
        RealmResults<Verb> results = query.findAll();
        results.load();
        verbs.clear();
        verbs.addAll(results);


        // Sets remove repeated words, so options "get up", "get over" and "give up" give large
        // {get, give} and small {up, over}; all buttons are hidden first and setupTextToViews
        // shows one per word.
        Set<String> bigParts = new HashSet<>();
        Set<String> smallParts = new HashSet<>();
        oneSuggestionTextView.setVisibility(View.GONE);
        twoSuggestionTextView.setVisibility(View.GONE);
        threeSuggestionTextView.setVisibility(View.GONE);
        smallOneSuggestionTextView.setVisibility(View.GONE);
        smallTwoSuggestionTextView.setVisibility(View.GONE);
        smallThreeSuggestionTextView.setVisibility(View.GONE);

        List<TextView> bigButtons = Arrays.asList(oneSuggestionTextView, twoSuggestionTextView, threeSuggestionTextView);
        List<TextView> smallButtons = Arrays.asList(smallOneSuggestionTextView, smallTwoSuggestionTextView, smallThreeSuggestionTextView);
        String correctBig = null;
        String correctSmall = null;
        for (Verb v : verbs) {
            String verb = v.getVerb();
            String[] split = verb.split(" ");
            // The correct verb must have two words or split[1] throws; other options may have one
            // word, which then adds nothing to the small row.
            if (v.getId() == sentence.getCorrectId()) {
                correctBig = split[0];
                correctSmall = split[1];
            }
            bigParts.add(split[0]);
            if (split.length > 1) {
                smallParts.add(split[1]);
            }
        }

        // Seeded from the clock so each card gets a different order.
        Random random = new Random(System.currentTimeMillis());
        List<String> bigList = new ArrayList<>(bigParts);
        List<String> smallList = new ArrayList<>(smallParts);
        Collections.shuffle(bigList, random);
        Collections.shuffle(smallList, random);
        // After the first card, prepareLists also moves the answers away from the previous
        // positions; on the first card only the small answer is kept off the large answer's index,
        // for example large [get, give] and small [up, over] with "get up" reshuffle until "up" is
        // at index 1.
        if (lastUpPos != -1 && lastDownPos != -1 && lastDownSize != -1 && lastUpSize != -1) {
            prepareLists(bigList, smallList, correctBig, correctSmall);
        } else {
            int indexOfBig = bigList.indexOf(correctBig);
            while (smallList.indexOf(correctSmall) == indexOfBig && smallList.size() > 1) {
                Collections.shuffle(smallList);
            }
        }

        Log.i("devlog", "correct: " + correctBig + "(" + bigList.indexOf(correctBig) + " ==" + lastUpPos + ") " + correctSmall + "(" + smallList.indexOf(correctSmall) + " ==" + lastDownPos + ")");
        // Recorded for prepareLists on the next card.
        lastUpPos = bigList.indexOf(correctBig);
        lastDownPos = smallList.indexOf(correctSmall);
        lastUpSize = bigList.size();
        lastDownSize = smallList.size();

        // Only the large row is capitalized, and only when the sentence starts with the verb.
        setupTextToViews(bigButtons, bigList, need_cap);
        setupTextToViews(smallButtons, smallList, false);

        // Starts fitting the rows, then shows the 1-based card number.
        prepareButtonsView();
        currentNumberTextView.setText(String.valueOf(this.currentSentence + 1));
    }

    // Reshuffles the options so the correct answers don't stay where they were on the previous card
    private void prepareLists(List<String> bigList, List<String> smallList, String correctBig, String correctSmall) {
        // With more than one large word, reshuffles until the correct one leaves the previous
        // card's position.
        while (bigList.indexOf(correctBig) == lastUpPos && bigList.size() > 1) {
            Collections.shuffle(bigList);
        }
        int indexOfBig = bigList.indexOf(correctBig);
        int indexOfSmall = smallList.indexOf(correctSmall);
        // With three or more small words, reshuffles until the correct one differs from both its
        // previous position and the large answer's index; with exactly two it swaps, for example
        // index 1 with (1+1)%2 = 0.
        if (smallList.size() > 2) {
            while (smallList.indexOf(correctSmall) == lastDownPos || smallList.indexOf(correctSmall) == indexOfBig) {
                Collections.shuffle(smallList);
            }
        } else if (smallList.size() == 2 && indexOfBig == indexOfSmall) {
            Collections.swap(smallList, indexOfSmall, (indexOfSmall + 1) % smallList.size());
        }
        // With a single small word and three large ones, the correct large word is moved off the
        // middle button to index 0.
        if (smallList.size() == 1) {
            while (bigList.size() > 2 && bigList.indexOf(correctBig) == 1) {
                Collections.swap(bigList, indexOfBig, (indexOfBig + 1) % smallList.size());
            }
        }
        // With a single large word, the correct small word is likewise moved off the middle button
        // by swapping positions 1 and 2.
        if (bigList.size() == 1) {
            while (smallList.size() > 2 && smallList.indexOf(correctSmall) == 1) {
                Collections.swap(smallList, 1, 2);
            }
        }
    }

    /**
     * Shows the first set.size() views with the words in order; more than three words would
     * overrun the three views and throw.
     */
    private void setupTextToViews(List<TextView> views, List<String> set, boolean needFirstCap) {
        for (int j = 0; j < set.size(); j++) {
            TextView textView = views.get(j);
            textView.setVisibility(View.VISIBLE);
            float textSize = getResources().getDimension(R.dimen.text_quiz_size);

            Log.d(TAG, "setupTextToViews: textSize=" + textSize);
            textView.setTextSize(textSize);
            String textToDraw = set.get(j);
            textView.setText(needFirstCap ? UIHelper.cap(textToDraw) : textToDraw);
        }
    }

    /**
     * Resets the loop so each new card picks a fresh direction before the first measurement.
     */
    private void prepareButtonsView() {
        end = false;
        needAnimate = AnimState.UNSET;
        recursiveAnim();

    }

    /**
     * Each round measures after layout through runDo, then starts at most one animation whose end
     * listener calls this again, so steps run one after another until end is set.
     */
    void recursiveAnim() {
        if (!end) {
            runDo((overBorder, distance) -> {

                // The first measurement picks shrinking if the small row already reaches
                // bottomBorder and growing otherwise, sets all large buttons to the current widest
                // width, then measures again.
                switch (needAnimate) {
                    case UNSET:
                        needAnimate = overBorder ? AnimState.MAKE_SMALLER : AnimState.MAKE_BIGGER;
                        setBitgButtonsWidth(currentButtonsWidth());
                        recursiveAnim();
                        break;
                    case MAKE_BIGGER:
                        // Growing stops as soon as the rows touch the border.
                        if (overBorder) {
                            end = true;
                            return;
                        }
                        int maxMarginTop = getMaxMarginTop();
                        int currentMarginTop = currentMarginTop();
                        if (currentMarginTop < maxMarginTop) {
                            // Adds half the free gap to the margin, capped at the maximum, and
                            // stops if the result exceeds the gap or is within 10 px of it; for
                            // example gap 200, margin 60 and maximum 80 give 80, which is
                            // animated.
                            int toSet = currentMarginTop() + distance / 2;
                            int toSetMarginTop = Math.min(toSet, getMaxMarginTop());
                            if (toSetMarginTop > distance || Math.abs(toSetMarginTop - distance) < 10) {
                                end = true;
                                return;
                            }
                            ValueAnimator marginTopAnimator = createMarginTopAnimator(currentMarginTop(), toSetMarginTop);
                            marginTopAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // The loop continues only while the margin is more than 10 px
                                    // below its maximum; otherwise sizing ends here without
                                    // widening.
                                    if (currentMarginTop() < getMaxMarginTop() - 10) {
                                        recursiveAnim();
                                    } else {
                                        end = true;
                                    }

                                }
                            });
                            marginTopAnimator.start();


                            return;
                        }
                        // Widening by 25% per step happens only when the margin was already at its
                        // maximum at measurement time.
                        int maxButtonWidth = getMaxButtonWidth();
                        if (currentButtonsWidth() < maxButtonWidth) {
                            int newWidth = (int) (currentButtonsWidth() * (1 + downPercentage));
                            ValueAnimator animator = createButtonsWidthAnimator(currentButtonsWidth(), newWidth);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    recursiveAnim();
                                }
                            });
                            animator.start();
                            return;
                        }

                        end = true;

                        break;
                    case MAKE_SMALLER:
                        int minButtonWidth = getButtonsMinWidth();
                        // While the rows overlap the border, the buttons first shrink by 25% per
                        // step down to getButtonsMinWidth, for example 400 to 300.
                        if (overBorder) {
                            if (currentButtonsWidth() > minButtonWidth) {
                                int newWidth = (int) (currentButtonsWidth() * (1 - downPercentage));
                                ValueAnimator animator = createButtonsWidthAnimator(currentButtonsWidth(), newWidth);
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        recursiveAnim();
                                    }
                                });
                                animator.start();
                                return;
                            }
                            int minMarginTop = getMinMarginTop();
                            // Once width can't shrink further, the margin drops by half the
                            // overlap but not below the minimum; with both limits reached, or no
                            // overlap left, the loop ends.
                            if (currentMarginTop() > minMarginTop) {
                                int toSet = currentMarginTop() - distance / 2;
                                int toSetMarginTop = Math.max(toSet, getMinMarginTop());
                                ValueAnimator marginTopAnimator = createMarginTopAnimator(currentMarginTop(), toSetMarginTop);
                                marginTopAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        recursiveAnim();
                                    }
                                });
                                marginTopAnimator.start();

                            } else {
                                end = true;
                            }
                        } else {
                            end = true;
                        }


                        break;
                }


            });
        }
    }

    /**
     * Divides the large row's width, less four outer margins and two 3 dp button margins, by the
     * widest measured large button; the third button counts only when there are more than two
     * verbs.
     */
    private int getMaxButtonWidth() {
        int max = Math.max(oneSuggestionTextView.getMeasuredWidth(), twoSuggestionTextView.getMeasuredWidth());
        if (verbs.size() > 2) {
            max = Math.max(max, threeSuggestionTextView.getMeasuredWidth());
        }
        int maxHorizontalMarginsDp = (int) getResources().getDimension(R.dimen.ft_big_layout_margin);
        int maxHorizontalMargins = dpToPx(maxHorizontalMarginsDp) * 4;
        int maxButtonHorizontalMarginsDp = 3;
        int maxButtonHorizontalMargins = dpToPx(maxButtonHorizontalMarginsDp) * 2;

        return (bigButtonsLayout.getWidth() - maxHorizontalMargins - maxButtonHorizontalMargins) / max;
    }

    int getMaxMarginTop() {
        return defaultMarginTop;
    }

    public int getMinMarginTop() {
        return (int) (defaultMarginTop * 0.2);
    }


    /**
     * Posting to the small row defers the measurement until after pending layout; its bottom is y
     * plus height, for example 1500 + 200 = 1700 against border 1650 is over by a distance of 50.
     */
    private void runDo(final MyRun myRun) {
        smallButtonsLayout.post(() -> {
            int[] point = new int[2];
            smallButtonsLayout.getLocationOnScreen(point);
            int height = (point[1] + smallButtonsLayout.getHeight());
            Log.d(TAG, "runDo: h: " + height + ", b: " + bottomBorder);
            myRun.run(height >= bottomBorder, Math.abs(bottomBorder - height));
        });
    }

    /**
     * The float end is truncated to int; each frame sets the top margin of both rows.
     */
    private ValueAnimator createMarginTopAnimator(int start, float end) {
        ValueAnimator marginTopAnimator = ValueAnimator.ofInt(start, (int) end);
        marginTopAnimator.setDuration(duration);
        marginTopAnimator.addUpdateListener(animation -> setButtonsMarginTop((Integer) animation.getAnimatedValue()));
        return marginTopAnimator;
    }

    /**
     * Reads the large row only, since setButtonsMarginTop always gives both rows the same value.
     */
    int currentMarginTop() {
        RelativeLayout.LayoutParams bigParams = (RelativeLayout.LayoutParams) bigButtonsLayout.getLayoutParams();
        return bigParams.topMargin;
    }

    private ValueAnimator createButtonsWidthAnimator(int start, int end) {
        ValueAnimator buttonsWidthAnimator = ValueAnimator.ofInt(start, end);
        buttonsWidthAnimator.setDuration(duration);
        buttonsWidthAnimator.addUpdateListener(animation -> setBitgButtonsWidth((Integer) animation.getAnimatedValue()));
        return buttonsWidthAnimator;
    }

    /**
     * Falls back to the third button when the first two both report 0, for example when they are
     * hidden.
     */
    private int currentButtonsWidth() {
        int max = Math.max(oneSuggestionTextView.getWidth(), twoSuggestionTextView.getWidth());
        if (max == 0) {
            max = threeSuggestionTextView.getWidth();
        }
        return max;
    }

    /**
     * For example a 100 px small button gives a 160 px minimum for the large buttons.
     */
    private int getButtonsMinWidth() {
        return (int) (smallOneSuggestionTextView.getWidth() * 1.6);
    }

    /**
     * The BELOW rules are set again with the margins, keeping the large row under the sentence and
     * the small row under the large one.
     */
    private void setButtonsMarginTop(int marginTop) {
        RelativeLayout.LayoutParams bigParams = (RelativeLayout.LayoutParams) bigButtonsLayout.getLayoutParams();
        bigParams.addRule(RelativeLayout.BELOW, R.id.linear_layout);
        bigParams.topMargin = marginTop;
        bigButtonsLayout.setLayoutParams(bigParams);
        RelativeLayout.LayoutParams smallParams = (RelativeLayout.LayoutParams) smallButtonsLayout.getLayoutParams();
        smallParams.topMargin = marginTop;
        smallParams.addRule(RelativeLayout.BELOW, R.id.layout_ft_big);

        smallButtonsLayout.setLayoutParams(smallParams);
    }

    /**
     * All three large buttons and the large slot get the same width, so a button slid into the
     * slot matches it.
     */
    private void setBitgButtonsWidth(int width) {

        setLP(oneSuggestionTextView, width);
        setLP(twoSuggestionTextView, width);
        setLP(threeSuggestionTextView, width);

        oneSuggestionTextView.setTextSize(getResources().getDimension(R.dimen.text_quiz_size));
        if (inputLayout != null) {
            setLP(inputLayout, width);
        }
    }

    /**
     * Requires existing layout params; the slot got its params in updateCard before it can reach
     * here.
     */
    private void setLP(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /**
     * Converts the window width to dp, for example 1080 px at density 2.625 gives about 411.
     */
    private float getDpScreenWidth() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = getResources().getDisplayMetrics().density;
        return outMetrics.widthPixels / density;
    }

    /**
     * Uses system resources, so it works in field initializers without a Context; the result is
     * truncated, for example 40 dp at density 2.75 gives 110 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density));
    }

    /**
     * Shown when a second word is tapped before any first word was placed.
     */
    private void showAlertSelection() {
        new MaterialDialog.Builder(getContext())
                .title(R.string.select_verb_firstly)
                .titleGravity(GravityEnum.CENTER)
                .onPositive((dialog, which) -> dialog.dismiss())
                .positiveText(R.string.continues)
                .show();
    }

    /**
     * True once a first-word slide has finished on this card, whether that pick was right or
     * wrong.
     */
    private boolean firstSelected() {

        return isSelected;
    }

    /**
     * All six click handlers ignore taps while isBlock is set by a running slide or by rightClick.
     */
    void onSuggestionOneClicked() {
        if (!isBlock) {
            pBigButton(oneSuggestionTextView, bigAnswerTextView);
        }
    }

    void onSmallSuggestionOneClicked() {
        if (!isBlock) {
            pSmallButton(smallOneSuggestionTextView, smallAnswerTextView);
        }
    }

    void onSuggestionTwoClicked() {
        if (!isBlock) {
            pBigButton(twoSuggestionTextView, bigAnswerTextView);
        }
    }

    void onSmallSuggestionTwoClicked() {
        if (!isBlock) {
            pSmallButton(smallTwoSuggestionTextView, smallAnswerTextView);
        }
    }

    void onSuggestionThreeClicked() {
        if (!isBlock) {
            pBigButton(threeSuggestionTextView, bigAnswerTextView);
        }
    }

    void onSmallSuggestionThreeClicked() {
        if (!isBlock) {
            pSmallButton(smallThreeSuggestionTextView, smallAnswerTextView);
        }
    }

    /**
     * Set when a slide starts and cleared when it ends; rightClick also sets it and leaves it set
     * on the last card.
     */
    private boolean isBlock = false;

    /**
     * Slides the tapped button by its screen offset to the slot over 500 ms, with fillAfter
     * keeping it there; the large buttons are disabled first so only one first word can be picked.
     */
    private void pBigButton(final TextView view, final TextView place) {
        if (!isDisableSelecting) {

            int[] placePoint = new int[2];
            place.getLocationOnScreen(placePoint);
            final int placeX = placePoint[0];
            final int placeY = placePoint[1];

            int[] viewPoint = new int[2];
            view.getLocationOnScreen(viewPoint);
            final int viewX = viewPoint[0];
            final int viewY = viewPoint[1];
            Log.d(TAG, "onSuggestionOneClicked: big=" + Arrays.toString(placePoint) + " one=" + Arrays.toString(viewPoint));

            setBigButtonEnabled(false);

            TranslateAnimation animation = new TranslateAnimation(0, placeX - viewX, 0, placeY - viewY);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isBlock = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The first word counts as placed even if wrong, but a wrong one also disables
                    // the second row through isDisableSelecting.
                    isSelected = true;
                    int num = currentSentence;
                    Sentence sentence = sentences.get(currentSentence);
                    Verb correctVerb = findVerb(sentence);
                    String selector = view.getText().toString().toLowerCase();
                    Verb selectedVerb = null;
                    // Several verbs can share a first word, so the first match in verbs is
                    // recorded as the selected verb.
                    for (Verb c : verbs) {
                        if (c.getBigVerbPart().toLowerCase().equals(selector)) {
                            selectedVerb = c;
                            break;
                        }
                    }
                    // A right first word changes no counter; only the second word completes a
                    // correct answer.
                    if (checkCorrection(correctVerb, view.getText(), true)) {
                        isCorrectBig = true;
                        if (sound)
                            audioPlayer.play(getActivity(), R.raw.ok);
                    } else {
                        view.setBackground(getResources().getDrawable(R.drawable.practice_wrong_red));
                        if (sound)
                            audioPlayer.play(getActivity(), R.raw.wrong);
                        incorrect++;
                        // The mistake is stored with the 1-based card number and true marking the
                        // first word.
                        mistakeManager.addMistakeForTest(num + 1, sentence, correctVerb, selectedVerb, true);
                        isDisableSelecting = true;
                    }
                    isBlock = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setFillAfter(true);
            view.startAnimation(animation);

        }
    }

    /**
     * Same slide as pBigButton, but it first requires a placed first word and otherwise shows the
     * prompt dialog.
     */
    private void pSmallButton(final TextView view, final TextView place) {
        if (!isDisableSelecting) {
            if (!firstSelected()) {
                showAlertSelection();
                return;
            }
            int[] placePoint = new int[2];
            place.getLocationOnScreen(placePoint);
            final int placeX = placePoint[0];
            final int placeY = placePoint[1];

            int[] viewPoint = new int[2];
            view.getLocationOnScreen(viewPoint);
            final int viewX = viewPoint[0];
            final int viewY = viewPoint[1];

            setSmallButtonsEnabled(false);

            TranslateAnimation animation = new TranslateAnimation(0, placeX - viewX, 0, placeY - viewY);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isBlock = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    int num = currentSentence;
                    Sentence sentence = sentences.get(currentSentence);
                    Verb correctVerb = findVerb(sentence);
                    String selector = view.getText().toString().toLowerCase();
                    Verb selectedVerb = null;
                    for (Verb c : verbs) {
                        // The first verb whose second word matches is recorded, even if its first
                        // word differs from the one placed.
                        if (c.getSmallVerbPart().toLowerCase().equals(selector)) {
                            selectedVerb = c;
                            break;
                        }
                    }
                    // Only here does correct grow, so a card counts as correct only when both
                    // words were right.
                    if (checkCorrection(correctVerb, view.getText(), false)) {
                        isCorrect = true;
                        correct++;
                        if (sound)
                            audioPlayer.play(getActivity(), R.raw.ok);
                    } else {
                        mistakeManager.addMistakeForTest(num + 1, sentence, correctVerb, selectedVerb, false);
                        view.setBackground(getResources().getDrawable(R.drawable.practice_wrong_red));
                        if (sound)
                            audioPlayer.play(getActivity(), R.raw.wrong);
                        incorrect++;
                        isDisableSelecting = true;
                    }
                    isBlock = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animation.setFillAfter(true);
            view.startAnimation(animation);


        }
    }


    /**
     * Compares case-insensitively because the large row may be capitalized, for example "Get"
     * matches "get"; a null verb, meaning no option had the correct id, makes every pick wrong.
     */
    private boolean checkCorrection(Verb verb, CharSequence text, boolean isBig) {
        if (verb == null) return false;
        String correctPart = isBig ? verb.getBigVerbPart() : verb.getSmallVerbPart();
        return TextUtils.equals(text.toString().toLowerCase(), correctPart.toLowerCase());
    }

    /**
     * Linear search of the current options by id, giving null when none matches.
     */
    private Verb findVerb(Sentence sentence) {
        Verb correctVerb = null;
        for (Verb verb : verbs) {
            if (verb.getId() == sentence.getCorrectId()) {
                correctVerb = verb;
                break;
            }
        }
        return correctVerb;
    }

    public void setBigButtonEnabled(boolean enabled) {
        threeSuggestionTextView.setEnabled(enabled);
        twoSuggestionTextView.setEnabled(false);
        oneSuggestionTextView.setEnabled(false);
    }

    private void setSmallButtonsEnabled(boolean enabled) {
        smallOneSuggestionTextView.setEnabled(enabled);
        smallTwoSuggestionTextView.setEnabled(enabled);
        smallThreeSuggestionTextView.setEnabled(enabled);
    }

    void finish() {
        getFragmentManager().popBackStack();
    }

    /**
     * Opens the progress screen for the level only while attached to a fragment manager.
     */
    void gotoResult(Level level) {
        if (getFragmentManager() != null)
            addFragment(MyProgressFragment.newInstance(level.getId()));
    }

    void onQuestonButtonClicked() {
        showDialog();
    }

    /**
     * The help dialog combines a fixed instruction text with a string resource.
     */
    private void showDialog() {
        BlurDialog b = BlurDialog.newInstanse("Complete the sentence using the correct phrasal verb. (Verb and particle will be apart)",
                getString(R.string.final_test_blur_second));
        b.show(getFragmentManager(), "blur");
    }

    @Override
    protected void rightClick() {
        // The guard stops a double tap or swipe from advancing twice while a slide runs or the
        // test is finishing.
        if (isBlock) {
            return;
        }
        isBlock = true;
        // A card with neither a full right answer nor a wrong pick, including one where only the
        // first word was placed, counts as skipped.
        if (!isCorrect && !isDisableSelecting) {
            skipped++;
        }
        if (currentSentence == sentences.size() - 1) {
            rightButton.setEnabled(false);
            endTime = new Date().getTime();
            // For example 40 correct out of 50 in 125000 ms gives 125 seconds and 80.0 percent,
            // stored as "80".
            long seconds = (endTime - startTime) / 1000;
            double percents = correct * 100. / sentences.size();
            Level level = mRealm.where(Level.class).equalTo("id", lesson.getLevelId()).findFirst();
            mRealm.beginTransaction();
            Progress progress = new Progress();
            progress.setCorrectAmswers(correct);
            progress.setIncorrectAnswers(incorrect);
            progress.setSkippedAnswers(skipped);
            progress.setLessonId(lesson.getId());
            progress.setTime((int) seconds);
            progress.sentencesMistakesIds(mistakeManager.getMistakesIdsString());
            progress.sentencesMistakesTitles(mistakeManager.getMistakesTitlesString());
            progress.setScore(String.valueOf((int) percents));
            try {
                // The new id is the current maximum plus 1, or 1 for an empty table, taken before
                // this lesson's older rows are deleted so ids keep growing and one row per lesson
                // remains.
                int nextid = 0;
                Number maxValue = mRealm.where(Progress.class).max("id");
                nextid = (maxValue == null) ? 1 : maxValue.intValue() + 1;
                progress.setId(nextid);
                mRealm.where(Progress.class)
                        .equalTo("lessonId", lesson.getId())
                        .findAll()
                        .deleteAllFromRealm();
                mRealm.insertOrUpdate(progress);
                mRealm.commitTransaction();

            } catch (Exception ex) {
                ex.printStackTrace();
                mRealm.cancelTransaction();
            }

            boolean unlocked = false;
            // The pass mark is an absolute count of 45 correct cards, not a percentage.
            if (correct >= 45) {
                List<Integer> toUnlockStartedLessons = new ArrayList<>();
                Set<Integer> toUnlockRedoneLessons = new HashSet<>();
                RealmResults<Lesson> lessons = mRealm.where(Lesson.class).equalTo("levelId", lesson.getLevelId()).findAll();
                lessons.load();
                // Lessons of the same level that are in "redo" state, plus this one, stay "redo";
                // all the others get "start".
                for (Lesson l : lessons) {
                    if ("redo".equals(l.getStatus()) || l.getId() == lesson.getId()) {
                        toUnlockRedoneLessons.add(l.getId());
                    } else {
                        toUnlockStartedLessons.add(l.getId());
                    }
                }
                toUnlockRedoneLessons.add(lesson.getId());
                // Local state changes first; each network call, when showError returns false,
                // queues an UnlockLessonsJob to be sent later.
                VerbsApplication.unlockLessonLocal(toUnlockRedoneLessons, "redo");
                VerbsApplication.unlockLessonLocal(toUnlockStartedLessons, "start");
                mUnlockSubscription = VerbsApplication.unlockLessonsNet(toUnlockRedoneLessons, "redo",
                        getActivity(), response -> {
                        },
                        e -> {
                            if (!VerbsApplication.showError(e, getActivity())) {
                                VerbsApplication.saveLaterRequest(new UnlockLessonsJob(toUnlockRedoneLessons, "redo"));
                            }
                        }, mUnlockSubscription);
                mUnlockSubscriptionStart = VerbsApplication.unlockLessonsNet(toUnlockStartedLessons, "start",
                        getActivity(), response -> {
                        },
                        e -> {
                            if (!VerbsApplication.showError(e, getActivity())) {
                                VerbsApplication.saveLaterRequest(new UnlockLessonsJob(toUnlockStartedLessons, "start"));
                            }
                        }, mUnlockSubscriptionStart);
                unlocked = true;

            }
            // Below the pass mark only this lesson is set to "redo".
            if (!unlocked) {
                List<Integer> lessons2unlocks = new ArrayList<>();
                lessons2unlocks.add(lesson.getId());
                VerbsApplication.unlockLessonLocal(lessons2unlocks, "redo");
                mUnlockSubscription = VerbsApplication.unlockLessonsNet(lessons2unlocks, "redo", getActivity(), response -> {
                        },
                        e -> {
                            if (!VerbsApplication.showError(e, getActivity())) {
                                VerbsApplication.saveLaterRequest(new UnlockLessonsJob(lessons2unlocks, "redo"));
                            }
                        }, mUnlockSubscription);
            }

            // The dialog can't be cancelled, so Continue is the only way on; a Russian locale gets
            // text naming the level and lesson.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                    .cancelable(false);
            if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")){
                builder.title(titleTextView.getText())
                        .content(getString(R.string.you_finished, level.getName(), titleTextView.getText()));
            }else {
                builder.title(titleTextView.getText())
                        .content(getString(R.string.you_finished_final_test));
            }
           final MaterialDialog finishDialog = builder
                    .positiveText(R.string.continues)
                    .onPositive((dialog, which) -> {
                        if (dialog.isShowing()) dialog.dismiss();
                        advancedFinish(level);
                    })
                    .build();
            // When logged in, the dialog shows after the upload succeeds, or after a failure for
            // which showError returns false, with a ProgressJob queued; otherwise it shows at
            // once.
            if (VerbsApplication.isLogined(getContext())) {
                String token = VerbsApplication.getAuthToken(getContext());
                mComSubscription = ApiInstance.getAPI().sendProgress(token, lesson.getId(),
                        correct, incorrect, skipped, seconds, (int) percents, mistakeManager.getMistakesIdsString(), mistakeManager.getMistakesTitlesString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    finishDialog.show();
                                },
                                e -> {
                                    if (!VerbsApplication.showError(e, getActivity())) {
                                        VerbsApplication.saveLaterRequest(new ProgressJob(progress));
                                        finishDialog.show();
                                    }
                                });
            } else {
                finishDialog.show();
            }

        } else {
            // isBlock is cleared before the next card is built so its buttons respond.
            isBlock = false;
            currentSentence++;
            updateCard();
        }
    }

    /**
     * Empty, so a backward swipe does nothing.
     */
    @Override
    protected void leftClick() {

    }

    /**
     * overBorder is whether the small row reaches bottomBorder; distance is the gap in pixels.
     */
    private interface MyRun {
        void run(boolean overBorder, int distance);
    }

    /**
     * Current-card picks are not saved, so a restored card is rebuilt from scratch by updateCard.
     */
    @Override
    public void saveState(Bundle out) {
        out.putInt(KEY_CORRECT, correct);
        out.putInt(KEY_SKIPPED, skipped);
        out.putInt(KEY_INCORRECT, incorrect);
        out.putInt(KEY_CURRENT, currentSentence);
        out.putLong(KEY_START_AT, startTime);
        out.putParcelable(KEY_LESSON, lesson);
        mistakeManager.onSaveState(out);
    }

    @Override
    public void restoreState(Bundle saved) {
        correct = saved.getInt(KEY_CORRECT, 0);
        skipped = saved.getInt(KEY_SKIPPED, 0);
        incorrect = saved.getInt(KEY_INCORRECT, 0);
        currentSentence = saved.getInt(KEY_CURRENT, 0);
        // Falls back to the field's current value when no start time was saved.
        startTime = saved.getLong(KEY_START_AT, startTime);
        lesson = saved.getParcelable(KEY_LESSON);
        mistakeManager = MistakeManager.restoreState(saved);
    }

    /**
     * The runnable pops this screen only while it is visible and then always opens the results; it
     * runs at once when no tips dialog is shown, otherwise from that dialog's buttons.
     */
    private void advancedFinish(Level level) {
        Runnable runnable = () -> {
            if (isVisible()) {
                finish();
            }
            gotoResult(level);
        };
        if (!showTipsDialog(level, getContext(), runnable)) {
            runnable.run();
        }
    }

    /**
     * A level name containing "1" is checked first, so "Level 14" uses the first flag and reaches
     * the second only after the first is set; the flag is written before showing, so the dialog
     * appears once per flag.
     */
    private boolean showTipsDialog(Level level, Context context, Runnable runnable) {
        if (context == null) context = VerbsApplication.getAppContext();
        SharedPreferences preferences = VerbsApplication.getPrefs(context);
        boolean needShow = false;
        if (level.getName().contains("1") && !preferences.contains("FINAL_DIALOG_1")) {
            needShow = true;
            preferences.edit().putBoolean("FINAL_DIALOG_1", true).apply();
        } else if (level.getName().contains("4") && !preferences.contains("FINAL_DIALOG_4")) {
            needShow = true;
            preferences.edit().putBoolean("FINAL_DIALOG_4", true).apply();
        }
        if (needShow) {
            new MaterialDialog.Builder(context)
                    .cancelable(false)
                    .content(R.string.like_and_review)
                    .positiveText(R.string.make_review)
                    .neutralText(R.string.later)
                    .onNeutral((dialog, which) -> {
                        dialog.dismiss();
                        if (runnable != null) runnable.run();
                    })
                    .onPositive((dialog, which) -> {
                        // Opens the app's page through the market scheme, falling back to a web
                        // page when no app handles it, then continues to the results.
                        final String appPackageName = getActivity().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        if (runnable != null) runnable.run();
                    })
                    .show();
            return true;
        }
        return false;
    }
}
