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
import ru.veltelor.phrasalverbs.fragments.FragmentNotificationsList;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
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
        server.addNotification("First", "Body one", "news");
        server.addNotification("Second", "Body two", "news");
        server.addNotification("Third", "Body three", "news");
        MainActivity activity = TestSupport.startAtLevels();
        TextView badge = activity.findViewById(R.id.toolbar_notification_badge);
        TestSupport.waitUntil("the badge", () -> "3".contentEquals(badge.getText()));

        activity.findViewById(R.id.right_icon_layout).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof FragmentNotificationsList);
        RecyclerView rows = activity.findViewById(R.id.recycler_view);
        assertEquals("Third\nBody three\nSecond\nBody two\nFirst\nBody one\n", TestSupport.texts(rows));

        rows.getChildAt(0).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof ScrolledTextFragment);
        String detail = ((TextView) activity.findViewById(R.id.text_text_view)).getText().toString();
        assertTrue(detail, detail.startsWith("Third") && detail.contains("Body three"));
        activity.findViewById(R.id.back_icon).performClick();
        TestSupport.idleFor(100);
        activity.findViewById(R.id.layout_title_back_button).performClick();
        TestSupport.idleFor(100);
        assertTrue(TestSupport.visible(activity) instanceof LevelsFragment);
        assertEquals("2", ((TextView) activity.findViewById(R.id.toolbar_notification_badge)).getText().toString());

        activity.findViewById(R.id.right_icon_layout).performClick();
        TestSupport.idleFor(100);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        swipe(list, 1);
        TestSupport.idleFor(100);
        assertEquals("Third\nBody three\nFirst\nBody one\n", TestSupport.texts(list));
        assertEquals(2, Realm.getDefaultInstance().where(RealmNotification.class).count());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        TestSupport.idleFor(100);
        assertEquals("Third\nBody three\nSecond\nBody two\nFirst\nBody one\n", TestSupport.texts(list));
        assertEquals(3, Realm.getDefaultInstance().where(RealmNotification.class).count());
    }

    @Test
    public void pushMessageIsShownAndANewTokenReachesTheServer() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder()
                .setNotification("News", "New lessons are here", null).addData("notification_id", "7").build());
        List<Notification> posted = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New lessons are here", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        ApiStubServer server = TestSupport.api();
        service.onNewToken("push-token-of-this-test");
        TestSupport.startAtLevels();
        TestSupport.waitUntil("the token on the server", () -> server.hasFirebaseToken("push-token-of-this-test"));
    }

    /** Swipes a row away as ItemTouchHelper does once the swipe ends: its callback's onSwiped. */
    private static void swipe(RecyclerView list, int position) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
                callback.setAccessible(true);
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i)))
                        .onSwiped(list.findViewHolderForAdapterPosition(position), ItemTouchHelper.START);
            }
        }
    }
}
