/*
 * Hosts the app's screens as fragments in one container and starts with the splash fragment when
 * created fresh. Back navigation goes through the fragment back stack: with more than one entry it
 * pops, with exactly one it either finishes (on the levels list) or swaps in the levels list, and
 * with none it finishes. The overridden getSupportFragmentManager attaches a back-stack listener
 * on its first call; after each change, that listener tells the fragment now shown in the
 * container, if it is a BaseSwipeFragment. Activity results are passed on to the manager's
 * fragments, leaving the app flags a sync, and destruction releases DisposableManager's holdings.
 */
package ru.veltelor.phrasalverbs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.marcinorlowski.fonty.Fonty;

import java.util.List;

import ru.veltelor.phrasalverbs.fragments.BaseSwipeFragment;
import ru.veltelor.phrasalverbs.fragments.LevelsFragment;
import ru.veltelor.phrasalverbs.fragments.SplashFragment;
import ru.veltelor.phrasalverbs.utils.DisposableManager;
import ru.veltelor.phrasalverbs.utils.SwipedListener;

import timber.log.Timber;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "AcyutaSW";
    public static final String PREFERENCES_KEY = "preferences";

    private FirebaseAnalytics analytics;

    /**
     * Held only for getListener and setListener; nothing else in this class reads it.
     */
    SwipedListener listener;

    /** Whether the back-stack listener is registered; it is, once, on the first call for the manager. */
    private boolean backStackListened;

    public SwipedListener getListener() {
        return listener;
    }

    /**
     * Returns this so a caller can chain further calls on the activity.
     */
    public MainActivity setListener(SwipedListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Leaving by the user's own action (such as Home) marks data for syncing in the shared
        // "preferences" file, the same flag VerbsApplication sets at startup.
        VerbsApplication.setNeedSyncing(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fonty.setFonts(this);
        analytics = FirebaseAnalytics.getInstance(this);
        // A recreated activity (the device turned) keeps the screen its fragments restore.
        if (savedInstanceState == null) gotoSplash();
    }

    private void gotoSplash() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new SplashFragment())
                .commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Timber.d("onActivityResult: MAIN. Req=%d, Res=%d, Intent=%s", requestCode, resultCode, (data != null));
        // HACK!!! Forward to all fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Each fragment receives the same codes and intent, so each must check requestCode itself
        // to ignore results meant for another.
        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void gotoList() {
        // Replaces the container's contents without adding the transaction to the back stack.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new LevelsFragment())
                .commit();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // The flag ensures one listener; without it each call would register another, and every
        // back-stack change would notify the visible fragment once per registration.
        FragmentManager manager = super.getSupportFragmentManager();
        if (backStackListened) {
            return manager;
        }
        backStackListened = true;
        manager.addOnBackStackChangedListener(() -> {
            if(manager != null) {
                Timber.d("getSupportFragmentManager: %s", manager.getBackStackEntryCount());
                // After the change, looks up whichever fragment now fills the container and lets
                // it react if it is a BaseSwipeFragment.
                Fragment visible = manager.findFragmentById(R.id.container);
                if (visible instanceof BaseSwipeFragment) {
                    ((BaseSwipeFragment) visible).popBackStack();
                }
            }
        });
        return manager;
    }

    @Override
    public void onBackPressed() {
        // Example: with 2 entries back pops to the previous screen; with 1 entry and a screen
        // other than LevelsFragment it shows the levels list instead of leaving; on the levels
        // list or with 0 entries the activity finishes.
        Timber.d("onBackPressed: countBackStack %s", getSupportFragmentManager().getBackStackEntryCount());
        if(getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else if(getSupportFragmentManager().getBackStackEntryCount() == 1) {
            Fragment visible = getSupportFragmentManager().findFragmentById(R.id.container);
            if(visible instanceof LevelsFragment) {
                finish();
                finish();
            } else {
                gotoList();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // DisposableManager is released before super runs the framework's own teardown.
        DisposableManager.dispose();
        super.onDestroy();
    }

    public FirebaseAnalytics getFirebaseAnalytics() {
        return analytics;
    }
}
