package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.veltelor.phrasalverbs.BuildConfig;
import ru.veltelor.phrasalverbs.R;

/**
 * The about page opened from Settings: the app's name and version, with a back action. It uses
 * ScrolledTextFragment's layout.
 */
public class AboutFragment extends BaseFragment {

    public AboutFragment() {
        // Required empty public constructor: SettingsFragment creates it by class.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scrolled_text, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_text_view)).setText(R.string.about);
        ((TextView) view.findViewById(R.id.text_text_view)).setText(
                getString(R.string.app_name) + "\n" + getString(R.string.version, BuildConfig.VERSION_NAME));
        view.findViewById(R.id.back_icon).setOnClickListener(v -> popBack());
    }

    @Override
    public void onResume() {
        super.onResume();
        sendTrack("About Screen");
    }
}
