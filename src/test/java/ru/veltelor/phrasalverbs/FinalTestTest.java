/*
 * Plays level 1's final test, 48 cards, as a signed-in user and checks what is stored and synced
 * afterwards. answer finds each card's sentence from the words shown and picks the right verb
 * parts, except on the sentences chosen to be wrong and the ones to skip. It turns the device at
 * card 24 and pauses the activity at card 48. It then compares the stored Progress of lesson 5,
 * the local statuses of level 1's lessons and the unlocks the server reports. The activity and
 * mistakes fields carry state across cards and the rebuilt activity.
 */
package ru.veltelor.phrasalverbs;

import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.TreeSet;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.MyProgressFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonUnlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Level 1's final test (48 sentences) answered to the end, signed in: the two outcomes. */
@RunWith(RobolectricTestRunner.class)
public class FinalTestTest {

    /**
     * The three particle option views, passed to TestSupport.option when choosing the small verb
     * part.
     */
    private static final int[] SMALL = {R.id.small_suggestion_text_view_one, R.id.small_suggestion_text_view_two,
            R.id.small_suggestion_text_view_three};

    private MainActivity activity;
    /**
     * Comma-separated ids of the sentences answered wrongly, in card order; appended to the
     * expected result string.
     */
    private String mistakes = "";

