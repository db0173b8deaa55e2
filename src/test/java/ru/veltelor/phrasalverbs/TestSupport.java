package ru.veltelor.phrasalverbs;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.apistub.ApiStubServer;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.fragments.LoginFragment;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the API stand-in the app is pointed at, and waiting on the main looper. */
public final class TestSupport {

    private static ApiStubServer server;

    private TestSupport() {
    }

    /** Starts the API stand-in once on a free port and points the app's "api.host" setting at it. */
    public static synchronized ApiStubServer api() {
        if (server == null) {
            try {
                server = ApiStubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.host", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper, also its delayed tasks, for the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while network and io threads work. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Signs the user in on the API stand-in (POST users/login) and stores the session token as the app does. */
    public static String signIn(String identity) {
        String token = ApiInstance.getAPI().login(identity, null, null).blockingFirst().getToken();
        VerbsApplication.setToken(RuntimeEnvironment.getApplication(), token);
        return token;
    }

    /** Starts MainActivity on the API stand-in, past the splash (and back from the login screen) to the synced levels. */
    public static MainActivity startAtLevels() {
        api();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1400);
        if (visible(activity) instanceof LoginFragment) {
            activity.onBackPressed();
        }
        waitUntil("the levels screen synced with the server", () -> visible(activity) instanceof LevelsFragment
                && "Level 4".contentEquals(((TextView) activity.findViewById(R.id.level_four_text_view)).getText()));
        return activity;
    }

    /** Taps the view and runs the looper after it (ButterKnife's bound views ignore a second tap within a frame). */
    public static void tap(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        idleFor(100);
    }

    /** The screen shown in MainActivity's container. */
    public static Fragment visible(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** A new user's way to level 1's lessons: past the splash, back from the login screen, a tap on level 1. */
    public static MainActivity openLevelOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1400);
        activity.onBackPressed();
        idleFor(100);
        View levels = visible(activity).getView();
        waitUntil("the pack's levels", () ->
                "Level 1".equals(((TextView) levels.findViewById(R.id.level_one_text_view)).getText().toString()));
        levels.findViewById(R.id.level_one_relative_layout).performClick();
        idleFor(100);
        return activity;
    }

    /** Taps the view of the visible screen and lets the tap's work run. */
    public static void click(FragmentActivity activity, int id) {
        visible(activity).getView().findViewById(id).performClick();
        idleFor(100);
    }

    /** The row shown for the adapter position, after a layout pass (and a scroll to it if it is off screen). */
    public static View item(RecyclerView list, int position) {
        layout(list);
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            layout(list);
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The text of every visible TextView under the view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
