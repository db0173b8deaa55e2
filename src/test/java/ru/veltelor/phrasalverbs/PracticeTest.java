package ru.veltelor.phrasalverbs;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import ru.veltelor.phrasalverbs.adapters.PracticeAdapter;
import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeOneFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeTwoFragment;
import ru.veltelor.phrasalverbs.fragments.QuizFragment;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.utils.LessonStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The matching practices of Lesson 1: one in the Russian locale (then two), two alone otherwise. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @Test
    @Config(qualifiers = "ru")
    public void practiceOneMatchesVerbsWithTranslationsThenPracticeTwoLeavesToTheList() {
        MainActivity activity = openPractice();
        assertTrue(TestSupport.visible(activity) instanceof PracticeOneFragment);
        work(activity, Verb::getTranslate, R.string.practice_one_second_dialog, LessonStore::getPracticeOneAnswers);
        assertTrue(TestSupport.visible(activity) instanceof PracticeTwoFragment);

        click(activity, R.id.dictionary_image_button);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }

    @Test
    public void practiceTwoMatchesVerbsWithDescriptionsAndLeavesToTheList() {
        MainActivity activity = openPractice();
        assertTrue(TestSupport.visible(activity) instanceof PracticeTwoFragment);
        work(activity, Verb::getDescription, R.string.practice_two_second_dialog, LessonStore::getPracticeSecondAnswers);
        assertTrue(TestSupport.visible(activity) instanceof QuizFragment);

        activity.onBackPressed();
        TestSupport.idleFor(100);
        click(activity, R.id.dictionary_image_button);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }

    /** Level 1, Lesson 1, through its eight Study cards to the first practice. */
    private static MainActivity openPractice() {
        MainActivity activity = TestSupport.openLevelOne();
        RecyclerView lessons = TestSupport.visible(activity).getView().findViewById(R.id.recyclerView);
        TestSupport.item(lessons, 0).performClick();
        TestSupport.idleFor(100);
        for (int i = 0; i < 8; i++) {
            click(activity, R.id.right_image_button);
        }
        return activity;
    }

    /**
     * On the visible practice: a wrong pair flashes red and is not kept; three pairs matched survive
     * leaving and reopening with both orders; the help opens and closes; the rest is matched; the right
     * button goes on.
     */
    private static void work(MainActivity activity, Function<Verb, String> partnerText, int help,
                             Function<LessonStore, List<Long>> answers) {
        RecyclerView left = list(activity, R.id.left_recycler_view);
        RecyclerView right = list(activity, R.id.right_recycler_view);
        TestSupport.item(left, 0).performClick();
        int wrong = partner(left, right, 0) == 0 ? 1 : 0;
        TestSupport.item(right, wrong).performClick();
        assertEquals(R.drawable.practice_wrong_red_only, background(right, wrong));
        TestSupport.idleFor(300);
        assertEquals(R.drawable.practice_right_empty_stroke_bg, background(right, wrong));
        assertEquals(R.drawable.practice_right_empty_stroke_bg, background(left, 0));
        assertTrue(answers.apply(VerbsApplication.getLessonData(1)).isEmpty());

        Verb first = verbs(left).get(0);
        assertEquals(partnerText.apply(first).trim(), TestSupport.texts(TestSupport.item(right, partner(left, right, 0))).trim());
        match(left, right, 0, 3);
        List<Long> leftOrder = ids(left);
        List<Long> rightOrder = ids(right);

        activity.onBackPressed();
        TestSupport.idleFor(100);
        click(activity, R.id.right_image_button);
        left = list(activity, R.id.left_recycler_view);
        right = list(activity, R.id.right_recycler_view);
        assertEquals(leftOrder, ids(left));
        assertEquals(rightOrder, ids(right));
        for (int i = 0; i < 8; i++) {
            assertEquals(i < 3, background(left, i) != R.drawable.practice_right_empty_stroke_bg);
            assertEquals(background(left, i), background(right, partner(left, right, i)));
        }

        Fragment practice = TestSupport.visible(activity);
        click(activity, R.id.question_image_button);
        DialogFragment dialog = (DialogFragment) practice.getFragmentManager().findFragmentByTag("blur");
        assertTrue(TestSupport.texts(dialog.getView()).contains(activity.getString(help)));
        dialog.getView().performClick();
        TestSupport.idleFor(100);
        assertNull(practice.getFragmentManager().findFragmentByTag("blur"));

        match(left, right, 3, 8);
        TestSupport.idleFor(3000);
        assertEquals(8, answers.apply(VerbsApplication.getLessonData(1)).size());
        assertEquals(ids(left), ids(right));
        for (int i = 0; i < 8; i++) {
            assertEquals(background(left, i), background(right, i));
        }
        click(activity, R.id.right_image_button);
    }

    /** Taps the left rows from..to-1, each followed by its partner on the right; each pair gets one fill. */
    private static void match(RecyclerView left, RecyclerView right, int from, int to) {
        for (int i = from; i < to; i++) {
            TestSupport.item(left, i).performClick();
            int j = partner(left, right, i);
            TestSupport.item(right, j).performClick();
            TestSupport.idleFor(100);
            assertNotEquals(R.drawable.practice_right_empty_stroke_bg, background(left, i));
            assertEquals(background(left, i), background(right, j));
        }
    }

    private static int partner(RecyclerView left, RecyclerView right, int i) {
        return ids(right).indexOf(ids(left).get(i));
    }

    private static int background(RecyclerView list, int position) {
        View text = TestSupport.item(list, position).findViewById(R.id.title);
        return shadowOf(text.getBackground()).getCreatedFromResId();
    }

    private static List<Verb> verbs(RecyclerView list) {
        return ((PracticeAdapter) list.getAdapter()).getVerbs();
    }

    private static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        for (Verb verb : verbs(list)) {
            ids.add(verb.getId());
        }
        return ids;
    }

    private static RecyclerView list(MainActivity activity, int id) {
        return TestSupport.visible(activity).getView().findViewById(id);
    }

    private static void click(MainActivity activity, int id) {
        TestSupport.visible(activity).getView().findViewById(id).performClick();
        TestSupport.idleFor(100);
    }
}
