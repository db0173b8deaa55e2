/*
 * Covers server notifications and push messages. The first test adds three notifications on the
 * test API server for a signed-in user and checks the toolbar badge, the newest-first list and the
 * detail screen. It then checks the badge after one is read, and a swipe that deletes a row and
 * its stored copy until the snackbar's action brings both back. The second test feeds a message
 * and a new token to MyFirebaseMessagingService. It checks the posted system notification, then
 * waits, after the levels screen starts, until the server holds the token.
 */
package ru.veltelor.phrasalverbs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.apistub.ApiStubServer;
import ru.veltelor.phrasalverbs.fragments.ScrolledTextFragment;
import ru.veltelor.phrasalverbs.model.content.RealmNotification;
import ru.veltelor.phrasalverbs.service.MyFirebaseMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications from the server on the levels screen and its list; push messages and tokens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Test
    public void badgeListDetailAndSwipeWithRedo() throws Exception {
        ApiStubServer server = TestSupport.api();
        TestSupport.signIn("phone:+79990000014");
        // The app fetches what is newer than its stored date (now by default): store the moment before these three.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE).edit()
                .putLong("notif_actual_date", System.currentTimeMillis() / 1000 - 1).commit();
        // Added as First, Second, Third; the list below shows them newest first.
        server.addNotification("First", "Body one", "news");
        server.addNotification("Second", "Body two", "news");
        server.addNotification("Third", "Body three", "news");
        MainActivity activity = TestSupport.startAtLevels();
        TextView badge = activity.findViewById(R.id.toolbar_notification_badge);
        // The three arrive from the server after the screen starts, so the badge is polled until
        // it reads 3.
        TestSupport.waitUntil("the badge", () -> "3".contentEquals(badge.getText()));

        TestSupport.click(activity, R.id.right_icon_layout);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals("Third\nBody three\nSecond\nBody two\nFirst\nBody one\n", TestSupport.texts(rows));

        // Row 0 is the newest, Third; after it is opened, the badge shows 2 on return.
        rows.getChildAt(0).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof ScrolledTextFragment);
        // The detail text must end with the title and the HTML body, separated only by whitespace;
        // (?s) lets .* span the earlier newlines.
        assertTrue(TestSupport.texts(TestSupport.visible(activity).getView()).matches("(?s).*\\nThird\\s+Body three\\s+")); // the HTML body
        // Back twice: from the detail to the list, then from the list to the levels screen with
        // the badge.
        TestSupport.click(activity, R.id.back_icon);
        TestSupport.click(activity, R.id.layout_title_back_button);
        assertEquals("2", ((TextView) activity.findViewById(R.id.toolbar_notification_badge)).getText().toString());

        TestSupport.click(activity, R.id.right_icon_layout);
        rows = activity.findViewById(R.id.recycler_view);
        // Position 1 is Second; after the swipe, the list and the database both hold two.
        swipe(rows, 1);
        assertEquals("Third\nBody three\nFirst\nBody one\n", TestSupport.texts(rows));
        assertEquals(2, Realm.getDefaultInstance().where(RealmNotification.class).count());
        // The snackbar's action puts Second back in its place and restores its stored copy.
        TestSupport.click(activity, android.support.design.R.id.snackbar_action);
        assertEquals("Third\nBody three\nSecond\nBody two\nFirst\nBody one\n", TestSupport.texts(rows));
        assertEquals(3, Realm.getDefaultInstance().where(RealmNotification.class).count());
    }

    @Test
    public void pushMessageIsShownAndANewTokenReachesTheServer() {
        // create() runs the service's onCreate, so the calls below reach a created service.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder()
                .setNotification("News", "New lessons are here", null).build());
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        // The body given to the message must come back as the posted notification's EXTRA_TEXT.
        assertEquals("New lessons are here", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        service.onNewToken("push-token-of-this-test");
        TestSupport.startAtLevels();
        // The server is checked only after the levels screen has started.
        TestSupport.waitUntil("the token on the server", () -> TestSupport.api().hasFirebaseToken("push-token-of-this-test"));
    }

    /** Swipes a row away as ItemTouchHelper does once the swipe ends: its callback's onSwiped. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.START);
        TestSupport.idleFor(100);
    }
}
