/*
 * Covers sign-in from the login screen by phone number or Facebook, and signing out with the icon
 * on the levels screen. Each test starts from a new MainActivity that shows the login screen after
 * its start-up idling. Phone tests pass through two MaterialDialogs, one for the number and one
 * for the code, and read the code just sent from PhoneAuthProvider.getLastSentCode. When a wrong
 * code is wanted, they pick one that cannot match. One test drives an Authorizer directly, to see
 * that a second attempt on the same object reports its own result.
 */
package ru.veltelor.phrasalverbs;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.fragments.LoginFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;
import ru.veltelor.phrasalverbs.socialconnector.AuthenticationResult;
import ru.veltelor.phrasalverbs.socialconnector.Authorizer;
import ru.veltelor.phrasalverbs.socialconnector.ResultStatus;
import ru.veltelor.phrasalverbs.socialconnector.SocialAuthorizationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in on the login screen by phone or Facebook, and signing out from the levels screen. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private MainActivity activity;

    @Before
    public void firstStartReachesTheLoginScreen() {
        TestSupport.api();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 1400 of idling lets start-up pass before the login screen is expected.
        TestSupport.idleFor(1400);
        assertTrue(TestSupport.visible(activity) instanceof LoginFragment);
    }

    /** Taps the row of the sign-in way with the text. */
    private void tapWay(String text) {
        TestSupport.idleFor(100);
        RecyclerView list = TestSupport.visible(activity).getView().findViewById(R.id.login_ways);
        // Only the list's child views, the rows laid out, are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(android.R.id.text1)).getText().toString().equals(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no sign-in way " + text);
    }

    /** Asks for a code by phone on the login screen, types the number and returns the code dialog. */
    private MaterialDialog phoneCodeDialog(String digits) {
        tapWay("Phone number");
        MaterialDialog numberDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.getCustomView().findViewById(R.id.phone_number)).setText(digits);
        numberDialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleFor(100);
        MaterialDialog codeDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The code dialog must be a new dialog that is showing, not the number dialog left open.
        assertTrue(codeDialog != numberDialog && codeDialog.isShowing());
        return codeDialog;
    }

    private static void enter(MaterialDialog codeDialog, String code) {
        codeDialog.getInputEditText().setText(code);
        codeDialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleFor(100);
    }

    private int loginIconRes() {
        ImageView icon = TestSupport.visible(activity).getView().findViewById(R.id.icon_sigup);
        // getCurrent resolves a container drawable to the one shown, and its source resource tells
        // the signed-in icon from the signed-out one.
        return shadowOf(icon.getDrawable().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void phoneSignInStoresTheSessionAndTheNextSyncCarriesTheUsersState() {
        // The user marked lesson 2 for redoing on another device.
        String session = ApiInstance.getAPI().login("phone:+79991234567", null, null).blockingFirst().getToken();
        ApiInstance.getAPI().unlockLesson(session, "2", "redo").blockingFirst();

        enter(phoneCodeDialog("9991234567"), PhoneAuthProvider.getLastSentCode("+79991234567"));

        TestSupport.waitUntil("the levels screen", () -> TestSupport.visible(activity) instanceof LevelsFragment);
        assertTrue(VerbsApplication.isLogined(activity));
        // A signed-in user sees the exit icon.
        assertEquals(R.drawable.ic_exit, loginIconRes());
        // The sync comes later, so the status is awaited; the lesson may not be stored yet, hence
        // the null check.
        TestSupport.waitUntil("the user's lesson status from the sync", () -> {
            Lesson lesson = Realm.getDefaultInstance().where(Lesson.class).equalTo("id", 2).findFirst();
            return lesson != null && "redo".equals(lesson.getStatus());
        });
    }

    @Test
    public void invalidNumberKeepsTheDialogAndAWrongCodeLeavesTheUserSignedOut() {
        tapWay("Phone number");
        MaterialDialog numberDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.getCustomView().findViewById(R.id.phone_number)).setText("99912");
        numberDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Five digits are refused with a toast and the number dialog stays open; the negative
        // button then closes it.
        assertEquals("Phone invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(numberDialog.isShowing());
        numberDialog.getActionButton(DialogAction.NEGATIVE).performClick();

        MaterialDialog codeDialog = phoneCodeDialog("9997654321");
        String code = PhoneAuthProvider.getLastSentCode("+79997654321");
        // A code that cannot match the one sent: 111111 if the sent code is 000000, otherwise
        // 000000.
        enter(codeDialog, code.equals("000000") ? "111111" : "000000");
        assertEquals("The verification code entered was invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(VerbsApplication.isLogined(activity));
        assertTrue(TestSupport.visible(activity) instanceof LoginFragment);
    }

    @Test
    public void aSecondPhoneSignInOnTheSameAuthorizerTakesTheNewlyTypedCode() {
        List<AuthenticationResult> results = new ArrayList<>();
        // The Authorizer is built on the visible fragment, and its results are collected in order.
        Authorizer phone = SocialAuthorizationManager.phone(TestSupport.visible(activity), results::add).build();
        phone.auth();
        MaterialDialog codeDialog = numberThenCodeDialog("9995550011");
        String code = PhoneAuthProvider.getLastSentCode("+79995550011");
        enter(codeDialog, code.equals("000000") ? "111111" : "000000");
        // The wrong code yields one result, ERROR.
        assertEquals(ResultStatus.ERROR, results.get(0).getStatus());

        phone.auth();
        // The second attempt must check the newly typed code, so the right code now adds an OK
        // result, the second of two.
        enter(numberThenCodeDialog("9995550011"), PhoneAuthProvider.getLastSentCode("+79995550011"));
        assertEquals(2, results.size());
        assertEquals(ResultStatus.OK, results.get(1).getStatus());
    }

    /** Types the number in the phone dialog shown, continues and returns the code dialog. */
    private static MaterialDialog numberThenCodeDialog(String digits) {
        // Unlike phoneCodeDialog, this does not check that the returned dialog is new.
        MaterialDialog numberDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) numberDialog.getCustomView().findViewById(R.id.phone_number)).setText(digits);
        numberDialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.idleFor(100);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void facebookSignInThenTheSignOutIconSignsOutAndClearsTheStore() {
        tapWay("Facebook");
        TestSupport.waitUntil("the levels screen", () -> TestSupport.visible(activity) instanceof LevelsFragment);
        assertTrue(VerbsApplication.isLogined(activity));
        // The content is awaited until four levels are stored.
        TestSupport.waitUntil("the content", () -> Realm.getDefaultInstance().where(Level.class).count() == 4);
        assertEquals(R.drawable.ic_exit, loginIconRes());

        // The same icon, now the exit icon, signs the user out.
        TestSupport.visible(activity).getView().findViewById(R.id.icon_sigup).performClick();
        TestSupport.idleFor(100);
        assertFalse(VerbsApplication.isLogined(activity));
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
        // Sign-out empties the stored lessons and returns to the login screen.
        assertEquals(0, Realm.getDefaultInstance().where(Lesson.class).count());
        assertTrue(TestSupport.visible(activity) instanceof LoginFragment);
    }
}
