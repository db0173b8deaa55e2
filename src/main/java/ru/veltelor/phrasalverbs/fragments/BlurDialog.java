package ru.veltelor.phrasalverbs.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.veltelor.phrasalverbs.R;

/**
 * The help overlay of the "?" buttons: a short instruction and a longer explanation over a dimmed
 * screen. A tap anywhere closes it. The texts are kept in the arguments, so the dialog survives
 * recreation.
 */
public class BlurDialog extends DialogFragment {

    private static final String KEY_TEXT = "text";
    private static final String KEY_SECOND_TEXT = "second_text";

    /**
     * The instruction and the longer help text; an empty second text is not shown.
     */
    public static BlurDialog newInstanse(String title, String secondText) {
        BlurDialog dialog = new BlurDialog();
        Bundle args = new Bundle();
        args.putString(KEY_TEXT, title);
        args.putString(KEY_SECOND_TEXT, secondText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The same dialog. screenNumber is the caller's screen number (MyProgressDetailFragment passes
     * 3); every screen gets the same plain overlay, so it changes nothing.
     */
    public static BlurDialog newInstanse(String text, String secondText, int screenNumber) {
        return newInstanse(text, secondText);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent full-screen window; the layout's own dark background dims the screen.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_blur, container, false);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) view.findViewById(R.id.blur_text_view)).setText(args.getString(KEY_TEXT, ""));
        String secondText = args.getString(KEY_SECOND_TEXT, "");
        TextView secondTextView = view.findViewById(R.id.blur_second_text_view);
        secondTextView.setText(secondText);
        secondTextView.setVisibility(TextUtils.isEmpty(secondText) ? View.GONE : View.VISIBLE);
        view.setOnClickListener(v -> dismiss());
        return view;
    }
}
