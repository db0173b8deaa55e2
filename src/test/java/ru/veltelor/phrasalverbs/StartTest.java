package ru.veltelor.phrasalverbs;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.fragments.LoginFragment;
import ru.veltelor.phrasalverbs.fragments.SplashFragment;
import ru.veltelor.phrasalverbs.model.content.Lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: splash, then the login screen on a first start; back from it reaches the levels. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void pointAtApiStandIn() {
        TestSupport.api();
    }

    @Test
    public void firstStartShowsLoginThenLevelsWithTheBundledContent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestSupport.visible(activity) instanceof SplashFragment);

        // Runs 1400 ms of main-looper time, delayed tasks included, so the splash's scheduled
        // switch takes place.
        TestSupport.idleFor(1400);
        assertTrue(TestSupport.visible(activity) instanceof LoginFragment);

        activity.onBackPressed();
        TestSupport.idleFor(100);
        Fragment levels = TestSupport.visible(activity);
        assertTrue(levels instanceof LevelsFragment);
        // Level names arrive asynchronously, so this polls up to 400 times with 25 ms sleeps
        // (about 10 s) rather than relying on a fixed idle.
        TestSupport.waitUntil("level names from the pack", () ->
                "Level 4".equals(((TextView) levels.getView().findViewById(R.id.level_four_text_view)).getText().toString()));
        assertEquals("Level 1", ((TextView) levels.getView().findViewById(R.id.level_one_text_view)).getText().toString());
        // Only checks that the default Realm holds at least one Lesson.
        assertTrue(Realm.getDefaultInstance().where(Lesson.class).count() > 0);
    }
}
