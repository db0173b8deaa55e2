/*
 * Runs a fill-in-the-blank quiz over the sentences of one lesson part. Each sentence shows a gap
 * and two or three verb options to fill it. onViewCreated loads the part's sentences from Realm,
 * then updateCard builds each card: word views go into the flow layout, and the options are
 * queried, shown in a stored or freshly shuffled order, and placed on the gap if already answered.
 * A picked option animates onto the gap; right picks are stored through VerbsApplication's
 * per-lesson LessonStore, wrong ones slide back. Swipes and arrows call leftClick/rightClick,
 * which are ignored while isBlockedMoving is set; after the last sentence the lesson is unlocked
 * and a completion dialog is shown.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.marcinorlowski.fonty.Fonty;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apmem.tools.layouts.FlowLayout;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.VerbsApplication;
import ru.veltelor.phrasalverbs.api.jobs.UnlockLessonsJob;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.LessonPart;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.AudioPlayer;
import ru.veltelor.phrasalverbs.utils.LessonStore;
import ru.veltelor.phrasalverbs.utils.UIHelper;

public class QuizFragment extends BaseSwipeFragment {

	private static final String LESSON_ID_KEY = "lesson_id";

	private static final String LESSON_NAME_KEY = "lesson_name";

	private static final String LESSON_PART_KEY = "lesson_part_key";

	private static final String KEY_CURRENT = "KEY_CURRENT";

	private static final String KEY_LESSON_ID = "KEY_LESSON_ID";

	private static final String TAG = "DIdd";

	@BindView(R.id.title)
	TextView titleTextView;

	/**
	 * Index into sentences of the card on screen; saved and restored through the instance-state
	 * bundle.
	 */
	int currentSentence = 0;

	/**
	 * Read once per view from the "preferences" file; gates the right and wrong sounds.
	 */
	boolean sound;

	@BindView(R.id.layout)
	RelativeLayout layout;

	@BindView(R.id.question_ib)
	ImageButton questionImageButton;
	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.fragment_quiz_linear_layout_root)
	RelativeLayout relativeLayout;
	@BindView(R.id.fragment_quiz_text_view_suggestions_one)
	TextView oneSuggestionTextView;

	@BindView(R.id.fragment_quiz_text_view_suggestions_two)
	TextView twoSuggestionTextView;

	@BindView(R.id.fragment_quiz_text_view_suggestions_three)
	TextView threeSuggestionTextView;

	@BindView(R.id.fragment_quiz_flow_layout)
	FlowLayout linearLayout;

	@BindView(R.id.step_two)
	ImageView blur;

	@BindView(R.id.left_nav_bt)
	ImageButton leftButton;

	@BindView(R.id.right_nav_bt)
	ImageButton rightButton;

	/**
	 * Gap view of the current card, set while updateCard builds the word views; it stays null
	 * until the first card with a "{" token is built.
	 */
	TextView answerTextView;

	/**
	 * Options in display order: index 0, 1 and 2 belong to suggestion views one, two and three,
	 * and every click handler relies on that pairing.
	 */
	ArrayList<Verb> verbs = new ArrayList<>(3);
	List<Sentence> sentences = new ArrayList<>();

	private LessonStore mLessonState;

	private LessonPart lessonPart;

	private String lessonName;

	private long lessonId;

	/**
	 * Ids of sentences answered correctly, shared with mLessonState and written back by
	 * saveAnswer.
	 */
	private ArrayList<Long> savedAnswers;

	private Realm mRealm;

	/**
	 * Start position of suggestion one, captured on its first pick as x and (y minus flow layout
	 * height), and persisted in the lesson state so moveBack can return the view.
	 */
	private float[] locations1;

	private float[] locations2;

	private float[] locations3;

	/**
	 * Index at which the correct option sat on the last built card, or -1 before any;
	 * specialShuffle reads it to avoid repeating that slot.
	 */
	private int lastAnswerPos = -1;

	/**
	 * Packs the part, display name and lesson id into the arguments that onCreate reads back.
	 */
	public static QuizFragment newInstance(LessonPart lessonPart, String name, long lessonId) {
		QuizFragment fragment = new QuizFragment();
		Bundle args = new Bundle();
		args.putParcelable(LESSON_PART_KEY, lessonPart);
		args.putString(LESSON_NAME_KEY, name);
		args.putLong(LESSON_ID_KEY, lessonId);
		fragment.setArguments(args);
		return fragment;
	}

	private int[][] locations = new int[3][2];

	/**
	 * Set by move when an answered option is placed on the gap; updateCard then returns all
	 * options to their stored places before showing the next card.
	 */
	private boolean isMoved = false;

	/**
	 * True while a pick animation runs or after the completion flow starts; leftClick and
	 * rightClick do nothing while it is set.
	 */
	boolean isBlockedMoving = false;

	private Disposable mUnlockSubscription;

	AudioPlayer audioPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			lessonPart = getArguments().getParcelable(LESSON_PART_KEY);
			lessonName = getArguments().getString(LESSON_NAME_KEY);
			lessonId = getArguments().getLong(LESSON_ID_KEY);
		}
		setHasOptionsMenu(true);
		// The retained instance keeps sentences, verbs and the index across configuration changes;
		// only the view is rebuilt in onViewCreated.
		setRetainInstance(true);
	}

	public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle someSavedState) {
		return aInflater.inflate(R.layout.fragment_quiz, aContainer, false);
	}

	@Override
	public void onViewCreated(View aView, Bundle someSavedState) {
		super.onViewCreated(aView, someSavedState);
		// Opened for each view and closed in onDestroyView, so every Realm query below must run
		// while the view exists.
		mRealm = Realm.getDefaultInstance();
		bind(this, aView);
		String toolbarTitle = this.lessonName + ": Quiz ";
		int titleWidth = VerbsApplication.getPrefs(getActivity()).getInt("key title text", -1);
		// On small, normal or undefined screens UIHelper fits the title next to the question
		// button using the stored width; larger screens set the text directly.
		switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			case Configuration.SCREENLAYOUT_SIZE_UNDEFINED:
				UIHelper.prepareTitleMax((int) getResources().getDimension(R.dimen.quiz_title_text), questionImageButton, titleTextView, getActivity(), toolbarTitle,layout,titleWidth);

				break;

			default:
				titleTextView.setText(toolbarTitle);
		}
		audioPlayer = new AudioPlayer();
		sound = getActivity().getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("sound", false);
		// The Toolbar title is cleared so only titleTextView shows the lesson name.
		toolbar.setTitle("");
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		mLessonState = VerbsApplication.getLessonData(lessonId);
		savedAnswers = mLessonState.getQuizAnswered();
		locations1 = mLessonState.getLocation1();
		locations2 = mLessonState.getLocation2();
		locations3 = mLessonState.getLocation3();
		// The part holds ids as a comma-separated string; a token that is not an integer makes
		// parseInt throw.
		String[] sentencesStringIds = lessonPart.getSentencesIds().split(",");
		Integer sentencesIds[] = new Integer[sentencesStringIds.length];
		for (int i = 0; i < sentencesStringIds.length; i++) {
			sentencesIds[i] = Integer.parseInt(sentencesStringIds[i]);
		}
		// Builds one grouped query of the form (id == a OR id == b OR ...); for "7,3,9" that is
		// id==7 or id==3 or id==9.
		RealmQuery<Sentence> realmQuerySenteces = mRealm.where(Sentence.class);
		realmQuerySenteces.beginGroup();
		int j = 0;
		for (Integer sentencesId : sentencesIds) {
			if (j++ > 0) {
				realmQuerySenteces = realmQuerySenteces.or();
			}
			realmQuerySenteces = realmQuerySenteces.equalTo("id", sentencesId);
		}
		realmQuerySenteces.endGroup();
		RealmResults<Sentence> sentencesQuery = realmQuerySenteces.findAll();
		sentencesQuery.load();
		sentences.clear();
        sentences.addAll(sentencesQuery);

		// The id array is passed along in the part's listed order, since the query result does not
		// carry that order.
		LessonStore.setPositionsFromIDArray(sentences, sentencesIds);
        // Option views forward touches to the swipe listener but return false, so their click
        // handlers still fire.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				QuizFragment.this.onSwipeTouchListener.onTouch(v,event);
				return false;
			}
		};
		oneSuggestionTextView.setOnTouchListener(touchListener);
		twoSuggestionTextView.setOnTouchListener(touchListener);
		threeSuggestionTextView.setOnTouchListener(touchListener);
		relativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(TAG, "onTouch: ");
                return QuizFragment.this.onSwipeTouchListener.onTouch(v,event);
			}
		});
		// Restoring before updateCard makes the first card built the one that was on screen
		// before.
		if (someSavedState != null) {
			restoreState(someSavedState);
		}
		updateCard();

	}

	@Override
	public void popBackStack() {
		super.popBackStack();
		Log.d("acyutaS", "popBackStack: quiz");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		saveState(outState);
		super.onSaveInstanceState(outState);
	}



	void onLeftClicked() {
		leftClick();
	}

	void onRightClicked() {
		rightClick();
	}



	@OnClick(R.id.question_ib)
	void onQuestonButtonClicked() {
		showDialog();
	}

	/**
	 * All three options are disabled first so no second pick can start while this one animates; a
	 * wrong pick's return animation or the next updateCard enables them again.
	 */
	@OnClick(R.id.fragment_quiz_text_view_suggestions_one)
	void onSuggestionOneClicked() {
		threeSuggestionTextView.setEnabled(false);
		twoSuggestionTextView.setEnabled(false);
		oneSuggestionTextView.setEnabled(false);
		mLessonState = VerbsApplication.getLessonData(lessonId);
		locations1 = mLessonState.getLocation1();
		// The start position is captured only once per lesson, on the first pick, before the
		// animation moves the view.
		if (locations1 == null) {
			locations1 = new float[2];
			setLocation(oneSuggestionTextView,locations1);
			mLessonState.setLocation1(locations1);
		}
		VerbsApplication.saveData(lessonId, mLessonState);
		// A right pick is saved here at once and again when its animation ends; saveAnswer keeps
		// the id only once.
		long result = verbs.get(0).getId();
		animateFloatTextViewValue(oneSuggestionTextView, result, 500);
		if (result == sentences.get(currentSentence).getCorrectId()) {
            saveAnswer(sentences.get(currentSentence).getId());
		}
	}

	/**
	 * Same steps as suggestion one, for the second option and locations2.
	 */
	@OnClick(R.id.fragment_quiz_text_view_suggestions_two)
	void onSuggestionTwoClicked() {
		threeSuggestionTextView.setEnabled(false);
		twoSuggestionTextView.setEnabled(false);
		oneSuggestionTextView.setEnabled(false);
		mLessonState = VerbsApplication.getLessonData(lessonId);
		locations2 = mLessonState.getLocation2();
		if (locations2 == null) {
			locations2 = new float[2];
			setLocation(twoSuggestionTextView,locations2);
			mLessonState.setLocation2(locations2);
		}
		VerbsApplication.saveData(lessonId, mLessonState);
		long result = verbs.get(1).getId();
		animateFloatTextViewValue(twoSuggestionTextView, result, 500);
		if (result == sentences.get(currentSentence).getCorrectId()) {
            saveAnswer(sentences.get(currentSentence).getId());
		}
	}

	/**
	 * Same steps as suggestion one, for the third option and locations3; it needs a third option
	 * in verbs.
	 */
	@OnClick(R.id.fragment_quiz_text_view_suggestions_three)
	void onSuggestionThreeClicked() {
		threeSuggestionTextView.setEnabled(false);
		twoSuggestionTextView.setEnabled(false);
		oneSuggestionTextView.setEnabled(false);
		mLessonState = VerbsApplication.getLessonData(lessonId);
		locations3 = mLessonState.getLocation3();
		if (locations3 == null) {
			locations3 = new float[2];
			setLocation(threeSuggestionTextView,locations3);
			mLessonState.setLocation3(locations3);
		}
		VerbsApplication.saveData(lessonId, mLessonState);
		long result = verbs.get(2).getId();
		animateFloatTextViewValue(threeSuggestionTextView, result, 500);
		if (result == sentences.get(currentSentence).getCorrectId()) {
            saveAnswer(sentences.get(currentSentence).getId());
		}
	}

	/**
	 * Looks up the current lesson to open the vocabulary for its level; if no such lesson exists,
	 * nothing happens.
	 */
	@OnClick(R.id.vocabular_button)
	void startVocabular() {
		Lesson lesson = mRealm.where(Lesson.class).equalTo("id", lessonId).findFirst();
		if (lesson != null) {
			addFragment(VocabularFragment.newInstance(lesson.getLevelId()));
		}
	}

	/**
	 * Pops three back-stack entries, or four when the current locale's language is "ru".
	 */
	public void finish() {
		popBack();
		popBack();
		popBack();
		if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")) {
			popBack();
		}
	}

	@Override
	public void onDestroyView() {
		// A pending unlock still shows the dialog while the screen is paused; it is dropped only
		// when the view goes, together with the Realm opened in onViewCreated.
		if (mUnlockSubscription != null) {
			mUnlockSubscription.dispose();
		}
		mRealm.close();
		super.onDestroyView();
	}

	/**
	 * Builds the card for currentSentence: word views, option order, option texts and widths, and
	 * the answered state.
	 */
	private void updateCard() {

		Sentence sentence = sentences.get(currentSentence);
		linearLayout.removeAllViews();
		threeSuggestionTextView.setEnabled(true);
		twoSuggestionTextView.setEnabled(true);
		oneSuggestionTextView.setEnabled(true);
		// A finished pick animation keeps its translation through setFillAfter; cancelling and
		// clearing puts each option back where it was laid out.
		if (oneSuggestionTextView.getAnimation() != null) {
			oneSuggestionTextView.getAnimation().cancel();
			oneSuggestionTextView.clearAnimation();
		}
		if (twoSuggestionTextView.getAnimation() != null) {
			twoSuggestionTextView.getAnimation().cancel();
			twoSuggestionTextView.clearAnimation();
		}
		if (threeSuggestionTextView.getAnimation() != null) {
			threeSuggestionTextView.getAnimation().cancel();
			threeSuggestionTextView.clearAnimation();
		}
		// Widths fixed for the previous card's texts are released, so the post below reads this card's.
		setBitgButtonsWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView textView = null;

		float increase = 0;
		String text = sentence.getBody();
		// Punctuation directly after a placeholder gets a space, so the split keeps the
		// placeholder as its own token: "He {0}, then" becomes "He {0} , then".
		text = text.replaceAll("(\\{[0-9]+\\})([,.!?]+)", "$1 $2");
		String[] lessonTexts = text.split(" ");
		int position = 0;
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		boolean needToCap = false;
		float linearLayoutWidth = UIHelper.getDpScreenWidth(getActivity())-64;

		for (String lessonText : lessonTexts) {
			int textViewDpWidth;
			// A placeholder becomes the 100 dp gap view; if it is the first token, the options are
			// capitalized so they can begin the sentence.
			if (lessonText.startsWith("{")) {
				if (position == 0) {
					needToCap = true;
				}
				textView = (TextView) layoutInflater.inflate(R.layout.empty_text_view_quiz, null);
				textViewDpWidth = 100;
				increase += textViewDpWidth;
				// With several placeholder tokens, the last one becomes the gap used for animation
				// and placement.
				answerTextView = textView;
			}
			else {
				textView = (TextView) layoutInflater.inflate(R.layout.text_view_quiz, null);
				textView.setText(lessonText);
				textViewDpWidth = getTextWidthDP(textView, lessonText);
				increase += textViewDpWidth;
			}
			if (increase >= linearLayoutWidth) {
				increase = textViewDpWidth;
			}

			linearLayout.addView(textView);
			position++;
		}

		Fonty.setFonts(linearLayout);

		// Option ids come comma-separated like the sentence ids; each must parse as an integer.
		String[] idStrings = sentence.getOptionIds().split(",");
		int[] ids = new int[idStrings.length];

		for (int i = 0; i < idStrings.length; i++) {
			ids[i] = Integer.parseInt(idStrings[i]);

		}

		// Options left on the previous card's gap by move are returned to their stored places
		// before this card is filled.
		if (isMoved) {
			moveBackAll();
			isMoved = false;
		}

		RealmQuery<Verb> realmQuery = mRealm.where(Verb.class);

		// The placement work runs only after the next layout pass, by which time verbs below has
		// been refilled for this sentence.
		restoreAnswered(sentence);

		realmQuery.beginGroup();
		int i = 0;
		for (int id : ids) {
			if (i++ > 0) {
				realmQuery = realmQuery.or();
			}
			realmQuery = realmQuery.equalTo("id", id);
		}
		realmQuery.endGroup();
		RealmResults<Verb> result = realmQuery.findAll();
		result.load();
		verbs.clear();
		mLessonState = VerbsApplication.getLessonData(lessonId);
		// A stored order for this sentence keeps the options where they were on an earlier visit,
		// and the correct one's index is recorded in lastAnswerPos; with no stored order the
		// options are shuffled.
		List<Long> list = mLessonState.getQuizStateSentence(sentence.getId());
		if (!list.isEmpty()) {
			verbs.addAll(result);
			LessonStore.setPositions(verbs, list);
			int j=0;
			for (Verb v:verbs){
				if (v.getId() == sentence.getCorrectId()){
					lastAnswerPos = j;
					break;
				}
				j++;
			}
		}
		else {
			verbs.addAll(specialShuffle(result, sentence.getCorrectId()));
		}

		// The order shown is written back at once, so revisiting this sentence shows the same
		// order.
		mLessonState.saveQuizStateSentence(sentence.getId(), verbs);
		VerbsApplication.saveData(lessonId, mLessonState);
		String verbText1 = verbs.get(0).getVerb();
		if (needToCap) verbText1 = UIHelper.cap(verbText1);
		String verbText2 = verbs.get(1).getVerb();
		if (needToCap) verbText2 = UIHelper.cap(verbText2);

		// The placeholder number chooses the text shown: {0} shows the whole verb, {1} its first
		// word and {2} its second word, so "give up" shows "give" or "up"; {2} needs every option
		// to have at least two words.
		if (sentence.getBody().contains("{0}")) {

			oneSuggestionTextView.setText(verbText1);

			twoSuggestionTextView.setText(verbText2);

			if (verbs.size() > 2) {
				String verbText3 = verbs.get(2).getVerb();
				if (needToCap) verbText3 = UIHelper.cap(verbText3);
				threeSuggestionTextView.setText(verbText3);
			}
		} else if (sentence.getBody().contains("{1}")) {

			oneSuggestionTextView.setText(verbText1.split(" ")[0]);

			twoSuggestionTextView.setText(verbText2.split(" ")[0]);

			if (verbs.size() > 2) {
				String verbText3 = verbs.get(2).getVerb();
				if (needToCap) verbText3 = UIHelper.cap(verbText3);
				threeSuggestionTextView.setText(verbText3.split(" ")[0]);
			}
		} else if (sentence.getBody().contains("{2}")) {

			oneSuggestionTextView.setText(verbText1.split(" ")[1]);

			twoSuggestionTextView.setText(verbText2.split(" ")[1]);

			if (verbs.size() > 2) {
				String verbText3 = verbs.get(2).getVerb();
				if (needToCap) verbText3 = UIHelper.cap(verbText3);
				threeSuggestionTextView.setText(verbText3.split(" ")[1]);
			}
		}
		// Posted so it runs after layout, when the options have real widths; every option and the
		// gap then take one common width.
		oneSuggestionTextView.post(new Runnable() {
			@Override
			public void run() {
				setBitgButtonsWidth(currentButtonsWidth());
			}
		});

	}

	/**
	 * Gives all three options, and the gap once it exists, the same layout width.
	 */
	private void setBitgButtonsWidth(int width) {
		setLP(oneSuggestionTextView, width);
		setLP(twoSuggestionTextView, width);
		setLP(threeSuggestionTextView, width);
		if (answerTextView != null)
			setLP(answerTextView, width);
	}

	private void setLP(View view, int width) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = width;
		view.setLayoutParams(lp);
	}

	/**
	 * Returns the wider of options one and two; option three's width is used only when both are 0,
	 * as before layout. Widths 120 and 180 give 180.
	 */
	private int currentButtonsWidth() {
		int oneW = oneSuggestionTextView == null ? 0 : oneSuggestionTextView.getWidth();
		int twoW = twoSuggestionTextView == null ? 0 : twoSuggestionTextView.getWidth();
		int threeW = threeSuggestionTextView == null ? 0 : threeSuggestionTextView.getWidth();
		int result = Math.max(oneW, twoW);
		if (result != 0) {
			return result;
		}
		else {
			return threeW;
		}
	}

	/**
	 * For a sentence already answered, waits for one global layout, then moves the option whose id
	 * matches the correct id onto the gap and disables all options.
	 */
	private void restoreAnswered(Sentence sentence) {
		savedAnswers = mLessonState.getQuizAnswered();
		if (savedAnswers.contains(sentence.getId()) && answerTextView != null) {
			relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					QuizFragment.this.answerTextView.post(()-> {
						// The posted runnable may run after the fragment has left its activity, in
						// which case it does nothing.
						if (getActivity() == null || !isAdded()) {
							return;
						}
						int[] location = new int[2];
						answerTextView.getLocationOnScreen(location);
						float movementX = location[0];
						float movementY = location[1];
						for (Long answered : savedAnswers) {
							if (answered.longValue() == sentence.getId()) {
								Long correctId = sentence.getCorrectId();
								if (verbs.get(0).getId() == correctId.longValue()) {
									move(oneSuggestionTextView, movementX, movementY);
									threeSuggestionTextView.setEnabled(false);
									twoSuggestionTextView.setEnabled(false);
									oneSuggestionTextView.setEnabled(false);
									return;
								} else if (verbs.get(1).getId() == correctId.longValue()) {
									move(twoSuggestionTextView, movementX, movementY);
									threeSuggestionTextView.setEnabled(false);
									twoSuggestionTextView.setEnabled(false);
									oneSuggestionTextView.setEnabled(false);
									return;
								} else if (verbs.size() > 2) {
									if (verbs.get(2).getId() == correctId.longValue()) {
										move(threeSuggestionTextView, movementX, movementY);
										threeSuggestionTextView.setEnabled(false);
										twoSuggestionTextView.setEnabled(false);
										oneSuggestionTextView.setEnabled(false);
										return;
									}
								}
							}
						}
					});

					// Don't forget to remove your listener when you are done with it.
					relativeLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
	}

	private float dpToPx(float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
	}

	/**
	 * Only options with a captured start position are moved back; all three are enabled again
	 * either way.
	 */
	private void moveBackAll() {
		if (locations1 != null)
			moveBack(oneSuggestionTextView, locations1);
		if (locations2 != null)
			moveBack(twoSuggestionTextView, locations2);
		if (locations3 != null)
			moveBack(threeSuggestionTextView, locations3);
		threeSuggestionTextView.setEnabled(true);
		twoSuggestionTextView.setEnabled(true);
		oneSuggestionTextView.setEnabled(true);
	}

	/**
	 * Shifts the view by the difference between the target's and its own screen position: at
	 * screen y 900 with getY 600 and a target at y 400, newY is 600 + (400 - 900) = 100.
	 */
	private void move(TextView textView, float movementX, float movementY) {
		int[] location = new int[2];
		textView.getLocationOnScreen(location);
		int startMovementY = location[1];

		float dY = movementY - startMovementY;
		float newY = textView.getY() + dY;

		int startMovementX = location[0];
		float dX = movementX - startMovementX;
		float newX = textView.getX() + dX;
		isMoved = true;
		textView.setX(newX);
		textView.setY(newY);
	}

	/**
	 * The stored y is relative to the flow layout's height, so the view follows that height:
	 * stored 300 with a current height of 260 puts it at y 560.
	 */
	private void moveBack(TextView textView, float[] location) {
		int height = linearLayout.getHeight();

		textView.setX(location[0]);
		textView.setY(location[1] + height);
	}

	/**
	 * Stores y minus the flow layout height: getY 500 and height 200 store 300.
	 */
	private void setLocation(TextView textView, float[] loc) {
		int height = linearLayout.getHeight();
		loc[0] = textView.getX();
		loc[1] = textView.getY() - height;
	}

	// Shuffles the options so that the correct one does not stay at the previous answer position.
	private Collection<? extends Verb> specialShuffle(RealmResults<Verb> verbsList, long correctId) {
		// If the shuffled correct option lands on lastAnswerPos, it is swapped with a randomly
		// drawn other index; the draw repeats until the index differs, so at least two options are
		// needed. For lastAnswerPos 1 and [B, C*, A], a draw of 2 gives [B, A, C*] and
		// lastAnswerPos 2.
		List<Verb> ar = new ArrayList<>(verbsList);
		Collections.shuffle(ar);
		Random rand = new Random(System.currentTimeMillis());
		if (lastAnswerPos != -1 && lastAnswerPos < ar.size() && ar.get(lastAnswerPos).getId() == correctId) {
			int swapPos;
			while ( lastAnswerPos == (swapPos=rand.nextInt(ar.size()))) {
			}
			Verb tmp = ar.get(lastAnswerPos);
			ar.set(lastAnswerPos,ar.get(swapPos));
			ar.set(swapPos,tmp);
			lastAnswerPos = swapPos;
		}
		else {
			int j=0;
			for (Verb v:ar){
				if (v.getId() == correctId){
					lastAnswerPos = j;
					break;
				}
				j++;
			}
		}
		return ar;
	}

    /**
     * Stores each id once: a right pick is saved on the click and again when its animation ends.
     */
    final void saveAnswer(long aAnsweredSentenceId) {
		// The id is added only if missing; the whole list is then written through saveQuiz and
		// persisted with saveData.
		if (!savedAnswers.contains(aAnsweredSentenceId)) {
			savedAnswers.add(aAnsweredSentenceId);
		}
		VerbsApplication.saveData(lessonId, mLessonState.saveQuiz(savedAnswers));
	}

	/**
	 * Measures the word's natural width with no size limit and returns it in dp.
	 */
	private int getTextWidthDP(TextView textView, String text) {
		textView.measure(
				View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED
		);
		int width = textView.getMeasuredWidth();
		width = pxToDp(width);
		return width;
	}
	/**
	 * Divides by the system display density and truncates: 250 px at density 3.0 gives 83.
	 */
	public static int pxToDp(final int px) {
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}

    private void animateFloatTextViewValue(TextView textView, long result, int durationMillis) {
        textView.startAnimation(createTranslateAnimation(textView, result, durationMillis));
    }

    /**
     * Translates the option from its screen position to the gap's: an option at (40, 1200) and a
     * gap at (300, 500) move by (260, -700). Fill-after keeps the option drawn on the gap after
     * the animation ends.
     */
    private TranslateAnimation createTranslateAnimation(TextView view, long result, final int duration) {
		int[] answerViewLocation = new int[2];
		answerTextView.getLocationOnScreen(answerViewLocation);

		int answerX = answerViewLocation[0];
		int answerY = answerViewLocation[1];

		int[] animatedViewLocation = new int[2];
		view.getLocationOnScreen(animatedViewLocation);
		int viewX = animatedViewLocation[0];
		int viewY = animatedViewLocation[1];

		TranslateAnimation animation = new TranslateAnimation(0f, answerX - viewX, 0f, answerY - viewY);
        animation.setDuration(duration);
		animation.restrictDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Navigation stays blocked until a right pick ends or a wrong pick has slid back.
                leftButton.setEnabled(false);
                rightButton.setEnabled(false);
				isBlockedMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation a) {
				Log.d(TAG, "onAnimationEnd: x=" + view.getX() + ", y=" + view.getY());
				Sentence sentence = sentences.get(currentSentence);

				// A wrong pick turns red, waits one second, then slides back along the reverse
				// path and enables the options and navigation again.
				if (result != sentence.getCorrectId()) {
					if (sound) {
						audioPlayer.play(getActivity(), R.raw.wrong);
					}
                    view.setBackground(getResources().getDrawable(R.drawable.practice_wrong_red));
					// The Handler is created on the thread running the listener, so the delayed
					// step runs on that same thread.
					Handler aHandler = new Handler();
					aHandler.postDelayed(()->{
						// If the view has left its window during the delay, the return animation
						// is skipped.
						if (view.getWindowToken() != null) {
							view.setBackground(getResources().getDrawable(R.drawable.practice_two_bg));
							TranslateAnimation returnAnimation = new TranslateAnimation(answerX - viewX, 0f, answerY - viewY, 0f);
							returnAnimation.setDuration(duration);
                            returnAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    leftButton.setEnabled(false);
                                    rightButton.setEnabled(false);
                                    isBlockedMoving = true;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Options and navigation are enabled only if the views are
                                    // still attached.
                                    if (threeSuggestionTextView.getWindowToken() != null) {
                                        threeSuggestionTextView.setEnabled(true);
                                        twoSuggestionTextView.setEnabled(true);
                                        oneSuggestionTextView.setEnabled(true);
                                        leftButton.setEnabled(true);
                                        rightButton.setEnabled(true);
                                        isBlockedMoving = false;
                                    }
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            view.startAnimation(returnAnimation);
						}
					},1000);



				} else {
					if (sound) {
						audioPlayer.play(getActivity(), R.raw.ok);
					}
                    // A right pick stays on the gap; only navigation is unblocked, and the options
                    // stay disabled until the next card.
                    isBlockedMoving = false;
                    leftButton.setEnabled(true);
                    rightButton.setEnabled(true);
                    saveAnswer(sentence.getId());
				}
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setFillAfter(true);
        return animation;

    }

    private void showDialog() {
        BlurDialog.newInstanse("Complete the sentence using the correct verb/particle.", getString(R.string.quiz_second_dialog)).show(getFragmentManager(), "blur");

    }

    /**
     * On the first sentence, going back leaves the quiz instead of changing cards.
     */
    @Override
    protected void leftClick() {
		if (!isBlockedMoving) {
			if (currentSentence == 0) {
				getFragmentManager().popBackStack();
                return;
			}
			currentSentence--;
			updateCard();
		}
	}

    @Override
    protected void rightClick() {
        try {
            if (getActivity() != null && isAdded() && !isBlockedMoving) {
                // On the last sentence, moving right starts the completion flow instead of a new
                // card.
                if (currentSentence == sentences.size() - 1) {
                    rightButton.setEnabled(false);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                    if (UIHelper.getCurrentLocale(getContext()).getLanguage().equals("ru")) {
                        builder.title(lessonName).content(getString(R.string.success_lesson_complete_rus));
                    } else {
                        builder.content(getString(R.string.success_lesson_complete, lessonName));
                    }
                    builder.cancelable(false)
                            .positiveText(R.string.continues)
                            .onPositive((dialog, which) -> {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), this.lessonName + " " + getString(R.string.completed), Toast.LENGTH_SHORT).show();
                                finish();
                            });
                    MaterialDialog finalDialog = builder.build();
                    // Blocks further navigation; with rightButton disabled, the only exit is the
                    // dialog, whose button calls finish.
                    isBlockedMoving = true;
                    if (isDetached() || getContext() == null) {
                        return;
                    }

                    ArrayList<Integer> lessonsToUnlock = new ArrayList<>();
                    // The id is cast to int, so lesson ids must fit in an int.
                    lessonsToUnlock.add((int) lessonId);
                    VerbsApplication.unlockLessonLocal(lessonsToUnlock, "redo");

                    // A logged-in user's unlock is also sent over the network; the dialog is shown
                    // on success, or on an error that showError does not handle, when the request
                    // is queued as an UnlockLessonsJob to be sent later.
                    if (VerbsApplication.isLogined(getContext())) {
                        mUnlockSubscription = VerbsApplication.unlockLessonsNet(lessonsToUnlock, "redo", getActivity(), (response) -> {
                            finalDialog.show();
                        }, (e) -> {
                            if (!VerbsApplication.showError(e, getActivity())) {
                                finalDialog.show();
                                VerbsApplication.saveLaterRequest(new UnlockLessonsJob(lessonsToUnlock, "redo"));
                            }
                        }, mUnlockSubscription);
                    } else {
                        // Without a login, only the local unlock is done before the dialog is
                        // shown.
                        finalDialog.show();
                    }
                    return;
                }
                currentSentence++;
                updateCard();
            }
        }catch (IllegalStateException ex){}
    }

    /**
     * Only the card index and lesson id go into the bundle; option order and answers live in the
     * LessonStore.
     */
    @Override
    public void saveState(Bundle outState) {
	    outState.putInt(KEY_CURRENT, currentSentence);
	    outState.putLong(KEY_LESSON_ID, lessonId);
    }

    @Override
    public void restoreState(Bundle inState) {
	    currentSentence = inState.getInt(KEY_CURRENT, 0);
	    lessonId = inState.getLong(KEY_LESSON_ID, 0);
    }
}
