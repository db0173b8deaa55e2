/*
 * Runs Lesson 1 from its first screen through its quiz while signed in, then checks the lesson
 * reads redo in Realm, in the lesson list and on the server. On the way it covers a wrong and then
 * a right answer, leaving and reopening the quiz, and turning the device. It also pauses the
 * activity just as the last card is passed. TestSupport.option picks an option by whether its text
 * is the card's correct verb.
 */
package ru.veltelor.phrasalverbs;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeTwoFragment;
import ru.veltelor.phrasalverbs.fragments.QuizFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.wrappers.LessonUnlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Lesson 1's quiz answered to the end, signed in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    @Test
    public void answeringToTheEndMarksLessonOneRedoHereAndOnTheServer() {
        String session = TestSupport.signIn("phone:+79990000009");
        MainActivity activity = TestSupport.startAtLevels();
        TestSupport.openLesson(activity, 0);
        // Taps forward until the second practice shows; the cap of 20 makes a lesson that never
        // reaches it fail rather than loop.
        for (int i = 0; i < 20 && !(TestSupport.visible(activity) instanceof PracticeTwoFragment); i++) {
            activity.findViewById(R.id.right_image_button).performClick();
            TestSupport.idleFor(100);
        }
        // One more forward tap past the second practice opens the quiz.
        activity.findViewById(R.id.right_image_button).performClick();
        TestSupport.idleFor(500);
        assertTrue(TestSupport.visible(activity) instanceof QuizFragment);
        // The back-stack change that showed the quiz ran the quiz's pop action once.
        assertEquals(1, ShadowLog.getLogsForTag("acyutaS").stream().filter(log -> log.msg.equals("popBackStack: quiz")).count());

        String verb = TestSupport.correctVerb(1).getVerb();
        // A wrong option for card 1: one whose text is not its correct verb.
        TextView wrong = TestSupport.option(activity, TestSupport.OPTIONS, verb, false);
        wrong.performClick();
        TestSupport.idleFor(600);
        // Compared by constant state, since getDrawable returns a new object, not the one set on
        // the view.
        assertEquals(activity.getDrawable(R.drawable.practice_wrong_red).getConstantState(), wrong.getBackground().getConstantState());
        // By 2200 after the tap the wrong option is enabled again, so the card can still be
        // answered.
        TestSupport.idleFor(1600);
        assertTrue(wrong.isEnabled());
        TextView right = TestSupport.option(activity, TestSupport.OPTIONS, verb, true);
        right.performClick();
        TestSupport.idleFor(600);
        // The right pick records sentence 1 in the lesson's answered quiz list.
        assertTrue(VerbsApplication.getLessonData(1).getQuizAnswered().contains(1L));

        // Leaving the quiz and coming back keeps the answered sentence.
        activity.onBackPressed();
        TestSupport.idleFor(500);
        activity.findViewById(R.id.right_image_button).performClick();
        TestSupport.idleFor(500);
        for (int id : TestSupport.OPTIONS) {
            // All options stay disabled on the reopened, already answered card.
            assertFalse(activity.findViewById(id).isEnabled());
        }
        // Turning the device keeps the quiz and its 8 cards; no option stays drawn on the next card's blank.
        activity = TestSupport.turn(activity);
        for (long id = 1; id <= 8; id++) {
            // Card 1 was answered before the turn, so only the later cards are answered here.
            if (id > 1) {
                for (int option : TestSupport.OPTIONS) {
                    assertNull(activity.findViewById(option).getAnimation());
                }
                TestSupport.option(activity, TestSupport.OPTIONS, TestSupport.correctVerb(id).getVerb(), true).performClick();
                TestSupport.idleFor(600);
            }
            // The forward tap passes to the next card; after card 8 it ends the quiz.
            activity.findViewById(R.id.right_image_button).performClick();
            if (id == 8) {
                // The screen pauses while the unlock is sent; the dialog still comes.
                InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            }
            TestSupport.idleFor(100);
        }
        // The local status is redo once the loop ends; the dialog is then awaited, and the
        // activity is resumed.
        assertEquals("redo", Realm.getDefaultInstance().where(Lesson.class).equalTo("id", 1).findFirst().getStatus());
        TestSupport.waitUntil("the completion dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have completed Lesson 1!", dialog.getContentView().getText().toString());
        // The positive button returns to the lesson list, where lesson 1 reads Redo and lesson 2
        // Start.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleFor(500);

        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
        assertEquals("Redo", TestSupport.rowStatus(activity, 0));
        assertEquals("Start", TestSupport.rowStatus(activity, 1));
        // The server sync's first actual unlock must be lesson 1 with status redo.
        LessonUnlock unlock = TestSupport.serverSync(session).getLessonUnlocks().getActual().get(0);
        assertEquals("1 redo", unlock.getLessonId() + " " + unlock.getStatus());
    }
}
