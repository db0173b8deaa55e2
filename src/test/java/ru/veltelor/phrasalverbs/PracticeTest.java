/*
 * Drives Lesson 1's matching practice through Robolectric. The setup opens Level 1's first lesson
 * and taps forward eight times to reach the practice. Each test checks which practice shows, runs
 * work on it and follows where its buttons lead. The work helper takes the adapters' verb lists as
 * ground truth: a left row pairs with the right row that holds the same verb id. It reads each
 * row's state from the resource its title background was created from. Matched rows survive
 * leaving and reopening, and a full match lines both lists up.
 */
package ru.veltelor.phrasalverbs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.veltelor.phrasalverbs.adapters.PracticeAdapter;
import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeOneFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeTwoFragment;
import ru.veltelor.phrasalverbs.fragments.QuizFragment;
import ru.veltelor.phrasalverbs.model.content.Verb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matching practices of Lesson 1: one in the Russian locale (then two), two alone otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * Background resource of a title not yet matched; the red wrong pick and the matched colours
     * are compared against it.
     */
    private static final int EMPTY = R.drawable.practice_right_empty_stroke_bg;

    private MainActivity activity;

    @Before
    public void openLessonOnePractice() {
        TestSupport.api();
        activity = TestSupport.openLevelOne();
        TestSupport.item(TestSupport.visible(activity).getView().findViewById(R.id.recyclerView), 0).performClick();
        TestSupport.idleFor(100);
        // Eight forward taps move from the lesson's first screen to its practice.
        for (int i = 0; i < 8; i++) {
            TestSupport.click(activity, R.id.right_image_button);
        }
    }

    @Test
    @Config(qualifiers = "ru")
    public void practiceOneMatchesTranslationsThenPracticeTwoLeavesToTheList() {
        assertTrue(TestSupport.visible(activity) instanceof PracticeOneFragment);
        // Under the ru qualifier the right column shows translations, so getTranslate gives the
        // text the first left verb's partner must show.
        work(Verb::getTranslate, R.string.practice_one_second_dialog);
        assertTrue(TestSupport.visible(activity) instanceof PracticeTwoFragment);
        TestSupport.click(activity, R.id.dictionary_image_button);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }

    @Test
    public void practiceTwoMatchesDescriptionsGoesToQuizAndLeavesToTheList() {
        assertTrue(TestSupport.visible(activity) instanceof PracticeTwoFragment);
        work(Verb::getDescription, R.string.practice_two_second_dialog);
        assertTrue(TestSupport.visible(activity) instanceof QuizFragment);
        // Back leaves the quiz, and the dictionary button must then lead to the lesson list.
        activity.onBackPressed();
        TestSupport.idleFor(100);
        TestSupport.click(activity, R.id.dictionary_image_button);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }

    /** Wrong pair, three pairs kept on reopening, help, the rest lined up, then the right button. */
    private void work(Function<Verb, String> partnerText, int help) {
        RecyclerView left = list(R.id.left_recycler_view);
        RecyclerView right = list(R.id.right_recycler_view);
        TestSupport.item(left, 0).performClick();
        // Picks a right row that cannot be the partner: if the partner is at 0 the wrong pick is
        // 1, otherwise it is 0.
        int wrong = partner(left, right, 0) == 0 ? 1 : 0;
        TestSupport.item(right, wrong).performClick();
        assertEquals(R.drawable.practice_wrong_red_only, background(right, wrong));
        // After 300 of idling the red is gone and both the wrong right row and the selected left
        // row are EMPTY again, so a wrong pick leaves nothing selected.
        TestSupport.idleFor(300);
        assertEquals(EMPTY, background(right, wrong));
        assertEquals(EMPTY, background(left, 0));

        Verb first = ((PracticeAdapter) left.getAdapter()).getVerbs().get(0);
        // The collected texts end each line with a newline, as the other tests' expected strings
        // show, so trim drops it before comparing.
        assertEquals(partnerText.apply(first), TestSupport.texts(TestSupport.item(right, partner(left, right, 0))).trim());
        match(left, right, 0, 3);
        // The orders are taken before leaving so the reopened practice can be checked against
        // them.
        List<Long> leftOrder = ids(left);
        List<Long> rightOrder = ids(right);
        activity.onBackPressed();
        TestSupport.idleFor(100);
        TestSupport.click(activity, R.id.right_image_button);
        // The reopened practice has new views, so both lists are looked up again.
        left = list(R.id.left_recycler_view);
        right = list(R.id.right_recycler_view);
        assertEquals(leftOrder, ids(left));
        assertEquals(rightOrder, ids(right));
        for (int i = 0; i < 8; i++) {
            // Only left rows 0 to 2 were matched; a matched left row and its right partner share
            // one background, and each unmatched pair shares EMPTY.
            assertEquals(i < 3, background(left, i) != EMPTY);
            assertEquals(background(left, i), background(right, partner(left, right, i)));
        }

        FragmentManager manager = TestSupport.visible(activity).getFragmentManager();
        TestSupport.click(activity, R.id.question_image_button);
        // The help is a DialogFragment tagged blur on the practice's fragment manager; tapping its
        // root view removes it.
        DialogFragment dialog = (DialogFragment) manager.findFragmentByTag("blur");
        assertTrue(TestSupport.texts(dialog.getView()).contains(activity.getString(help)));
        dialog.getView().performClick();
        TestSupport.idleFor(100);
        assertNull(manager.findFragmentByTag("blur"));

        match(left, right, 3, 8);
        // After the last pair, 3000 of idling lets the right list reorder so that row i holds the
        // same verb on both sides.
        TestSupport.idleFor(3000);
        assertEquals(ids(left), ids(right));
        for (int i = 0; i < 8; i++) {
            assertTrue(background(left, i) != EMPTY && background(left, i) == background(right, i));
        }
        // The forward button leaves the finished practice; each test asserts where it leads.
        TestSupport.click(activity, R.id.right_image_button);
    }

    /** Taps left rows from..to-1, each then its partner on the right. */
    private static void match(RecyclerView left, RecyclerView right, int from, int to) {
        // from is inclusive and to exclusive, so match(0, 3) pairs rows 0, 1 and 2, and match(3,
        // 8) pairs the other five.
        for (int i = from; i < to; i++) {
            TestSupport.item(left, i).performClick();
            // The partner index is worked out again for each pair from the current adapter order,
            // not kept from before.
            TestSupport.item(right, partner(left, right, i)).performClick();
            TestSupport.idleFor(100);
        }
    }

    private static int partner(RecyclerView left, RecyclerView right, int i) {
        // Position on the right of the verb id at left position i; indexOf gives -1 if that id is
        // absent.
        return ids(right).indexOf(ids(left).get(i));
    }

    private static int background(RecyclerView list, int position) {
        // Robolectric's shadow gives the drawable resource the title background came from, so row
        // states compare as ints.
        return shadowOf(TestSupport.item(list, position).findViewById(R.id.title).getBackground()).getCreatedFromResId();
    }

    private static List<Long> ids(RecyclerView list) {
        // Verb ids in the adapter's list order.
        return ((PracticeAdapter) list.getAdapter()).getVerbs().stream().map(Verb::getId).collect(Collectors.toList());
    }

    private RecyclerView list(int id) {
        // Searches the visible fragment's view, so it finds the lists of the practice now shown.
        return TestSupport.visible(activity).getView().findViewById(id);
    }
}
