/*
 * Reaches level 1's vocabulary through openLevelOne, a tap on the first lesson row and the home
 * button. It then checks the sixteen titles, a row's expand and collapse, the search filter and
 * its clear touch. Last, it deletes every DictionariesActual and checks that the same button only
 * shows a toast and stays on Study. TestSupport.item lays out the list, scrolling to off-screen
 * rows, so each position can be read.
 */
package ru.veltelor.phrasalverbs;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.StudyFragment;
import ru.veltelor.phrasalverbs.fragments.VocabularFragment;
import ru.veltelor.phrasalverbs.model.content.DictionariesActual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Level 1's vocabulary opened from Study: the list, expanding rows, the search, and a level without one. */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @Test
    public void vocabularyListsExpandsSearchesAndClosesWithoutADictionary() {
        MainActivity activity = TestSupport.openLevelOne();
        // The first row of level 1's list opens Study, where home_image_button leads to the
        // vocabulary, as checked two lines below.
        TestSupport.item(TestSupport.visible(activity).getView().findViewById(R.id.recyclerView), 0).performClick();
        TestSupport.idleFor(100);
        TestSupport.click(activity, R.id.home_image_button);
        assertTrue(TestSupport.visible(activity) instanceof VocabularFragment);
        View view = TestSupport.visible(activity).getView();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        List<String> all = Arrays.asList("give up", "get up", "wake up", "look for", "put on", "take off",
                "turn on", "turn off", "come back", "go out", "sit down", "stand up", "find out",
                "look after", "pick up", "call back");
        assertEquals(all, titles(list));

        // The first tap adds the definition to the row and the second removes it; texts collects
        // only visible TextViews, so the collapsed row yields just the title line.
        TestSupport.item(list, 0).performClick();
        assertEquals("• give up\nto stop trying or stop doing something\n", TestSupport.texts(TestSupport.item(list, 0)));
        TestSupport.item(list, 0).performClick();
        assertEquals("• give up\n", TestSupport.texts(TestSupport.item(list, 0)));

        EditText search = view.findViewById(R.id.search_edit_text);
        // An uppercase G still yields the three titles that contain a lowercase g, so the filter
        // ignores case.
        search.setText("G");
        TestSupport.idleFor(100);
        assertEquals(Arrays.asList("give up", "get up", "go out"), titles(list));
        // An ACTION_UP one pixel left of the field's right edge; the asserts expect it to empty
        // the text and restore the full list.
        search.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, search.getRight() - 1, 10, 0));
        TestSupport.idleFor(100);
        assertEquals("", search.getText().toString());
        assertEquals(all, titles(list));

        TestSupport.click(activity, R.id.home_image_button);
        assertTrue(TestSupport.visible(activity) instanceof StudyFragment);
        // Deletes every DictionariesActual in one transaction, so the next home tap finds no
        // dictionary and shows the no_dict_data toast.
        Realm.getDefaultInstance().executeTransaction(realm ->
                realm.where(DictionariesActual.class).findAll().deleteAllFromRealm());
        TestSupport.click(activity, R.id.home_image_button);
        assertEquals(activity.getString(R.string.no_dict_data), ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.visible(activity) instanceof StudyFragment);
    }

    /**
     * Reads each adapter position through item, then strips the bullet and trims the trailing
     * newline, e.g. "• give up\n" becomes "give up".
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(TestSupport.texts(TestSupport.item(list, i)).replace("• ", "").trim());
        }
        return titles;
    }
}
