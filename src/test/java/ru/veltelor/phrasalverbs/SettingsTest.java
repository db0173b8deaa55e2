/*
 * Exercises the settings screen reached from Level 1's lesson list: the promo code dialog and its
 * checks, the sound switch kept across reopening, and the rate, share, app and info rows. Each
 * step is a tap followed by checks on toasts, dialogs, started intents, shared preferences or the
 * visible fragment. The promo test signs in and adds the SETTINGS code to the test API before
 * typing codes, then sees Level 2 open its lesson list.
 */
package ru.veltelor.phrasalverbs;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.veltelor.phrasalverbs.fragments.AboutFragment;
import ru.veltelor.phrasalverbs.fragments.LessonsFragment;
import ru.veltelor.phrasalverbs.fragments.SettingsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, opened from a level's lesson list. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void promoCodeNeedsSignInEightCharactersAndTheServerThenOpensTheLevels() {
        MainActivity activity = TestSupport.startAtLevels();
        openSettings(activity);
        TestSupport.click(activity, R.id.promo_relative_layout);
        // Signed out, the promo row only shows a toast.
        assertEquals("Sign in to activate a promo code", ShadowToast.getTextOfLatestToast());

        TestSupport.signIn("phone:+79990000015");
        // The code the server will accept.
        TestSupport.api().addPromocode("SETTINGS");
        TestSupport.click(activity, R.id.promo_relative_layout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("ABCDE");
        View activate = dialog.getActionButton(DialogAction.POSITIVE);
        // With five characters the dialog keeps its activate button disabled.
        assertFalse(activate.isEnabled());
        activate.performClick(); // behind the dialog's own check, the fragment checks the length
        assertEquals("Invalid promo code", ShadowToast.getTextOfLatestToast());

        dialog.getInputEditText().setText("UNKNOWN8");
        // Eight characters pass the length check; the server refuses the unknown code and the
        // dialog stays open for another try.
        activate.performClick();
        TestSupport.waitUntil("the server's refusal", () -> "Unknown promo code".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());

        dialog.getInputEditText().setText("SETTINGS");
        activate.performClick();
        TestSupport.waitUntil("the activation", () -> "The promo code is activated".equals(ShadowToast.getTextOfLatestToast()));
        // Activation closes the dialog and hides the promo row.
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.promo_relative_layout).getVisibility());

        TestSupport.click(activity, R.id.back_icon);
        TestSupport.click(activity, R.id.home_image_button);
        // Back at the levels, Level 2 opens its lesson list.
        TestSupport.click(activity, R.id.level_two_text_view);
        assertTrue(TestSupport.visible(activity) instanceof LessonsFragment);
        assertEquals("Level 2", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());
    }

    @Test
    public void soundSwitchIsKeptAndTheOtherRowsAct() {
        MainActivity activity = TestSupport.startAtLevels();
        openSettings(activity);
        SwitchButton sound = activity.findViewById(R.id.switch_sound);
        // The sound switch starts off.
        assertFalse(sound.isChecked());
        sound.performClick();
        // The tap stores true under sound in the preferences file.
        assertTrue(activity.getSharedPreferences("preferences", Context.MODE_PRIVATE).getBoolean("sound", false));
        TestSupport.click(activity, R.id.back_icon);
        TestSupport.click(activity, R.id.settings_image_button);
        // After leaving and reopening settings, the switch still shows on.
        assertTrue(((SwitchButton) activity.findViewById(R.id.switch_sound)).isChecked());

        TestSupport.click(activity, R.id.rate_relative_layout);
        // Rating starts a market URI for the app's package.
        assertEquals("market://details?id=ru.veltelor.phrasalverbs",
                shadowOf(activity).getNextStartedActivity().getDataString());
        TestSupport.click(activity, R.id.settings_share_icon);
        // Sharing starts a chooser whose wrapped intent carries the share text.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Learn English phrasal verbs with Phrasal Verbs", share.getStringExtra(Intent.EXTRA_TEXT));
        TestSupport.click(activity, R.id.app_relative_layout);
        // With no store here, the app row ends in a billing toast, which is awaited.
        TestSupport.waitUntil("no store", () -> "Billing is unavailable".equals(ShadowToast.getTextOfLatestToast()));

        TestSupport.click(activity, R.id.info_relative_layout);
        assertTrue(TestSupport.visible(activity) instanceof AboutFragment);
        // The about screen shows the build's version name.
        assertTrue(TestSupport.texts(TestSupport.visible(activity).getView()).contains("Version " + BuildConfig.VERSION_NAME));
        TestSupport.click(activity, R.id.back_icon);
        assertTrue(TestSupport.visible(activity) instanceof SettingsFragment);
    }

    /** Level 1's lesson list, then its settings button. */
    private static void openSettings(MainActivity activity) {
        TestSupport.click(activity, R.id.level_one_text_view);
        TestSupport.click(activity, R.id.settings_image_button);
        assertTrue(TestSupport.visible(activity) instanceof SettingsFragment);
    }
}
