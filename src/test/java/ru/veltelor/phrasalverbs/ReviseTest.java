/*
 * Plays Revise and check 1 to its end while signed in. It checks that the result stored in Realm
 * and the one on the server both match a string the test builds as it answers. A last part reopens
 * the lesson and leaves right after a wrong pick, then checks the lesson list is still shown once
 * the delay has passed.
 */
package ru.veltelor.phrasalverbs;

import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.ReviseFragment;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Verb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Revise and check 1 answered to the end with wrong answers and a skip, signed in. */
@RunWith(RobolectricTestRunner.class)
public class ReviseTest {

    @Test
    public void resultIsStoredHereAndOnTheServerAndTheLessonIsRedo() {
        String session = TestSupport.signIn("phone:+79990000010");
        MainActivity activity = TestSupport.startAtLevels();
        // Lessons 1 and 2 done, as their quizzes leave them: the revise lesson after them opens.
        VerbsApplication.unlockLessonLocal(Arrays.asList(1, 3), "redo");
        TestSupport.openLesson(activity, 2);
        assertTrue(TestSupport.visible(activity) instanceof ReviseFragment);

        // Card 1 wrong then right, card 2 wrong, card 3 skipped, cards 4-8 right.
        String expected = "5 2 1 62 41,42 ";
        for (long id = 41; id <= 48; id++) {
            String verb = TestSupport.correctVerb(id).getVerb();
            if (id <= 42) {
                TextView wrong = TestSupport.option(activity, TestSupport.OPTIONS, verb, false);
                // The picked option's text is lowercased to find its Verb, whose id goes into the
                // expected string.
                Verb chosen = Realm.getDefaultInstance().where(Verb.class).equalTo("verb", wrong.getText().toString().toLowerCase()).findFirst();
                expected += (id == 41 ? "" : ",") + chosen.getId() + "|" + (id - 40);
                wrong.performClick();
                // 2100 of idling outlasts the wrong option's reset before the next tap.
                TestSupport.idleFor(2100);
            }
            // Card 2 stays wrong and card 3 gets no pick, so it is skipped; every other card gets
            // the right option.
            if (id != 42 && id != 43) {
                TestSupport.option(activity, TestSupport.OPTIONS, verb, true).performClick();
                TestSupport.idleFor(600);
            }
            // The forward tap moves on; after card 48 it ends the revise.
            activity.findViewById(R.id.right_image_button).performClick();
            TestSupport.idleFor(100);
            if (id == 42) {
                // Turning the device keeps the cards, the counts and the mistakes made so far.
                activity = TestSupport.turn(activity);
            }
        }

        TestSupport.waitUntil("the result dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("You have finished Level 1, Revise and check 1", dialog.getContentView().getText().toString());
        // The local and server records must both give the built text.
        assertEquals(expected, TestSupport.result(Realm.getDefaultInstance().where(Progress.class).equalTo("lessonId", 2).findFirst()));
        assertEquals(expected, TestSupport.result(TestSupport.serverSync(session).getProgresses().get(0)));

        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleFor(500);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
        // The revise row now reads Redo.
        assertEquals("Redo", TestSupport.rowStatus(activity, 2));

        // Leaving right after a wrong pick: the option's way back, a second later, finds no screen.
        TestSupport.lessonRow(activity, 2).performClick();
        TestSupport.idleFor(500);
        TestSupport.option(activity, TestSupport.OPTIONS, TestSupport.correctVerb(41).getVerb(), false).performClick();
        TestSupport.idleFor(600);
        activity.onBackPressed();
        // 2100 of idling runs past the option's delayed reset after the screen has gone; the
        // lesson list must still be shown.
        TestSupport.idleFor(2100);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }
}
