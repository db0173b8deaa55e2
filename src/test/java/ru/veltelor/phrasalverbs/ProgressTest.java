/*
 * Checks Level 1's My progress screens against a Revise and check 1 result written straight into
 * Realm, and checks the reset of that result. storeReviseResult builds the Progress as the revise
 * lesson ends, with its mistakes encoded by MistakeManager. The tests open My progress, its
 * detail, the mistakes list and each mistake, and compare each screen's collected texts. The
 * signed-in test also sends the same result to the server, so the reset can be seen clearing both
 * stores. One test changes the default time zone, and the After method puts it back.
 */
package ru.veltelor.phrasalverbs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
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

    /**
     * Lesson id of Revise and check 1, used for the stored Progress, the server call and the
     * lookup after reset.
     */
    private static final int REVISE_ONE = 2;

    /**
     * Taken when the test object is built, so the After method can restore the zone; the default
     * zone is JVM-wide.
     */
    private final TimeZone zone = TimeZone.getDefault();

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
        // Only the one stored result is listed, under its lesson title.
        assertEquals("Back\nMy progress\nRevise and check 1\n", TestSupport.texts(screen));

        View detail = open(activity, screen.findViewById(R.id.level_one_relative_layout), MyProgressDetailFragment.class);
        // 5 right of 5+2+1 = 8 cards gives 5/8 = 62.5%, and 125 s reads 2:05 even with the clock
        // half an hour off UTC.
        assertEquals("Back\nMy progress\nRevise and check 1\nCorrect\n5\nIncorrect\n2\nSkipped\n1\n"
                + "Score\n5/8 (62.5%)\nTime\n2:05\nMistakes\n2\n", TestSupport.texts(detail));

        View list = open(activity, detail.findViewById(R.id.mistakes_layout), MistakesListFragment.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The rows name the card numbers passed to addMistakeForRevise, 1 and 3.
        assertEquals("Back\nLevel 1: My progress\nRevise and check 1\nSentence 1\nSentence 3\n", TestSupport.texts(list));

        // Each mistake shows the sentence with the right verb, then with the verb stored as the
        // user's pick.
        assertEquals("Back\nSentence 1\nRevise and check 1\nCorrect answer\nSmoking is bad for you, you should give it up.\n"
                + "Your answer\nSmoking is bad for you, you should look it for.\n",
                TestSupport.texts(open(activity, rows.getChildAt(0), MistakeFragment.class)));
        TestSupport.click(activity, R.id.mistake_back_button);
        // Going back rebuilds the list, so the RecyclerView is looked up again before its second
        // row is opened.
        rows = activity.findViewById(R.id.recycler_view);
        assertEquals("Back\nSentence 3\nRevise and check 1\nCorrect answer\nThe alarm clock didn't ring, so I didn't wake up on time.\n"
                + "Your answer\nThe alarm clock didn't ring, so I didn't take off on time.\n",
                TestSupport.texts(open(activity, rows.getChildAt(1), MistakeFragment.class)));
    }

    @Test
    public void resetWhenSignedInClearsTheProgressHereAndOnTheServer() {
        String token = TestSupport.signIn("phone:+79990000013");
        MainActivity activity = TestSupport.startAtLevels();
        Progress progress = storeReviseResult();
        // The server gets the same figures as the local record: 5, 2, 1, 125 s and score 62, with
        // the encoded mistakes.
        ApiInstance.getAPI().sendProgress(token, REVISE_ONE, 5, 2, 1, 125, 62,
                progress.getSentencesMistakesIds(), progress.getSentencesMistakesTitles()).blockingFirst();

        View screen = openMyProgress(activity);
        View detail = open(activity, screen.findViewById(R.id.level_one_relative_layout), MyProgressDetailFragment.class);
        detail.findViewById(R.id.reset_image_button).performClick();
        // The return after reset is awaited rather than idled for a fixed span.
        TestSupport.waitUntil("back on My progress", () -> TestSupport.visible(activity) instanceof MyProgressFragment);

        // With no result left, the Level 1 row is hidden, no Progress for lesson 2 remains in
        // Realm and the server sync holds no progress.
        assertEquals(View.GONE, activity.findViewById(R.id.level_one_relative_layout).getVisibility());
        assertEquals(0, Realm.getDefaultInstance().where(Progress.class).equalTo("lessonId", REVISE_ONE).count());
        assertTrue(ApiInstance.getAPI().sync(token, 0).blockingFirst().getData().getProgresses().isEmpty());
    }

    /** Stores the result as ReviseFragment does at its end: 5 right, 2 wrong (cards 1 and 3), 1 skipped, 125 s. */
    private static Progress storeReviseResult() {
        Realm realm = Realm.getDefaultInstance();
        // Each mistake is given as a card number, the sentence and the verb picked; the manager
        // turns them into the id and title strings Progress stores.
        MistakeManager mistakes = new MistakeManager();
        mistakes.addMistakeForRevise(1, realm.where(Sentence.class).equalTo("id", 41).findFirst(),
                realm.where(Verb.class).equalTo("id", 4).findFirst());
        mistakes.addMistakeForRevise(3, realm.where(Sentence.class).equalTo("id", 43).findFirst(),
                realm.where(Verb.class).equalTo("id", 6).findFirst());
        Progress progress = new Progress().sentencesMistakesIds(mistakes.getMistakesIdsString())
                .sentencesMistakesTitles(mistakes.getMistakesTitlesString());
        // A fixed id lets insertOrUpdate replace the record rather than add one.
        progress.setId(1);
        progress.setLessonId(REVISE_ONE);
        progress.setCorrectAmswers(5);
        progress.setIncorrectAnswers(2);
        progress.setSkippedAnswers(1);
        progress.setTime(125);
        // The score is stored as the text 62, while the detail screen shows 62.5% for these
        // counts.
        progress.setScore("62");
        realm.executeTransaction(r -> r.insertOrUpdate(progress));
        return progress;
    }

    /** Level 1, then the "My progress" row below its lessons. */
    private static View openMyProgress(MainActivity activity) {
        TestSupport.click(activity, R.id.level_one_text_view);
        RecyclerView lessons = activity.findViewById(R.id.recyclerView);
        // The My progress row is last; scrolling gets it laid out first, because
        // findViewHolderForAdapterPosition returns null for a position with no bound view.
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
        // Returns the root view of the visible fragment once it is checked to be of the expected
        // class.
        return TestSupport.visible(activity).getView();
    }
}
