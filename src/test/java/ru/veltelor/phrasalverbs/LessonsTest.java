/*
 * Walks a new user through level 1. It checks the lesson list's six rows and the dialog a locked
 * lesson shows. It then opens Lesson 1's Study cards and moves between them with the arrow buttons
 * and with swipes sent straight to the scroll view's touch listener. Eight forward presses from
 * the first card reach PracticeTwoFragment; back returns to Study and the dictionary button to the
 * lesson list.
 */
package ru.veltelor.phrasalverbs;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.PracticeTwoFragment;
import ru.veltelor.phrasalverbs.fragments.StudyFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Level 1's lessons and the Study cards of Lesson 1, as a new user meets them. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @Test
    public void lessonListStudyCardsAndBackToTheList() {
        MainActivity activity = TestSupport.openLevelOne();
        RecyclerView list = TestSupport.visible(activity).getView().findViewById(R.id.recyclerView);
        // Six rows; the last, at index 5, is My progress.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Start\nLesson 1\n", TestSupport.texts(TestSupport.item(list, 0)));
        assertEquals("Locked\nLesson 2\n", TestSupport.texts(TestSupport.item(list, 1)));
        assertEquals("Check\nMy progress\n", TestSupport.texts(TestSupport.item(list, 5)));

        // Lesson 2 is locked, so its click opens a dialog, not a screen; dismissing it lets the
        // next click start from the list.
        TestSupport.item(list, 1).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(activity.getString(R.string.locked_lesson_message)));
        ShadowDialog.getLatestDialog().dismiss();

        TestSupport.item(list, 0).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof StudyFragment);
        View study = TestSupport.visible(activity).getView();
        // Both arrows and both swipe directions must move exactly one card between give up and get
        // up.
        assertEquals("give up", verb(study));
        TestSupport.click(activity, R.id.right_image_button);
        assertEquals("get up", verb(study));
        TestSupport.click(activity, R.id.left_image_button);
        assertEquals("give up", verb(study));

        // -1 flings right to left and moves forward like the right arrow; 1 moves back.
        swipe(study.findViewById(R.id.scroll_view), -1);
        assertEquals("get up", verb(study));
        swipe(study.findViewById(R.id.scroll_view), 1);
        assertEquals("give up", verb(study));

        // Starting from the first card, eight forward presses end on PracticeTwoFragment.
        for (int i = 0; i < 8; i++) {
            TestSupport.click(activity, R.id.right_image_button);
        }
        assertTrue(TestSupport.visible(activity) instanceof PracticeTwoFragment);

        // Back from the practice returns to the Study cards, not the list.
        activity.onBackPressed();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof StudyFragment);
        TestSupport.click(activity, R.id.dictionary_image_button);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
    }

    private static String verb(View study) {
        return ((TextView) study.findViewById(R.id.verb_text_view)).getText().toString();
    }

    /** A fling through the view's touch listener: -1 right to left, 1 left to right. */
    private static void swipe(View view, int direction) {
        // The gesture covers 240 px along x in 40 ms with 10 px of vertical drift: for -1, x goes
        // 280, 160, 40; for 1, x goes 40, 160, 280.
        long t = SystemClock.uptimeMillis();
        float from = 160 - 120 * direction;
        // The listener is taken from the shadow and called directly, so the events bypass the
        // view's own touch dispatch.
        View.OnTouchListener listener = shadowOf(view).getOnTouchListener();
        listener.onTouch(view, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, from + 120 * direction, 205, 0));
        listener.onTouch(view, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, from + 240 * direction, 210, 0));
        TestSupport.idleFor(100);
    }
}
