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

import io.realm.Realm;

import ru.veltelor.phrasalverbs.api.ApiInstance;
import ru.veltelor.phrasalverbs.apistub.ApiStubServer;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.fragments.LoginFragment;
import ru.veltelor.phrasalverbs.model.content.Progress;
import ru.veltelor.phrasalverbs.model.content.Sentence;
import ru.veltelor.phrasalverbs.model.content.Verb;
import ru.veltelor.phrasalverbs.model.response.SyncData;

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

    /** The option views of the quiz, revise and final test screens (the verbs, on the last). */
    public static final int[] OPTIONS = {R.id.suggestion_text_view_one, R.id.suggestion_text_view_two,
            R.id.suggestion_text_view_three};

    /** Signs in on the stand-in as the identity and stores the session token as a sign-in does. */
    public static String signIn(String identity) {
        api();
        String session = ApiInstance.getAPI().login(identity, null, null).blockingFirst().getToken();
        VerbsApplication.setToken(RuntimeEnvironment.getApplication(), session);
        return session;
    }

    /** What the app's next sync gets from the server for the session (its content left out). */
    public static SyncData serverSync(String session) {
        return ApiInstance.getAPI().sync(session, Long.MAX_VALUE).blockingFirst().getData();
    }

    /** Starts MainActivity on the API stand-in, past the splash (and back from the login screen) to the synced levels. */
    public static MainActivity startAtLevels() {
        api();
        MainActivity activity = pastSplash();
        waitUntil("the levels screen synced with the server", () -> visible(activity) instanceof LevelsFragment
                && !VerbsApplication.getNeedSyncyng(activity, true));
        idleFor(100);
        return activity;
    }

    /** Opens level 1 on the levels screen and the lesson in the row of its list. */
    public static void openLesson(FragmentActivity activity, int row) {
        activity.findViewById(R.id.level_one_relative_layout).performClick();
        idleFor(100);
        lessonRow(activity, row).performClick();
        idleFor(500);
    }

    /** The row at the position in the lesson list shown, scrolled into view. */
    public static View lessonRow(FragmentActivity activity, int position) {
        return item(activity.findViewById(R.id.recyclerView), position);
    }

    /** The status shown in the lesson list's row. */
    public static String rowStatus(FragmentActivity activity, int row) {
        return ((TextView) lessonRow(activity, row).findViewById(R.id.status_text_view)).getText().toString();
    }

    /** The verb that the sentence's blank takes. */
    public static Verb correctVerb(long sentenceId) {
        Realm realm = Realm.getDefaultInstance();
        long id = realm.where(Sentence.class).equalTo("id", sentenceId).findFirst().getCorrectId();
        return realm.where(Verb.class).equalTo("id", id).findFirst();
    }

    /** The visible option among the views whose text is the given one (right) or another (wrong). */
    public static TextView option(FragmentActivity activity, int[] ids, String text, boolean right) {
        for (int id : ids) {
            TextView option = activity.findViewById(id);
            if (option.getVisibility() == View.VISIBLE && option.getText().toString().equalsIgnoreCase(text) == right) {
                return option;
            }
        }
        throw new AssertionError("no option for " + text);
    }

    /** A lesson result: correct, incorrect, skipped, score, mistakes' sentence ids and titles. */
    public static String result(Progress progress) {
        return progress.getCorrectAmswers() + " " + progress.getIncorrectAnswers() + " " + progress.getSkippedAnswers() + " "
                + progress.getScore() + " " + progress.getSentencesMistakesIds() + " " + progress.getSentencesMistakesTitles();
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

    /** The screen shown in MainActivity's container. */
    public static Fragment visible(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Recreates the activity as turning the device does; returns the new one, which the shown screen joins. */
    public static MainActivity turn(MainActivity activity) {
        Fragment shown = visible(activity);
        activity.recreate();
        idleFor(500);
        return (MainActivity) shown.getActivity();
    }

    /** Starts MainActivity past the splash, and back from the first start's login screen. */
    public static MainActivity pastSplash() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(1400);
        if (visible(activity) instanceof LoginFragment) {
            activity.onBackPressed();
            idleFor(100);
        }
        return activity;
    }

    /** A new user's way to level 1's lessons: the synced levels, a tap on level 1. */
    public static MainActivity openLevelOne() {
        MainActivity activity = startAtLevels();
        click(activity, R.id.level_one_relative_layout);
        return activity;
    }

    /** Taps the view and lets the tap's work run (ButterKnife's bound views ignore a second tap within a frame). */
    public static void click(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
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
