/*
 * Checks the levels screen's sync with the server after the bundled pack is stored. The first test
 * signs in through the API client, has the server unlock lesson 3 and stores the token. The app
 * must then show Data updated and store lesson 3 as start. The second test sends the app to a port
 * with nothing listening and checks that the failed sync keeps 4 levels and 17 lessons and starts
 * no activity. It then sets a token the server does not know and expects a sign-out, the expiry
 * toast and a restart of MainActivity.
 */
package ru.veltelor.phrasalverbs;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.api.API;
import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;
import ru.veltelor.phrasalverbs.model.content.Level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content: the sync with the server after the bundled pack, and the sync's error paths. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @Test
    public void syncAppliesTheServersLessonUnlockForASignedInUser() {
        API api = ApiInstance.getAPI();
        // The session comes from the app's own API client before any screen exists, so the server
        // knows it.
        String session = api.login("phone:+79990000101", null, null).blockingFirst().getToken();
        // This server-side unlock is the state the sync must bring into the local store.
        api.unlockLesson(session, "3", API.LESSON_START).blockingFirst();
        VerbsApplication.setToken(RuntimeEnvironment.getApplication(), session);

        MainActivity activity = levelsScreen();
        TestSupport.waitUntil("the server's sync", () ->
                TestSupport.texts(activity.getWindow().getDecorView()).contains("Data updated"));
        // "Lesson 2" of level 1 is stored locked from the pack; the server's unlock opens it
        assertEquals("start", lesson(3).getStatus());
    }

    @Test
    public void syncErrorsKeepTheContentOrSignOutAnUnknownSession() throws IOException {
        String host = System.getProperty("api.host");
        // Port 0 lets the system pick a free loopback port; once the socket closes at the end of
        // the try, nothing listens there, so the app's requests fail to connect.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.host", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        try {
            MainActivity offline = levelsScreen();
            // the pack is stored, then the server sync fails and its progress dialog goes
            TestSupport.waitUntil("the sync's end", () -> !RepositoryProvider.getInstance(offline).isFirstStart()
                    && !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(TestSupport.visible(offline) instanceof LevelsFragment);
            assertEquals(4, Realm.getDefaultInstance().where(Level.class).count());
            assertEquals(17, Realm.getDefaultInstance().where(Lesson.class).count());
            // No started activity: the failed sync does not restart the app, unlike the unknown
            // session below.
            assertNull(shadowOf(offline).getNextStartedActivity());
        } finally {
            // The earlier host is put back in finally, so the second half talks to the test API
            // server again even if an assertion above fails.
            System.setProperty("api.host", host);
        }

        VerbsApplication.setToken(RuntimeEnvironment.getApplication(), "session-the-server-does-not-know");
        MainActivity activity = levelsScreen();
        // LevelsFragment.showError: the token goes, the message shows and the app starts anew
        TestSupport.waitUntil("the restart", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(VerbsApplication.isLogined(activity));
        assertTrue(ShadowToast.showedToast("Your session has expired, please sign in again"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    /** Starts the app and passes the splash; from the first start's login screen goes back to the levels. */
    private static MainActivity levelsScreen() {
        MainActivity activity = TestSupport.pastSplash();
        assertTrue(TestSupport.visible(activity) instanceof LevelsFragment);
        return activity;
    }

    private static Lesson lesson(int id) {
        // findFirst gives null when no lesson has this id.
        return Realm.getDefaultInstance().where(Lesson.class).equalTo("id", id).findFirst();
    }
}