    @Test
    public void fortyFiveRightOpensEveryLessonOfTheLevel() {
        String session = TestSupport.signIn("phone:+79990000011");
        activity = TestSupport.startAtLevels();
        // Lesson 1 starts as redo; after 45 right every lesson of level 1 opens, lesson 1 keeps
        // redo and lessons 2 to 4 become start.
        VerbsApplication.unlockLessonLocal(Collections.singletonList(1), "redo");
        // Neither wrong id matches a sentence and 3 skips leave sentences 4 to 6 unanswered: 45
        // right, 0 wrong, 3 skipped, and 45 of 48 is 93 as a whole percent.
        answer(session, 0, 0, 3, "45 0 3 93 ", "[1 redo, 2 start, 3 start, 4 start, 5 redo]",
                "[1 redo, 2 start, 3 start, 4 start, 5 redo]");

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        MaterialDialog review = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.like_and_review), review.getContentView().getText().toString());
        review.getActionButton(DialogAction.NEUTRAL).performClick();
        TestSupport.idleFor(500);
        assertTrue(TestSupport.visible(activity) instanceof MyProgressFragment);
    }

    @Test
    public void someWrongMarksOnlyTheFinalTestRedo() {
        String session = TestSupport.signIn("phone:+79990000012");
        activity = TestSupport.startAtLevels();
        // Sentence 2 gets a wrong verb, sentence 3 a wrong particle, and sentences 4 and 5 are
        // skipped: 44 right, 2 wrong, 2 skipped, 44 of 48 giving 91. Lesson 1 stays start, and
        // only lesson 5 changes, to redo, here and on the server.
        answer(session, 2, 3, 2, "44 2 2 91 ", "[1 start, 2 locked, 3 locked, 4 locked, 5 redo]", "[5 redo]");
    }

    /**
     * Opens the final test and answers it right, except a wrong verb on the sentence
     * wrongBig, a wrong particle on wrongSmall and skips of the sentences 4, 5... (skips of them);
     * then checks the stored result (its counts, and the mistakes as made) and the lesson statuses
     * here and on the server.
     */
    private void answer(String session, long wrongBig, long wrongSmall, int skips, String result, String here, String onServer) {
        Realm realm = Realm.getDefaultInstance();
        TestSupport.openLesson(activity, 4);
        String titles = "";
        for (int card = 1; card <= 48; card++) {
            // The counter must show the card number, so a missed advance fails on the very next
            // card.
            assertEquals(String.valueOf(card), ((TextView) activity.findViewById(R.id.current_number_text_view)).getText().toString());
            ViewGroup words = activity.findViewById(R.id.linear_layout);
            String shown = "";
            for (int i = 0; i < words.getChildCount(); i++) {
                // The visible words are joined without spaces so they can be compared with
                // sentence bodies.
                shown += ((TextView) words.getChildAt(i)).getText().toString().trim();
            }
            long id = 0;
            for (Sentence sentence : realm.where(Sentence.class).findAll()) {
                // Bodies lose every {n} gap marker and all whitespace before the compare, so "He
                // {0} {1}." becomes "He."; the last match wins and id stays 0 when none matches.
                id = sentence.getBody().replaceAll("\\{[0-9]\\}|\\s", "").equals(shown) ? sentence.getId() : id;
            }
            Verb verb = TestSupport.correctVerb(id);
            // Sentences with ids from 4 to 4+skips-1 get no option click; only the next arrow is
            // pressed.
            if (id < 4 || id >= 4 + skips) {
                // id != wrongBig asks for the correct big part everywhere except on the sentence
                // meant to get a wrong verb.
                TextView chosen = TestSupport.option(activity, TestSupport.OPTIONS, verb.getBigVerbPart(), id != wrongBig);
                chosen.performClick();
                TestSupport.idleFor(600);
                // A wrong big part ends the card; otherwise the particle is picked, wrong only on
                // wrongSmall.
                if (id != wrongBig) {
                    chosen = TestSupport.option(activity, SMALL, verb.getSmallVerbPart(), id != wrongSmall);
                    chosen.performClick();
                    TestSupport.idleFor(600);
                }
                // The verb of the chosen part, the first among the sentence's options as the screen takes it.
                for (String option : realm.where(Sentence.class).equalTo("id", id).findFirst().getOptionIds().split(",")) {
                    Verb other = realm.where(Verb.class).equalTo("id", Long.parseLong(option)).findFirst();
                    String part = id == wrongBig ? other.getBigVerbPart() : other.getSmallVerbPart();
                    // Only on a wrong card, the first option whose part equals the chosen text
                    // names the picked verb. The title is that verb's id and the right verb's id,
                    // with the wrong verb first after a wrong big part and the right verb first
                    // after a wrong particle, then |card, e.g. 7~3|12.
                    if ((id == wrongBig || id == wrongSmall) && part.equalsIgnoreCase(chosen.getText().toString())) {
                        mistakes += (mistakes.isEmpty() ? "" : ",") + id;
                        titles += (titles.isEmpty() ? "" : ",") + (id == wrongBig ? other.getId() + "~" + verb.getId()
                                : verb.getId() + "~" + other.getId()) + "|" + card;
                        break;
                    }
                }
            }
            activity.findViewById(R.id.right_image_button).performClick();
            if (card == 24) {
                // Turning the device halfway keeps the mistakes made so far.
                activity = TestSupport.turn(activity);
            } else if (card == 48) {
                // The screen pauses while the result is sent; the dialog still comes.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
            TestSupport.idleFor(100);
        }
        // The activity is resumed only after the dialog shows, so the result is sent and shown
        // while it is paused.
        TestSupport.waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog().isShowing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);

        // The expected Progress text is the counts, the mistake ids, a space and the titles, in
        // card order.
        assertEquals(result + mistakes + " " + titles, TestSupport.result(realm.where(Progress.class).equalTo("lessonId", 5).findFirst()));
        TreeSet<String> statuses = new TreeSet<>();
        // A TreeSet sorts the id-status pairs as text, so the compare ignores query order; for the
        // single-digit ids 1 to 5, text order is numeric order.
        for (Lesson lesson : realm.where(Lesson.class).equalTo("levelId", 1).findAll()) {
            statuses.add(lesson.getId() + " " + lesson.getStatus());
        }
        assertEquals(here, statuses.toString());
        // The server's actual unlocks are polled with waitUntil until they match, not read once.
        TestSupport.waitUntil("the unlocks on the server", () -> {
            TreeSet<String> server = new TreeSet<>();
            for (LessonUnlock unlock : TestSupport.serverSync(session).getLessonUnlocks().getActual()) {
                server.add(unlock.getLessonId() + " " + unlock.getStatus());
            }
            return server.toString().equals(onServer);
        });
    }
}
