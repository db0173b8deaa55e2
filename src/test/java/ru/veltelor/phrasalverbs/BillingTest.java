/*
 * Drives the level purchase from the synced levels screen. In the first test, the first item of
 * level 2's unlock dialog is picked with no billing service available. The app must then show
 * billing_unavailable, close the dialog and leave level 2 locked. In the second test, level 2's
 * SKU is recorded as bought, and a click must then open its lessons.
 */
package ru.veltelor.phrasalverbs;

import android.app.Dialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Buying a level with Checkout: no store here answers unpaid; a recorded purchase opens the level. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    @Before
    public void pointAtApiStandIn() {
        // Starts the test API server and points the app at it before any activity is built.
        TestSupport.api();
    }

    @Test
    public void level2WithoutAStoreEndsUnpaidAndStaysLocked() {
        MainActivity activity = levelsScreen();
        activity.findViewById(R.id.level_two_relative_layout).performClick();
        // Waits for a MaterialDialog with a non-empty title, so the assertion below reads the
        // filled-in title.
        TestSupport.waitUntil("the choice dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().length() > 0);
        MaterialDialog choice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unlock level 2 or unlock all levels", choice.getTitleView().getText().toString());

        choice.getRecyclerView().getChildAt(0).performClick();
        String unavailable = activity.getString(R.string.billing_unavailable);
        TestSupport.waitUntil("billing_unavailable", () -> ShadowToast.showedToast(unavailable));
        assertFalse(choice.isShowing());
        assertTrue(TestSupport.visible(activity) instanceof LevelsFragment);
        // getLevelSku(1) belongs to the second level: the click on level two leaves it unbought
        // here, and recording it in the next test opens that level.
        assertFalse(VerbsApplication.checkBought(VerbsApplication.getLevelSku(1)));
        // Level two's icon keeps rotation 0, so the screen shows no change after the failed
        // purchase.
        assertEquals(0f, activity.findViewById(R.id.levels_icon_two).getRotation(), 0f);
    }

    @Test
    public void aBoughtLevelOpens() {
        MainActivity activity = levelsScreen();
        // what PurchaseListener.onSuccess records after a paid purchase flow
        VerbsApplication.addBoughtLevelSku(VerbsApplication.getLevelSku(1), activity);

        activity.findViewById(R.id.level_two_relative_layout).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
        // The lessons screen gets lesson_id 2 for the second level, while its SKU index above is
        // 1.
        assertEquals(2, TestSupport.visible(activity).getArguments().getInt("lesson_id"));
    }

    /** Starts the app, goes back from the first start's login screen and waits for the sync. */
    private static MainActivity levelsScreen() {
        MainActivity activity = TestSupport.pastSplash();
        // The sync is taken as done once level two's label reads Level 2 and the latest dialog,
        // its progress dialog, is closed.
        TestSupport.waitUntil("the synced levels", () -> {
            Dialog progress = ShadowDialog.getLatestDialog();
            return "Level 2".equals(((TextView) activity.findViewById(R.id.level_two_text_view)).getText().toString())
                    && !progress.isShowing();
        });
        return activity;
    }
}
