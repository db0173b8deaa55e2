/*
 * Runs a timed revision quiz over the sentences of one lesson: each card lays a sentence out word
 * by word with blank slots for its placeholders, and tapping one of up to three phrasal-verb
 * options slides it into those slots. updateCard builds a card from Realm data and sets shared
 * fields (slot views, oneWord, needCapitalize, the option list). setupTextViews and the animation
 * listeners read those fields, score only the first answer per card and send wrong options back.
 * rightClick, reached from the arrow button, moves to the next card or, on the last one, stores a
 * Progress record, unlocks the lesson and reports the result over the network when logged in.
 * Counters and the start time survive recreation through the saved bundle and the retained
 * instance, while the Realm is opened in onViewCreated and closed in onDestroyView.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marcinorlowski.fonty.Fonty;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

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
import ru.veltelor.phrasalverbs.utils.LessonStore;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class ReviseFragment extends BaseSwipeFragment {
    private static final String LESSON_KEY = "lesson";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.text_view_title)
    TextView titleTextView;
    @BindView(R.id.text_view_revise_number)
    TextView currentNumberTextView;
    @BindView(R.id.text_view_revise_questions)
    TextView questionsNumberTextView;
    @BindView(R.id.text_view_revise_one)
    TextView oneSuggestionTextView;
    @BindView(R.id.text_view_revise_two)
    TextView twoSuggestionTextView;
    @BindView(R.id.text_view_revise_three)
    TextView threeSuggestionTextView;
    @BindView(R.id.text_view_second_revise_one)
    TextView smallOneSuggestionTextView;
    @BindView(R.id.text_view_second_revise_two)
    TextView smallTwoSuggestionTextView;
    @BindView(R.id.text_view_second_revise_three)
    TextView smallThreeSuggestionTextView;
    @BindView(R.id.rel_layout_practice_one)
    RelativeLayout relativeLayout;
    /**
     * Options of the current card in display order; indexes 0, 1 and 2 belong to the first, second
     * and third suggestion views, and updateCard refills the list for every card.
     */
    ArrayList<Verb> verbs = new ArrayList<>(3);
    /**
     * Sentences of the lesson, indexed by currentSentence; the list is cleared before each refill
     * so a retained instance that recreates its view does not hold them twice.
     */
    List<Sentence> sentences = new ArrayList<>();
    /**
     * Zero-based index of the shown card; the counter label shows it plus one.
     */
    int currentSentence = 0;
    int correct = 0;
    int incorrect = 0;
    /**
     * Read from the "sound" preference in onViewCreated and false when unset; it gates the ok and
     * wrong sounds.
     */
    boolean sound;
    /**
     * Counted in rightClick when a card is left with no scored answer; a wrong answer counts as
     * incorrect, not skipped.
     */
    private int skipped = 0;
    /**
     * Set only when the first answer given on a card is correct; updateCard resets it.
     */
    boolean isCorrect = false;
    /**
     * Index at which the correct option stood on the previous card, or -1 before any card;
     * specialShuffle reads and updates it.
     */
    private int lastAnswerPos = -1;
    private Lesson lesson;
    private Realm mRealm;
    /**
     * True when the slot is {0} and the whole verb goes into one slot; false for {1}/{2}, where
     * the verb's first word fills the big slot and its second word the small one. updateCard sets
     * it from the placeholders it meets.
     */
    private boolean oneWord = true;
    /**
     * True when a {0} or {1} placeholder opens the sentence, so option texts are capitalized with
     * UIHelper.cap.
     */
    private boolean needCapitalize = false;
    /**
     * Slot views of the current card, assigned while updateCard lays out the sentence; the answer
     * animations move the options toward them.
     */
    TextView bigAnswerTextView;
    TextView smallAnswerTextView;
    @BindView(R.id.linear_layout_sentence)
    FlowLayout linearLayout;
    /**
     * Becomes true when the first big-slot animation on a card ends; later taps still animate but
     * no longer change the counters.
     */
    boolean isAnswered = false;
    @BindView(R.id.rel_layout)
    RelativeLayout layout;
    @BindView(R.id.image_view_blur)
    ImageView blur;
    /**
     * Disposables of the progress upload and the lesson unlock call, disposed in onDestroyView.
     */
    private Disposable mComSubscription;
    private Disposable mUnlockSubscription;
    /**
     * True while an answer animation is running; rightClick ignores presses meanwhile so a card
     * cannot be left mid-animation.
     */
    boolean isBlock = false;
    @BindView(R.id.button_right)
    ImageButton rightButton;
    /**
     * Bundle keys used by saveState and restoreState.
     */
    private static final String KEY_CORRECT = "KEY_CORRECT";
    private static final String KEY_SKIPPED = "KEY_SKIPPED";
    private static final String KEY_INCORRECT = "KEY_INCORRECT";
    private static final String KEY_CURRENT = "KEY_CURRENT";
    private static final String KEY_START_AT = "KEY_START_AT";
    private static final String KEY_LESSON = "KEY_LESSON";


    AudioPlayer audioPlayer;
    /**
     * Wall-clock milliseconds; startTime is set once per session and the difference gives the
     * lesson time in seconds.
     */
    private long endTime;
    private long startTime;
    /**
     * Collects wrong answers for the Progress record and the upload; it is created once in
     * onViewCreated and kept with the retained instance, not in the bundle.
     */
    MistakeManager mistakeManager;

    /**
     * The lesson travels as a Parcelable argument under LESSON_KEY and is read back in onCreate.
     */
    public static ReviseFragment newInstance(Lesson lesson) {

        Bundle args = new Bundle();
        args.putParcelable(LESSON_KEY, lesson);

        ReviseFragment fragment = new ReviseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lesson = getArguments().getParcelable(LESSON_KEY);
        }
        setHasOptionsMenu(true);
        // Retaining the instance keeps fields such as mistakeManager, startTime and lastAnswerPos
        // across configuration changes, which the bundle does not carry.
        setRetainInstance(true);
    }


    @Override
    public void onResume() {
        super.onResume();
        sendTrack("Rev and check Screen");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_revise, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRealm = Realm.getDefaultInstance();
        ButterKnife.bind(this, view);
        // Restoring first matters because it can replace lesson and currentSentence before they
        // are used below.
        if (savedInstanceState != null) restoreState(savedInstanceState);
        final String title = lesson.getName();
        audioPlayer= new AudioPlayer();
        sound = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("sound", false);
        titleTextView.setText(title);
        toolbar.setTitle("");
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // the or-chained group below selects the sentences matching any of the ids
        String ids [] = lesson.getSentencesIds().split(",");
        Integer idsInt [] = new Integer[ids.length];
        for (int i = 0; i < ids.length; i++) {
            idsInt[i] = Integer.parseInt(ids[i]);
        }
        RealmQuery<Sentence> realmQuery = mRealm.where(Sentence.class);
        realmQuery = realmQuery.beginGroup();
        // count always equals i, so or() is placed before every term but the first.
        for (int i = 0, count = 0; i < idsInt.length; count++, i++) {
            int id = idsInt[i];
            if (count > 0) realmQuery = realmQuery.or();
            realmQuery = realmQuery.equalTo("id", id);
        }
        realmQuery = realmQuery.endGroup();
        RealmResults<Sentence> toAdd = realmQuery.findAll();
        // load() makes the results ready synchronously before they are copied into the list.
        toAdd.load();
        sentences.clear();
        sentences.addAll(toAdd);
        // The list is handed over together with the id order the lesson gives.
        LessonStore.setPositionsFromIDArray(sentences, idsInt);
        if (mistakeManager == null) mistakeManager= new MistakeManager();

        questionsNumberTextView.setText("/ " + sentences.size());
        // Only set while still zero, so a restored or retained start time keeps the timer running
        // across recreation instead of restarting it.
        if (startTime == 0) startTime = (new Date()).getTime();

        // Forwards touches on the options to onSwipeTouchListener but returns false, so the tap
        // still reaches the click handlers; the background layout instead returns whatever onTouch
        // returns.
        View.OnTouchListener touchListener = (v, event) -> {
            onSwipeTouchListener.onTouch(v, event);
            return false;
        };
        oneSuggestionTextView.setOnTouchListener(touchListener);
        twoSuggestionTextView.setOnTouchListener(touchListener);
        threeSuggestionTextView.setOnTouchListener(touchListener);
        smallOneSuggestionTextView.setOnTouchListener(touchListener);
        smallTwoSuggestionTextView.setOnTouchListener(touchListener);
        smallThreeSuggestionTextView.setOnTouchListener(touchListener);
        relativeLayout.setOnTouchListener((v,event)-> onSwipeTouchListener.onTouch(v, event));

        // Shows the card at currentSentence, which may be a restored position.
        updateCard();
    }

    @Override
    public void popBackStack() {
        super.popBackStack();
    }



    @Override
    public void onDestroyView() {
        // Disposing here stops network callbacks from showing the result dialog after the view is
        // gone; while the screen is only paused they still show it. The Realm goes with the view.
        if (mComSubscription != null) mComSubscription.dispose();
        if (mUnlockSubscription != null) mUnlockSubscription.dispose();
        mRealm.close();
        super.onDestroyView();
    }

    /**
     * Resets the per-card flags, rebuilds the sentence row and loads and shuffles the options of
     * the sentence at currentSentence; that index must exist, and the option views it fills are
     * what the click handlers and animations rely on.
     */
    private void updateCard() {
        isCorrect = false;
        isAnswered = false;

        Sentence sentence = sentences.get(currentSentence);
        linearLayout.removeAllViews();
        Log.d("verbdev", "sentence: " + sentence.getBody());

        threeSuggestionTextView.setEnabled(true);
        twoSuggestionTextView.setEnabled(true);
        oneSuggestionTextView.setEnabled(true);

        // Option views keep the fill-after translation of the last answer; clearing it puts them
        // back in their own places for the new card.
        if (oneSuggestionTextView.getAnimation() != null) oneSuggestionTextView.clearAnimation();
        if (twoSuggestionTextView.getAnimation() != null) twoSuggestionTextView.clearAnimation();
        if (threeSuggestionTextView.getAnimation() != null) threeSuggestionTextView.clearAnimation();

        if (smallOneSuggestionTextView.getAnimation() != null) smallOneSuggestionTextView.clearAnimation();
        smallOneSuggestionTextView.setVisibility(View.INVISIBLE);
        if (smallTwoSuggestionTextView.getAnimation() != null) smallTwoSuggestionTextView.clearAnimation();
        smallTwoSuggestionTextView.setVisibility(View.INVISIBLE);
        if (smallThreeSuggestionTextView.getAnimation() != null) smallThreeSuggestionTextView.clearAnimation();
        smallThreeSuggestionTextView.setVisibility(View.INVISIBLE);

        // Separates punctuation that follows a placeholder so the slot is a piece of its own, e.g.
        // "Please {0}, now" becomes "Please {0} , now" and splits into Please, {0}, the comma and
        // now.
        String[] pieces = sentence.getBody().replaceAll("(\\{[0-9]+\\})([,.!?]+)", "$1 $2").split(" ");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        needCapitalize = false;
        int margin = FinalTestFragment.dpToPx(3);
        for (int i = 0; i < pieces.length; i++) {
            String piece = pieces[i];
            TextView textView;
            // {0} gets a big slot for the whole verb, {1} a big slot for its first word and {2} a
            // small slot for its second word; only a placeholder at piece 0 turns on
            // capitalization.
            if (piece.contains("{0}")) {
                if (i == 0) needCapitalize = true;
                textView = (TextView) inflater.inflate(R.layout.revise_big_empty_text_view, null);
                bigAnswerTextView = textView;
                oneWord = true;
            } else if (piece.contains("{1}")) {
                if (i == 0) needCapitalize = true;
                textView = (TextView) inflater.inflate(R.layout.revise_big_empty_text_view, null);
                bigAnswerTextView = textView;
                oneWord = false;
            } else if (piece.contains("{2}")) {
                textView = (TextView) inflater.inflate(R.layout.revise_small_empty_text_view, null);
                smallAnswerTextView = textView;
                oneWord = false;
            } else {
                textView = (TextView) inflater.inflate(R.layout.text_view_quiz, null);
                textView.setText(piece);
            }
            // Each word view gets its own wrap-content params with a 3 dp bottom margin so wrapped
            // lines of the flow layout stay apart.
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = margin;
            textView.setLayoutParams(params);
            linearLayout.addView(textView);
        }

        Fonty.setFonts(linearLayout);

        // Option ids are parsed and or-queried the same way as the sentence ids in onViewCreated.
        String ids [] = sentence.getOptionIds().split(",");
        int idsNum [] = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            idsNum[i] = Integer.parseInt(ids[i]);
        }
        RealmQuery<Verb> realmQuery = mRealm.where(Verb.class);
        realmQuery = realmQuery.beginGroup();
        for (int i = 0, count = 0; i < idsNum.length; count++, i++) {
            int id = idsNum [i];
            if (count > 0) realmQuery = realmQuery.or();
            realmQuery = realmQuery.equalTo("id", id);
        }
        realmQuery = realmQuery.endGroup();
        RealmResults<Verb> realmResults = realmQuery.findAll();
        realmResults.load();
        verbs.clear();
        // specialShuffle decides the display order and updates lastAnswerPos.
        verbs.addAll(specialShuffle(realmResults, sentence.getCorrectId()));

        // Hides the small slot for one-word answers and shows it on two-slot sentences.
        if (smallAnswerTextView != null) {
            smallAnswerTextView.setVisibility(oneWord ? View.GONE : View.VISIBLE);
        }

        // At least two options are required here, and each option text needs a second word:
        // split(" ")[1] of "give up" is "up", the text the small view carries; a one-word verb
        // would throw.
        String one = (needCapitalize ? UIHelper.cap(verbs.get(0).getVerb()) : verbs.get(0).getVerb());
        String two = (needCapitalize ? UIHelper.cap(verbs.get(1).getVerb()) : verbs.get(1).getVerb());
        oneSuggestionTextView.setText(one);
        smallOneSuggestionTextView.setText(one.split(" ")[1]);
        smallOneSuggestionTextView.setVisibility(View.INVISIBLE);
        twoSuggestionTextView.setText(two);
        smallTwoSuggestionTextView.setText(two.split(" ")[1]);
        smallTwoSuggestionTextView.setVisibility(View.INVISIBLE);
        // The third option is optional; with only two, its views stay invisible.
        if (verbs.size() > 2) {
            String three = (needCapitalize ? UIHelper.cap(verbs.get(2).getVerb()) : verbs.get(2).getVerb());
            threeSuggestionTextView.setText(three);
            smallThreeSuggestionTextView.setText(three.split(" ")[1]);
            smallThreeSuggestionTextView.setVisibility(View.INVISIBLE);
            threeSuggestionTextView.setVisibility(View.VISIBLE);
        } else {
            threeSuggestionTextView.setVisibility(View.INVISIBLE);
            smallThreeSuggestionTextView.setVisibility(View.INVISIBLE);
        }
        currentNumberTextView.setText(String.valueOf(currentSentence + 1));
    }

    @OnClick(R.id.text_view_revise_one)
    void onSuggestionOneClicked() {
        // Locks all options so only one answer animates at a time; a wrong answer re-enables them
        // when it slides back, while a correct one leaves them locked until updateCard shows the
        // next card.
        threeSuggestionTextView.setEnabled(false);
        twoSuggestionTextView.setEnabled(false);
        oneSuggestionTextView.setEnabled(false);

        setupTextViews(verbs.get(0), oneSuggestionTextView, smallOneSuggestionTextView);
    }

    @OnClick(R.id.text_view_revise_two)
    void onSuggestionTwoClicked() {
        threeSuggestionTextView.setEnabled(false);
        twoSuggestionTextView.setEnabled(false);
        oneSuggestionTextView.setEnabled(false);

        setupTextViews(verbs.get(1), twoSuggestionTextView, smallTwoSuggestionTextView);
    }

    @OnClick(R.id.text_view_revise_three)
    void onSuggestionThreeClicked() {
        threeSuggestionTextView.setEnabled(false);
        twoSuggestionTextView.setEnabled(false);
        oneSuggestionTextView.setEnabled(false);

        setupTextViews(verbs.get(2), threeSuggestionTextView, smallThreeSuggestionTextView);
    }

    @Override
    protected void leftClick() {

    }

    @OnClick(R.id.button_back)
    void finish() {
        popBack();
    }

    @OnClick(R.id.button_question)
    void onQuestonButtonClicked() {
        showDialog();
    }

    private void showDialog() {
        BlurDialog blurDialog = BlurDialog.newInstanse("Complete the sentence using the correct phrasal verb.", getString(R.string.revice_second_dialog));
        blurDialog.show(getFragmentManager(), "blur");
    }

    @OnClick(R.id.button_right)
    void onRightClicked() {
        rightClick();
    }

    @Override
    protected void rightClick() {
        // Ignored while an answer animation runs; see isBlock.
        if (isBlock) return;
        // A card left without any scored answer counts as skipped.
        if (!isCorrect && !isAnswered) {
            skipped++;
        }
        // On the last card the session ends; disabling the arrow button stops further presses on
        // it from saving and uploading again.
        if (currentSentence == sentences.size() - 1) {
            rightButton.setEnabled(false);
            endTime = (new Date()).getTime();
            // Integer division drops the milliseconds, e.g. 95800 ms becomes 95 s.
            long time = (endTime - startTime) / 1000;

            // Percentage of correct answers, truncated: 7 correct of 9 gives 77.77 and so "77";
            // the same value is stored in the Progress record below.
            String score = String.valueOf((int) (correct * 100d / (double) sentences.size()));

            // save in Realm
            mRealm.beginTransaction();
            Progress progress = new Progress();
            progress.setCorrectAmswers(correct);
            progress.setIncorrectAnswers(incorrect);
            progress.setSkippedAnswers(skipped);
            progress.setLessonId(lesson.getId());
            progress.setTime((int) time);
            progress.sentencesMistakesIds(mistakeManager.getMistakesIdsString());
            progress.sentencesMistakesTitles(mistakeManager.getMistakesTitlesString());
            progress.setScore((String.valueOf((int) (correct * 100d / (double) sentences.size()))));
            try {
                // The new id is the highest stored id plus one, e.g. 5 gives 6, or 1 when no
                // Progress exists yet.
                Number currentIdNum = mRealm.where(Progress.class).max("id");
                int nextId;
                if (currentIdNum == null) {
                    nextId = 1;
                } else {
                    nextId = currentIdNum.intValue() + 1;
                }
                progress.setId(nextId);
                // Earlier Progress rows of this lesson are deleted first, so after the commit the
                // lesson has a single record; an exception in the lookup, delete, insert or commit
                // cancels the transaction instead.
                mRealm.where(Progress.class).equalTo("lessonId", lesson.getId()).findAll().deleteAllFromRealm();
                mRealm.insertOrUpdate(progress);
                mRealm.commitTransaction();
            } catch (Exception e) {
                e.printStackTrace();
                mRealm.cancelTransaction();
            }

            // The level is fetched for its name, which the result dialog text uses.
            Level level = mRealm.where(Level.class).equalTo("id", lesson.getLevelId()).findFirst();
            // build the result dialog and send the progress
            final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                    .cancelable(false)
                    .title(titleTextView.getText())
                    .content(getString(R.string.you_finished, level.getName(), titleTextView.getText()))
                    .positiveText(R.string.continues)
                    .onPositive((shownDialog, which) -> {
                        // The dialog is not cancelable, so Continue is the only way to close it,
                        // and it leaves the screen through finish.
                        shownDialog.dismiss();
                        finish();
                    })
                    .build();
            String token = VerbsApplication.getAuthToken(getContext());
            ArrayList<Integer> ids = new ArrayList<>(1);
            ids.add(lesson.getId());
            // The lesson is always unlocked locally with the "redo" tag; the network calls below
            // run only for a logged-in user.
            VerbsApplication.unlockLessonLocal(ids, "redo");
            if (VerbsApplication.isLogined(getContext())) {
                mUnlockSubscription = VerbsApplication.unlockLessonsNet(ids, "redo", getActivity(), response -> {
                }, throwable -> {
                    // When showError returns false, the unlock is stored as an UnlockLessonsJob to
                    // be sent later.
                    if (!VerbsApplication.showError(throwable, getActivity())) {
                        VerbsApplication.saveLaterRequest(new UnlockLessonsJob(ids, "redo"));
                    }
                }, mUnlockSubscription);

                // The upload runs on the io scheduler and reports on the main thread; success
                // shows the dialog, and an error that showError does not handle is queued as a
                // ProgressJob before the dialog is shown.
                mComSubscription = ApiInstance.getAPI()
                        .sendProgress(token, lesson.getId(), correct, incorrect, skipped, time, Integer.parseInt(score), mistakeManager.getMistakesIdsString(), mistakeManager.getMistakesTitlesString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                                    dialog.show();
                                }, error -> {
                                    if (!VerbsApplication.showError(error, getActivity())) {
                                        VerbsApplication.saveLaterRequest(new ProgressJob(progress));
                                        dialog.show();
                                    }
                                }
                        );

            } else {
                // Without a login there is nothing to send, so the result dialog appears at once.
                dialog.show();
            }
        } else {
            // Otherwise the next card is shown; skipped was already counted above.
            currentSentence++;
            updateCard();
        }
    }

    /**
     * Stores the counters, position, start time and lesson; the option order, mistakes and
     * lastAnswerPos are not in the bundle.
     */
    @Override
    public void saveState(Bundle bundle) {
        bundle.putInt(KEY_CORRECT, correct);
        bundle.putInt(KEY_SKIPPED, skipped);
        bundle.putInt(KEY_INCORRECT, incorrect);
        bundle.putInt(KEY_CURRENT, currentSentence);
        bundle.putLong(KEY_START_AT, startTime);
        bundle.putParcelable(KEY_LESSON, lesson);
    }

    @Override
    public void restoreState(Bundle bundle) {
        correct = bundle.getInt(KEY_CORRECT, 0);
        skipped = bundle.getInt(KEY_SKIPPED, 0);
        incorrect = bundle.getInt(KEY_INCORRECT, 0);
        currentSentence = bundle.getInt(KEY_CURRENT, 0);
        // A missing start time keeps the current field value rather than resetting it to zero.
        startTime = bundle.getLong(KEY_START_AT, startTime);
        lesson = bundle.getParcelable(KEY_LESSON);
    }

    // shuffles the options so that the correct answer does not stay at the same position twice in a row
    private Collection<? extends Verb> specialShuffle(RealmResults<Verb> realmResults, long correctId) {
        // Works on a copy, so the Realm results stay unchanged.
        ArrayList<Verb> list = new ArrayList<>(realmResults);
        Collections.shuffle(list);
        Random r = new Random(System.currentTimeMillis());
        // If the correct option fell where it stood last time, it is swapped with a random other
        // index, e.g. last position 1 and order [B, C*, A]: newPos is 0 or 2, say 2, giving [B, A,
        // C*] and lastAnswerPos 2. The loop needs at least two options to end.
        if (lastAnswerPos != -1 && lastAnswerPos < list.size() && list.get(lastAnswerPos).getId() == correctId) {
            int newPos = lastAnswerPos;
            while (newPos == lastAnswerPos) {
                newPos = r.nextInt(list.size());
            }
            Verb needCorrect = list.get(lastAnswerPos);
            list.set(lastAnswerPos, list.get(newPos));
            list.set(newPos, needCorrect);
            lastAnswerPos = newPos;
        } else {
            // Otherwise only the correct option's index is recorded; if the correct id is not
            // among the options, lastAnswerPos keeps its old value.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == correctId) {
                    lastAnswerPos = i;
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Animates the chosen option into the sentence: with oneWord the whole verb moves to the big
     * slot, otherwise the big view sends the first word and the small copy the second, e.g. "give
     * up" sends "give" and "up". Only the big animation has needSend false, so only it scores and
     * plays sounds.
     */
    public void setupTextViews(Verb chosenVerb, TextView view, TextView smallView) {
        String big_title;
        if (oneWord) big_title = chosenVerb.getVerb();
        else big_title = chosenVerb.getVerb().split(" ")[0];

        Animation translateAnimation = createTranslateAnimation((needCapitalize ? UIHelper.cap(big_title) : big_title),
                (needCapitalize ? UIHelper.cap(chosenVerb.getVerb()) : chosenVerb.getVerb()), chosenVerb.getId(), bigAnswerTextView, view, 500, true, false);
        view.startAnimation(translateAnimation);

        if (!oneWord) {
            String small_title;
            if (oneWord) small_title = chosenVerb.getVerb();
            else small_title = chosenVerb.getVerb().split(" ")[1];
            // shownBig false makes the small copy hide again after a wrong answer returns, and
            // needSend true keeps it from scoring a second time.
            Animation smallTranslateAnimation = createTranslateAnimation(small_title, (needCapitalize ? UIHelper.cap(chosenVerb.getVerb()) : chosenVerb.getVerb()), chosenVerb.getId(), smallAnswerTextView, smallView, 500, false, true);
            smallView.startAnimation(smallTranslateAnimation);
        }
    }

    /**
     * Moves second, the tapped option, toward first, the slot, by the difference of their screen
     * positions: option at (100, 800) and slot at (300, 400) give a shift of (200, -400).
     * Fill-after keeps the option on the slot once it ends, and the coordinates go to the listener
     * so a wrong answer can run the move in reverse.
     */
    public TranslateAnimation createTranslateAnimation(String sendingTitle, String afterTitle, Long id, TextView first, TextView second, int duration, boolean shownBig, boolean needSend) {
        int[] location1 = new int[2];
        first.getLocationOnScreen(location1);
        int from_x = location1[0];
        int from_y = location1[1];

        int[] location2 = new int[2];
        second.getLocationOnScreen(location2);
        int to_x = location2[0];
        int to_y = location2[1];

        TranslateAnimation anim = new TranslateAnimation(0.0f, from_x - to_x, 0.0f, from_y - to_y);
        anim.setDuration(duration);
        anim.setAnimationListener(createAnimation(sendingTitle, afterTitle, id, second, duration, shownBig, needSend, from_x, from_y, to_x, to_y));
        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Builds the listener that shows the moving text, scores the answer when the move ends and,
     * for a wrong one, sends the option back.
     */
    private Animation.AnimationListener createAnimation(String sendingTitle, String afterTitle, Long id, TextView view, int duration, boolean shownBig, boolean needSend, final int from_x, final int from_y, final int to_x, final int to_y) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // While it moves, the option shows only the part meant for its slot, such as
                // "give", and the arrow stays blocked until the listener releases it.
                view.setText(sendingTitle);
                view.setVisibility(View.VISIBLE);
                rightButton.setEnabled(false);
                isBlock = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Nothing happens if the fragment is no longer attached when the move ends; an
                    // IllegalStateException thrown inside is caught and ignored.
                    if ((getActivity() != null) && isAdded()) {
                        Sentence sentence = sentences.get(currentSentence);
                        // Answers are judged by comparing the option's id with the sentence's
                        // correct id.
                        if (id.longValue() == sentence.getCorrectId()) {
                            // Only the big animation, and only the first answer on a card, changes
                            // the counters.
                            if (!needSend && !isAnswered) {
                                correct++;
                                isCorrect = true;
                                isAnswered = true;
                            }

                            isBlock = false;
                            rightButton.setEnabled(true);
                            if (sound && !needSend) {
                                audioPlayer.play(getActivity(), R.raw.ok);
                            }

                        } else {
                            if (sound && !needSend) {
                                audioPlayer.play(getActivity(), R.raw.wrong);
                            }

                            // The mistake is recorded with the 1-based card number, the sentence
                            // and the chosen verb looked up among the current options.
                            if (!needSend && !isAnswered) {
                                mistakeManager.addMistakeForRevise(currentSentence+1, sentence, findVerb(id));
                                incorrect++;
                                isAnswered = true;
                            }
                            view.setBackground(getResources().getDrawable(R.drawable.practice_wrong_red));
                            // move the wrong answer back to its place after a pause
                            new Handler().postDelayed(() -> {
                                // The screen may have been left during the pause.
                                if (!isAdded()) return;
                                view.setBackground(getResources().getDrawable(R.drawable.practice_three_bg));
                                // Reverse of the first move, from the slot offset back to zero,
                                // after a pause of twice the duration: 1000 ms for the 500 ms
                                // setupTextViews uses.
                                TranslateAnimation anim = new TranslateAnimation(from_x - to_x, 0.0f, from_y - to_y, 0.0f);
                                anim.setDuration(duration);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Back in place, the options and the arrow are usable
                                        // again, the option gets its full text back and a small
                                        // copy is hidden again.
                                        threeSuggestionTextView.setEnabled(true);
                                        twoSuggestionTextView.setEnabled(true);
                                        oneSuggestionTextView.setEnabled(true);
                                        rightButton.setEnabled(true);
                                        isBlock = false;
                                        view.setText(afterTitle);
                                        if (!shownBig) view.setVisibility(View.INVISIBLE);
                                    }
                                });
                                view.startAnimation(anim);
                            }, duration * 2);
                        }
                    }
                } catch (IllegalStateException e) {
                }
            }
        };
    }

    /**
     * Linear search over the current options by id value; returns null when the id is not among
     * them.
     */
    final Verb findVerb(Long id) {
        for (Verb v : verbs) {
            if (v.getId() == id.longValue()) return v;
        }
        return null;
    }
}
