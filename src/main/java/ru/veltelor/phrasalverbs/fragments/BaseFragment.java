package ru.veltelor.phrasalverbs.fragments;

import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import ru.veltelor.phrasalverbs.MainActivity;
import ru.veltelor.phrasalverbs.R;

/**
 * The base of the app's screens: view binding, navigation inside MainActivity's container,
 * screen tracking and short messages.
 */
public class BaseFragment extends Fragment {

    private Unbinder unbinder;

    /** Binds the target's views through its checked-in ButterKnife binding; unbound in onDestroyView. */
    protected void bind(Object target, View view) {
        unbinder = ButterKnife.bind(target, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /** Shows the fragment in the container with one back-stack entry. */
    protected void addFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** Creates the fragment through its public no-arg constructor and shows it. */
    protected void addFragment(Class<? extends Fragment> cls) {
        addFragment(Fragment.instantiate(getContext(), cls.getName()));
    }

    /**
     * Replaces this screen by the first real one. It runs from a delayed callback, possibly after
     * the state was saved, so the commit allows state loss.
     */
    protected void addLostFragment(Fragment fragment) {
        getFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /** Closes the current screen: pops one back-stack entry. */
    protected void popBack() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.popBackStack();
        }
    }

    protected void selfFinish() {
        popBack();
    }

    /** Reports the screen to analytics. */
    protected void sendTrack(String screenName) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity && ((MainActivity) activity).getFirebaseAnalytics() != null) {
            ((MainActivity) activity).getFirebaseAnalytics().setCurrentScreen(activity, screenName, null);
        }
    }

    protected void showMessage(String text) {
        if (getContext() != null && text != null) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showMessage(@StringRes int resId) {
        if (getContext() != null) {
            Toast.makeText(getContext(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
