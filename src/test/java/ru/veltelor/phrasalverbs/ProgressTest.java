package ru.veltelor.phrasalverbs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import java.util.TimeZone;

import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.fragments.MistakeFragment;
import ru.veltelor.phrasalverbs.fragments.MistakesListFragment;
import ru.veltelor.phrasalverbs.fragments.MyProgressDetailFragment;
import ru.veltelor.phrasalverbs.fragments.MyProgressFragment;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.helpers.MistakeManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My progress of level 1 after "Revise and check 1" (lesson 2) with two wrong answers. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    private static final int REVISE_ONE = 2;

    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void detailShowsTheCountsAndEachMistakeItsSentenceWithBothAnswers() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a user half an hour off UTC
        MainActivity activity = TestSupport.startAtLevels();
        storeReviseResult();
        View screen = openMyProgress(activity);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.level_one_relative_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.level_two_relative_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.level_three_relative_layout).getVisibility());

        View detail = open(activity, screen.findViewById(R.id.level_one_relative_layout), MyProgressDetailFragment.class);
        assertEquals("Revise and check 1", text(detail, R.id.name_text_view));
        assertEquals("5", text(detail, R.id.value_correct_tv));
        assertEquals("2", text(detail, R.id.value_incorrect_tv));
        assertEquals("1", text(detail, R.id.value_skipped_tv));
        assertEquals("5/8 (62.5%)", text(detail, R.id.value_score_tv));
        assertEquals("2:05", text(detail, R.id.value_time_tv));
        assertEquals("2", text(detail, R.id.value_mistakes));

        View list = open(activity, detail.findViewById(R.id.mistakes_layout), MistakesListFragment.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        assertEquals("Back\nLevel 1: My progress\nRevise and check 1\nSentence 1\nSentence 3\n", TestSupport.texts(list));

        View first = open(activity, rows.getChildAt(0), MistakeFragment.class);
        assertEquals("Smoking is bad for you, you should give it up.", text(first, R.id.mistake_correct_text_view));
        assertEquals("Smoking is bad for you, you should look it for.", text(first, R.id.mistake_user_text_view));
        first.findViewById(R.id.mistake_back_button).performClick();
        TestSupport.idleFor(100);
        rows = activity.findViewById(R.id.recycler_view);
        View second = open(activity, rows.getChildAt(1), MistakeFragment.class);
        assertEquals("Sentence 3\nRevise and check 1", text(second, R.id.mistake_title_text_view) + "\n"
                + text(second, R.id.mistake_lesson_text_view));
        assertEquals("The alarm clock didn't ring, so I didn't wake up on time.", text(second, R.id.mistake_correct_text_view));
        assertEquals("The alarm clock didn't ring, so I didn't take off on time.", text(second, R.id.mistake_user_text_view));
    }

    @Test
    public void resetWhenSignedInClearsTheProgressHereAndOnTheServer() {
        String token = TestSupport.signIn("phone:+79990000012");
        MainActivity activity = TestSupport.startAtLevels();
        Progress progress = storeReviseResult();
        ApiInstance.getAPI().sendProgress(token, REVISE_ONE, 5, 2, 1, 125, 62,
                progress.getSentencesMistakesIds(), progress.getSentencesMistakesTitles()).blockingFirst();

        View screen = openMyProgress(activity);
        View detail = open(activity, screen.findViewById(R.id.level_one_relative_layout), MyProgressDetailFragment.class);
        detail.findViewById(R.id.reset_image_button).performClick();
        TestSupport.waitUntil("back on My progress", () -> TestSupport.visible(activity) instanceof MyProgressFragment);

        assertEquals(View.GONE, activity.findViewById(R.id.level_one_relative_layout).getVisibility());
        assertEquals(0, Realm.getDefaultInstance().where(Progress.class).equalTo("lessonId", REVISE_ONE).count());
        assertTrue(ApiInstance.getAPI().sync(token, 0).blockingFirst().getData().getProgresses().isEmpty());
    }

    /** Stores the result as ReviseFragment does at its end: 5 right, 2 wrong (cards 1 and 3), 1 skipped, 125 s. */
    private static Progress storeReviseResult() {
        Realm realm = Realm.getDefaultInstance();
        MistakeManager mistakes = new MistakeManager();
        mistakes.addMistakeForRevise(1, realm.where(Sentence.class).equalTo("id", 41).findFirst(),
                realm.where(Verb.class).equalTo("id", 4).findFirst());
        mistakes.addMistakeForRevise(3, realm.where(Sentence.class).equalTo("id", 43).findFirst(),
                realm.where(Verb.class).equalTo("id", 6).findFirst());
        Progress progress = new Progress();
        progress.setId(1);
        progress.setLessonId(REVISE_ONE);
        progress.setCorrectAmswers(5);
        progress.setIncorrectAnswers(2);
        progress.setSkippedAnswers(1);
        progress.setTime(125);
        progress.setScore("62");
        progress.sentencesMistakesIds(mistakes.getMistakesIdsString());
        progress.sentencesMistakesTitles(mistakes.getMistakesTitlesString());
        realm.executeTransaction(r -> r.insertOrUpdate(progress));
        return progress;
    }

    /** Level 1, then the "My progress" row below its lessons. */
    private static View openMyProgress(MainActivity activity) {
        activity.findViewById(R.id.level_one_text_view).performClick();
        TestSupport.idleFor(100);
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        lessons.scrollToPosition(lessons.getAdapter().getItemCount() - 1);
        TestSupport.idleFor(100);
        View row = lessons.findViewHolderForAdapterPosition(lessons.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.relative_layout);
        return open(activity, row, MyProgressFragment.class);
    }

    private static View open(MainActivity activity, View clicked, Class<?> screen) {
        clicked.performClick();
        TestSupport.idleFor(100);
        assertTrue(screen.isInstance(TestSupport.visible(activity)));
        return TestSupport.visible(activity).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
