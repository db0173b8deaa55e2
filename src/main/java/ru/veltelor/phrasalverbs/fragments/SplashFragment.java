/*
 * Shows a splash layout and, 1.3 seconds after each resume, moves on to the login screen or the
 * levels list. A logged-in user always goes to the levels list. Otherwise only the first start
 * goes to login.
 */
package ru.veltelor.phrasalverbs.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.domain.Repository;
import ru.veltelor.phrasalverbs.domain.RepositoryProvider;

public class SplashFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_splash, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Handler is created on the main thread in onResume, so the delayed task runs there.
        // The null check skips routing when the fragment has been detached during the delay.
        new Handler().postDelayed(
                () -> {
                    final Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(() -> thinkWhereIWillGo());
                    }
                },
                1300);
    }

    private void thinkWhereIWillGo() {
        final Repository repository = RepositoryProvider.getInstance(getContext());
        // A login takes priority over the first-start flag.
        if (repository.isLogined()) {
            gotoList();
            return;
        }
        if (repository.isFirstStart()) {
            gotoLogin();
        } else {
            gotoList();
        }
    }

    private void gotoLogin() {
        addLostFragment(new LoginFragment());
    }

    private void gotoList() {
        addLostFragment(new LevelsFragment());
    }

}
